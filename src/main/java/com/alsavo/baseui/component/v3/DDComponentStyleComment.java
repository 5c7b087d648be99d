/*
 * Holds the style settings of a comment-style component as read from JSON and copies them into the
 * shared DDComponentCfg. Gson binds each annotated field to its camelCase key and also accepts the
 * underscore alternate key when reading. The two comment-button fields have no annotation, so Gson
 * matches them by their field names. The margin, padding and thumbnail-width fields are private
 * and are read only through getters that pass them through getRealMargins or getRealSize.
 * getMappingComponentCfg fills the thumbnail, title, time, main title, brief and comment-button
 * blocks and then returns the superclass mapping.
 */
package com.alsavo.baseui.component.v3;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

public class DDComponentStyleComment extends DDComponentStyleBase {
    /**
     * 标题文字对齐方式
     */
    @SerializedName(value = "titleTextAlignment", alternate = "title_textAlignment")
    public int titleTextAlignment;
    /**
     * 标题文字大小
     */
    @SerializedName(value = "titleTextSize", alternate = "title_textSize")
    public int titleTextSize;
    /**
     * 标题字体颜色
     */
    @SerializedName(value = "titleTextColor", alternate = "title_textColor")
    public DDColor titleTextColor;
    /**
     * 标题是否可见
     */
    @SerializedName(value = "isTitleVisiable", alternate = "title_isVisiable")
    public boolean isTitleVisiable;
    /**
     * 标题字的行数
     */
    @SerializedName(value = "titleLineNum", alternate = "title_lineNum")
    public int titleLineNum;
    /**
     * 缩略图宽度
     */
    @SerializedName(value = "indexPicWidth", alternate = "indexPic_width")
    private int indexPicWidth;
    /**
     * 标题距离四边的距离
     */
    @SerializedName(value = "titleMargin", alternate = "title_margin")
    private DDMargins titleMargin;
    /**
     * 标题距离四边的padding
     */
    @SerializedName(value = "titlePadding", alternate = "title_padding")
    private DDMargins titlePadding;
    /**
     * 时间文字大小
     */
    @SerializedName(value = "timeTextSize", alternate = "time_textSize")
    public int timeTextSize;
    /**
     * 时间格子距离四边的距离
     */
    @SerializedName(value = "timeMargin", alternate = "time_margin")
    private DDMargins timeMargin;
    /**
     * 时间是否可见
     */
    @SerializedName(value = "isTimeVisiable", alternate = "time_isVisiable")
    public boolean isTimeVisiable;
    /**
     * 文字颜色
     */
    @SerializedName(value = "timeTextColor", alternate = "time_textColor")
    public DDColor timeTextColor;
    /**
     * 排列方式
     */
    @SerializedName(value = "timeTextAlignment", alternate = "time_textAlignment")
    public int timeTextAlignment;
    /**
     * 行数
     */
    @SerializedName(value = "timeLineNum", alternate = "time_lineNum")
    public int timeLineNum;
    /**
     * 内容标题对齐方式
     */
    @SerializedName(value = "mainTitleTextAlignment", alternate = "mainTitle_textAlignment")
    public int mainTitleTextAlignment;
    /**
     * 内容标题行数
     */
    @SerializedName(value = "mainTitleLineNum", alternate = "mainTitle_lineNum")
    public int mainTitleLineNum;
    /**
     * 内容标题字体大小
     */
    @SerializedName(value = "mainTitleTextSize", alternate = "mainTitle_textSize")
    public int mainTitleTextSize;
    /**
     * 内容标题是否可见
     */
    @SerializedName(value = "isMainTitleVisiable", alternate = "mainTitle_isVisiable")
    public boolean isMainTitleVisiable;
    /**
     * 内容标题距离四边的距离
     */
    @SerializedName(value = "mainTitleMargin", alternate = "mainTitle_margin")
    private DDMargins mainTitleMargin;
    /**
     * 内容标题文字颜色
     */
    @SerializedName(value = "mainTitleTextColor", alternate = "mainTitle_textColor")
    public DDColor mainTitleTextColor;
    /**
     * 简介文字颜色
     */
    @SerializedName(value = "briefTextColor", alternate = "brief_textColor")
    public DDColor briefTextColor;
    /**
     * 简介文字的边距
     */
    @SerializedName(value = "briefMargin", alternate = "brief_margin")
    private DDMargins briefMargin;
    /**
     * 简介标题字体大小
     */
    @SerializedName(value = "briefTextSize", alternate = "brief_textSize")
    public int briefTextSize;
    /**
     * 简介标题是否可见
     */
    @SerializedName(value = "isBriefVisiable", alternate = "brief_isVisiable")
    public boolean isBriefVisiable;
    /**
     * 简介标题对齐方式
     */
    @SerializedName(value = "briefTextAlignment", alternate = "brief_textAlignment")
    public int briefTextAlignment;
    /**
     * 简介标题行数
     */
    @SerializedName(value = "briefLineNum", alternate = "brief_lineNum")
    public int briefLineNum;
    /**
     * 评论按钮文字颜色
     */
    public DDColor commentButton_textColor;
    /**
     * 评论按钮文字大小
     */
    public int commentButton_textSize;


    /**
     * Writes into the inherited componentCfg and calls the superclass only after every block is
     * written. Each text block gets a new DDText on every call, so nothing from an earlier mapping
     * carries over into title, time, mainTitle, brief or commentButton.
     */
    @Override
    public DDComponentCfg getMappingComponentCfg(Context ctx) {
        // Only the thumbnail width is mapped. It goes through getIndexPicWidth and so is scaled by
        // getRealSize, while the text sizes below are copied exactly as stored.
        componentCfg.indexPic = new DDIndexPic();
        componentCfg.indexPic.width = getIndexPicWidth();
        componentCfg.title = new DDText();
        // Alignments are stored as ints, but the DDText field is assigned a string via
        // String.valueOf. For example, titleTextAlignment 2 becomes "2"; the other blocks convert
        // the same way.
        componentCfg.title.textAlignment = String.valueOf(titleTextAlignment);
        componentCfg.title.textSize = titleTextSize;
        // Colors are passed through the inherited parseColor2Color and not assigned directly, and
        // the same holds for every color in this method.
        componentCfg.title.textColor = parseColor2Color(titleTextColor);
        componentCfg.title.isVisiable = isTitleVisiable;
        componentCfg.title.lineNum = titleLineNum;
        // A null result from getTitleMargin is replaced by a new DDMargins, so the four getters
        // below never run on null. The same guard repeats for padding, time, main title and brief.
        DDMargins titleMargin = getTitleMargin();
        if (titleMargin == null) {
            titleMargin = new DDMargins();
        }
        componentCfg.title.marginLeft = titleMargin.getLeft();
        componentCfg.title.marginTop = titleMargin.getTop();
        componentCfg.title.marginRight = titleMargin.getRight();
        componentCfg.title.marginBottom = titleMargin.getBottom();
        // Padding reuses the DDMargins type and the same null guard, but fills the padding fields
        // of the title instead of its margins.
        DDMargins titlePadding = getTitlePadding();
        if (titlePadding == null) {
            titlePadding = new DDMargins();
        }
        componentCfg.title.paddingLeft = titlePadding.getLeft();
        componentCfg.title.paddingTop = titlePadding.getTop();
        componentCfg.title.paddingRight = titlePadding.getRight();
        componentCfg.title.paddingBottom = titlePadding.getBottom();

        // The time block gets its size, margins, visibility, color, alignment and line count, but
        // no padding, unlike the title.
        componentCfg.time = new DDText();
        componentCfg.time.textSize = timeTextSize;
        // The time block takes its margins from getTimeMargin().
        DDMargins timeMargin = getTimeMargin();
        if (timeMargin == null) {
            timeMargin = new DDMargins();
        }
        componentCfg.time.marginLeft = timeMargin.getLeft();
        componentCfg.time.marginTop = timeMargin.getTop();
        componentCfg.time.marginRight = timeMargin.getRight();
        componentCfg.time.marginBottom = timeMargin.getBottom();
        componentCfg.time.isVisiable = isTimeVisiable;
        componentCfg.time.textColor = parseColor2Color(timeTextColor);
        componentCfg.time.textAlignment = String.valueOf(timeTextAlignment);
        componentCfg.time.lineNum = timeLineNum;
        // The main title is filled like the title block, but without padding.
        componentCfg.mainTitle = new DDText();
        componentCfg.mainTitle.textAlignment = String.valueOf(mainTitleTextAlignment);
        componentCfg.mainTitle.lineNum = mainTitleLineNum;
        componentCfg.mainTitle.textSize = mainTitleTextSize;
        componentCfg.mainTitle.isVisiable = isMainTitleVisiable;
        DDMargins mainTitleMargin = getMainTitleMargin();
        if (mainTitleMargin == null) {
            mainTitleMargin = new DDMargins();
        }
        componentCfg.mainTitle.marginLeft = mainTitleMargin.getLeft();
        componentCfg.mainTitle.marginTop = mainTitleMargin.getTop();
        componentCfg.mainTitle.marginRight = mainTitleMargin.getRight();
        componentCfg.mainTitle.marginBottom = mainTitleMargin.getBottom();
        componentCfg.mainTitle.textColor = parseColor2Color(mainTitleTextColor);

        // The brief block follows the same pattern: color, guarded margins, size, visibility,
        // string alignment and line count.
        componentCfg.brief = new DDText();
        componentCfg.brief.textColor = parseColor2Color(briefTextColor);
        DDMargins briefMargin = getBriefMargin();
        if (briefMargin == null) {
            briefMargin = new DDMargins();
        }
        componentCfg.brief.marginLeft = briefMargin.getLeft();
        componentCfg.brief.marginTop = briefMargin.getTop();
        componentCfg.brief.marginRight = briefMargin.getRight();
        componentCfg.brief.marginBottom = briefMargin.getBottom();
        componentCfg.brief.textSize = briefTextSize;
        componentCfg.brief.isVisiable = isBriefVisiable;
        componentCfg.brief.textAlignment = String.valueOf(briefTextAlignment);
        componentCfg.brief.lineNum = briefLineNum;

        // The comment button carries only a text size and a color. Its other DDText fields keep
        // whatever a new DDText holds.
        componentCfg.commentButton = new DDText();
        componentCfg.commentButton.textSize = commentButton_textSize;
        componentCfg.commentButton.textColor = parseColor2Color(commentButton_textColor);
        return super.getMappingComponentCfg(ctx);
    }


    /**
     * Stores the raw width; the getRealSize scaling happens only when getIndexPicWidth reads it.
     */
    public void setIndexPicWidth(int indexPicWidth) {
        this.indexPicWidth = indexPicWidth;
    }


    public void setTitleTextAlignment(int titleTextAlignment) {
        this.titleTextAlignment = titleTextAlignment;
    }


    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }


    public void setTitleTextColor(DDColor titleTextColor) {
        this.titleTextColor = titleTextColor;
    }


    /**
     * Writes isTitleVisiable. Here and in the other visibility setters, the setter name orders the
     * words differently from the field name.
     */
    public void setTitleIsVisiable(boolean titleIsVisiable) {
        this.isTitleVisiable = titleIsVisiable;
    }


    public void setTitleLineNum(int titleLineNum) {
        this.titleLineNum = titleLineNum;
    }


    /**
     * Stores the margins as given; getTitleMargin converts them on every read.
     */
    public void setTitleMargin(DDMargins titleMargin) {
        this.titleMargin = titleMargin;
    }


    /**
     * Stored raw like the margins and converted only through getTitlePadding.
     */
    public void setTitlePadding(DDMargins titlePadding) {
        this.titlePadding = titlePadding;
    }


    public void setTimeTextSize(int timeTextSize) {
        this.timeTextSize = timeTextSize;
    }


    /**
     * Stored raw; the mapping reads it back through getTimeMargin.
     */
    public void setTimeMargin(DDMargins timeMargin) {
        this.timeMargin = timeMargin;
    }


    public void setTimeIsVisiable(boolean timeIsVisiable) {
        this.isTimeVisiable = timeIsVisiable;
    }


    public void setTimeTextColor(DDColor timeTextColor) {
        this.timeTextColor = timeTextColor;
    }


    public void setTimeTextAlignment(int timeTextAlignment) {
        this.timeTextAlignment = timeTextAlignment;
    }


    public void setTimeLineNum(int timeLineNum) {
        this.timeLineNum = timeLineNum;
    }


    public void setMainTitleTextAlignment(int mainTitleTextAlignment) {
        this.mainTitleTextAlignment = mainTitleTextAlignment;
    }


    public void setMainTitleLineNum(int mainTitleLineNum) {
        this.mainTitleLineNum = mainTitleLineNum;
    }


    public void setMainTitleTextSize(int mainTitleTextSize) {
        this.mainTitleTextSize = mainTitleTextSize;
    }


    public void setMainTitleIsVisiable(boolean mainTitleIsVisiable) {
        this.isMainTitleVisiable = mainTitleIsVisiable;
    }


    /**
     * Stored raw; the mapping reads it back through getMainTitleMargin.
     */
    public void setMainTitleMargin(DDMargins mainTitleMargin) {
        this.mainTitleMargin = mainTitleMargin;
    }


    public void setMainTitleTextColor(DDColor mainTitleTextColor) {
        this.mainTitleTextColor = mainTitleTextColor;
    }


    public void setBriefTextColor(DDColor briefTextColor) {
        this.briefTextColor = briefTextColor;
    }


    /**
     * Stored raw; the mapping reads it back through getBriefMargin.
     */
    public void setBriefMargin(DDMargins briefMargin) {
        this.briefMargin = briefMargin;
    }


    public void setBriefTextSize(int briefTextSize) {
        this.briefTextSize = briefTextSize;
    }


    public void setBriefIsVisiable(boolean briefIsVisiable) {
        this.isBriefVisiable = briefIsVisiable;
    }


    public void setBriefTextAlignment(int briefTextAlignment) {
        this.briefTextAlignment = briefTextAlignment;
    }


    public void setBriefLineNum(int briefLineNum) {
        this.briefLineNum = briefLineNum;
    }


    /**
     * Writes the underscore-named commentButton_textColor field, which Gson binds under that same
     * name.
     */
    public void setCommentButtonTextColor(DDColor commentButtonTextColor) {
        this.commentButton_textColor = commentButtonTextColor;
    }


    /**
     * Writes commentButton_textSize, which the mapping copies into the comment-button block
     * without size conversion.
     */
    public void setCommentButtonTextSize(int commentButtonTextSize) {
        this.commentButton_textSize = commentButtonTextSize;
    }


    /**
     * Returns the stored width after getRealSize; the mapping uses it for
     * componentCfg.indexPic.width.
     */
    public int getIndexPicWidth() {
        return getRealSize(indexPicWidth);
    }


    /**
     * Converts through getRealMargins on each call and returns that result; the mapping replaces a
     * null result with a new DDMargins.
     */
    public DDMargins getTitleMargin() {
        return getRealMargins(titleMargin);
    }


    /**
     * Same conversion as getTitleMargin, applied to the padding, which the mapping writes into the
     * padding fields.
     */
    public DDMargins getTitlePadding() {
        return getRealMargins(titlePadding);
    }


    /**
     * Same conversion, applied to the time margins.
     */
    public DDMargins getTimeMargin() {
        return getRealMargins(timeMargin);
    }


    /**
     * Same conversion, applied to the main title margins.
     */
    public DDMargins getMainTitleMargin() {
        return getRealMargins(mainTitleMargin);
    }


    /**
     * Same conversion, applied to the brief margins.
     */
    public DDMargins getBriefMargin() {
        return getRealMargins(briefMargin);
    }

}

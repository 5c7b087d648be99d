/*
 * Builds and updates a page indicator row for a paged view. Callers chain the setter methods to
 * configure style, colors, size, spacing and offsets, then call init with a value identifying the
 * data set. init applies background and margins and creates the child views, and
 * onIndicatorSelected later marks the current page. With style NUM the row holds three TextViews
 * reading current / total; with any other non-empty style, the style string is drawn into a normal
 * and a selected bitmap, and one ImageView per page shows them. The count field links these steps:
 * the build uses it, and onIndicatorSelected wraps positions with it.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.commons.v3.attribute.DDMargins;

public class DDCursorLayout extends LinearLayout{
    private static final String TAG = "DDCursorLayout";
    // indicator 样式相关属性
    public static final String INDICATOR_STYLE_NUM = "NUM";
    public static final String INDICATOR_LOCATION_LEFT = "left";
    public static final String INDICATOR_LOCATION_CENTER = "center";
    public static final String INDICATOR_LOCATION_RIGHT = "right";
    private boolean cursorIsVisiable = true;
    /**
     * Page total, set by pageCount and again by initStringIndicator, and read by
     * onIndicatorSelected as the modulus.
     */
    private int count;
    private String cursorStyle = INDICATOR_STYLE_NUM;
    /**
     * One of the INDICATOR_LOCATION_* values; null or an unknown value falls back to left gravity.
     */
    private String cursorLocation;
    private DDMargins margin;
    private DDMargins padding;
    /** 数字 index 通用 **/
    private float cursorSize = 20;

    /**数字相关**/
    private int cursorNorColor =Color.BLACK;
    /**
     * Color for the current page: the current-number TextView in NUM mode, or the selected glyph
     * bitmap otherwise.
     */
    private int cursorCurColor =Color.WHITE;

    /** 图片 index 通用 **/
    private Drawable cursorNorImg;
    /**
     * Overwritten by createIndexImage whenever a non-empty style is rendered at a positive size,
     * so drawables passed in through cursorNorImg and cursorSelImg are replaced during init.
     */
    private Drawable cursorSelImg;
    private int cursorSpace;// 图片间隙
    /**
     * Applied as this view's background by init on each rebuild.
     */
    private int cursorBg =Color.TRANSPARENT;

    private int oldUniqueValue = -1;// 缓存 unqiue id , 如果id 不变，不加载数据
    private int oldCount = -1;// 缓存图片数量，如果数量不变，不加载

    public DDCursorLayout(Context context){
        super(context);
    }

    public DDCursorLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public DDCursorLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }


    /**
     * Rebuilds all children from scratch. Fewer than two pages hide the row, since a single page
     * gets no indicator. NUM creates the current, slash and total TextViews in that order, and
     * onIndicatorSelected depends on that order by index. Every text except the slash stays empty
     * until the first selection.
     */
    private void initStringIndicator(int count){
        removeAllViews();
        this.count = count;
        if(count <= 1 || TextUtils.isEmpty(cursorStyle)){
            setVisibility(View.GONE);
            return ;
        }
        // 未设置位置时按左对齐处理
        String location = cursorLocation == null ? INDICATOR_LOCATION_LEFT : cursorLocation;
        switch (location) {
            case INDICATOR_LOCATION_LEFT:
                setGravity(Gravity.LEFT);
                break;
            case INDICATOR_LOCATION_CENTER:
                setGravity(Gravity.CENTER);
                break;
            case INDICATOR_LOCATION_RIGHT:
                setGravity(Gravity.RIGHT);
                break;
            default:
                setGravity(Gravity.LEFT);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (INDICATOR_STYLE_NUM.equals(cursorStyle)) {
            TextView tv_cursor_cur = new TextView(getContext());
            tv_cursor_cur.setLayoutParams(params);
            tv_cursor_cur.setGravity(Gravity.CENTER);
            tv_cursor_cur.setIncludeFontPadding(false);
            tv_cursor_cur.setTextColor(cursorCurColor);
            tv_cursor_cur.setTextSize(TypedValue.COMPLEX_UNIT_PX, cursorSize);
            addView(tv_cursor_cur);

            TextView tv_cursor_split = new TextView(getContext());
            tv_cursor_split.setLayoutParams(params);
            tv_cursor_split.setGravity(Gravity.CENTER);
            tv_cursor_split.setIncludeFontPadding(false);
            tv_cursor_split.setTextColor(cursorNorColor);
            tv_cursor_split.setTextSize(TypedValue.COMPLEX_UNIT_PX, cursorSize);
            tv_cursor_split.setText("/");
            addView(tv_cursor_split);


            TextView tv_cursor_nor = new TextView(getContext());
            tv_cursor_nor.setLayoutParams(params);
            tv_cursor_nor.setGravity(Gravity.CENTER);
            tv_cursor_nor.setIncludeFontPadding(false);
            tv_cursor_nor.setTextColor(cursorNorColor);
            tv_cursor_nor.setTextSize(TypedValue.COMPLEX_UNIT_PX, cursorSize);
            addView(tv_cursor_nor);

        } else {
            createIndexImage();

            // Every image except the last gets cursorSpace as its right margin, so count 3 with
            // space 8 gives two gaps of 8 and no trailing gap. The last image gets default params
            // from addView.
            for (int i = 0; i < count; i++) {
                ImageView image = new ImageView(getContext());
                if (i < count - 1) {
                    LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    imgParams.rightMargin = cursorSpace;
                    image.setLayoutParams(imgParams);
                }
                image.setImageDrawable(cursorNorImg);
                addView(image);
            }
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Marks the page for a position that may run past count, as in looping pagers. Position 7 with
     * count 3 gives index 1, shown as "2" with total "3", or as the selected glyph on the second
     * image. NUM mode expects the three TextViews built by init and throws otherwise, for example
     * when called before init has built them.
     */
    public void onIndicatorSelected(int realPosition){
        if(!cursorIsVisiable){
            return;
        }
        if (!TextUtils.isEmpty(cursorStyle) && count > 1) {
            int Position = realPosition % count;

            if (TextUtils.equals(INDICATOR_STYLE_NUM, cursorStyle)) {
                if (getChildCount() != 3) {
                    throw new RuntimeException("DDCursorLayout onIndicatorSelected() cursor TV' count exception");
                }
                TextView tv_cursor_cur = (TextView) getChildAt(0);
                tv_cursor_cur.setText(String.valueOf(Position + 1));
                TextView tv_cursor_nor = (TextView) getChildAt(2);
                tv_cursor_nor.setText(String.valueOf(count));
            } else {
                // Every image is reset to the normal glyph first, so that only one stays selected
                // after the swap below.
                for (int j = 0; j < getChildCount(); j++) {
                    if (getChildAt(j) instanceof ImageView) {
                        ((ImageView) getChildAt(j)).setImageDrawable(cursorNorImg);
                    }
                }
                if (getChildAt(Position) instanceof ImageView) {
                    ((ImageView) getChildAt(Position)).setImageDrawable(cursorSelImg);
                }
            }
        }
    }
    /**
     * Margins go on the current layout params, which must be MarginLayoutParams when present. If
     * there are none yet, match-parent by wrap-content params are created and set first. Padding
     * is applied directly to this view.
     */
    private void initEdgeOffset(){
        if (margin != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
            if(null == layoutParams){
                layoutParams= new MarginLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                setLayoutParams(layoutParams);
            }
            layoutParams.setMargins(margin.getLeft(), margin.getTop(), margin.getRight(), margin.getBottom());
        }
        if (padding != null) {
            setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
        }
    }

    /**
     * Renders cursorStyle in both colors into bitmaps cropped to its text bounds. For example,
     * bounds with left 1 and top -14 give draw offsets (-1, 14), so the glyph's ink starts at
     * pixel (0, 0). The style text must have non-zero ink width and height, since
     * Bitmap.createBitmap rejects zero sizes.
     */
    private void createIndexImage(){
        // A non-positive size logs and returns, keeping whatever drawables are already set.
        if (cursorSize <= 0) {
            DDLog.e(TAG, "createIndexImage(), cursorSize <= 0");
            return;
        }
        // An empty style keeps the caller's drawables and fills only missing ones with plain white
        // and black colors.
        if (TextUtils.isEmpty(cursorStyle)) {
            if(cursorNorImg == null){
                cursorNorImg =new ColorDrawable(Color.WHITE);
            }
            if(cursorSelImg == null){
                cursorSelImg =new ColorDrawable(Color.BLACK);
            }
        } else {
            // 正常
            TextPaint paint = new TextPaint();
            paint.setColor(cursorNorColor);
            paint.setAntiAlias(true);// 抗锯齿
            paint.setFilterBitmap(true);// 对位图进行滤波处理
            paint.setTextSize(cursorSize);
            Rect rect = new Rect();
            paint.getTextBounds(cursorStyle, 0, cursorStyle.length(), rect);

            int width = rect.width();
            int height = rect.height();

            Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(target);
            canvas.drawColor(Color.TRANSPARENT);

            int dx = -rect.left;
            int dy = -rect.top;
            canvas.drawText(cursorStyle, dx, dy, paint);
            cursorNorImg = new BitmapDrawable(getResources(), target);
            // 选中
            Bitmap target2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas2 = new Canvas(target2);
            canvas2.drawColor(Color.TRANSPARENT);
            paint.setColor(cursorCurColor);
            int dx2 = -rect.left;
            int dy2 = -rect.top;
            canvas2.drawText(cursorStyle, dx2, dy2, paint);
            cursorSelImg = new BitmapDrawable(getResources(), target2);
        }
    }

    /**
     * Also checked by onIndicatorSelected, so turning this off stops page updates even after a
     * build.
     */
    public DDCursorLayout visiable(boolean cursorIsVisiable){
        this.cursorIsVisiable = cursorIsVisiable;
        return this;
    }

    /**
     * Only stored here; it takes effect on the next init.
     */
    public DDCursorLayout pageCount(int count){
        this.count= count;
        return this;
    }

    public DDCursorLayout location(String cursorLocation){
        this.cursorLocation = cursorLocation;
        return this;
    }

    public DDCursorLayout cursorStyle(String cursorStyle){
        this.cursorStyle = cursorStyle;
        return this;
    }

    public DDCursorLayout margin(DDMargins margin){
        this.margin = margin;
        return this;
    }

    public DDCursorLayout padding(DDMargins padding){
        this.padding = padding;
        return this;
    }

    public DDCursorLayout cursorNorColor(int cursorNorColor){
        this.cursorNorColor = cursorNorColor;
        return this;
    }

    public DDCursorLayout cursorCurColor(int cursorCurColor){
        this.cursorCurColor = cursorCurColor;
        return this;
    }

    public DDCursorLayout cursorSize(float cursorSize){
        this.cursorSize = cursorSize;
        return this;
    }

    public DDCursorLayout cursorSpace(int cursorSpace){
        this.cursorSpace = cursorSpace;
        return this;
    }

    public DDCursorLayout bgColor(int cursorBg){
        this.cursorBg = cursorBg;
        return this;
    }

    public DDCursorLayout cursorNorImg(Drawable drawable){
        this.cursorNorImg = drawable;
        return this;
    }

    public DDCursorLayout cursorSelImg(Drawable drawable){
        this.cursorSelImg = drawable;
        return this;
    }


    /**
     * Entry point after configuration. It hides the layout when count, cursorSize, style or
     * visibility rule a build out. It skips the rebuild when both the unique value and count match
     * the last build, so pass a different value to force one. The hide path clears the cached
     * count, so the next visible init rebuilds.
     */
    public void init(int oldUniqueValue){

        if(count <=0 || cursorSize <=0 || TextUtils.isEmpty(cursorStyle) || !cursorIsVisiable){
            DDLog.e(TAG, "init(), count <= 0 || cursorSize <= 0 || TextUtils.isEmpty(indexContent) || cursorIsVisiable = false , GONE");
            setVisibility(View.GONE);
            this.oldCount = -1;
            return;
        }
        if (this.oldUniqueValue == oldUniqueValue && count == oldCount) {
            return;
        }
        this.oldUniqueValue = oldUniqueValue;
        this.oldCount = count;

        // Background and edge offsets are reapplied on each rebuild, picking up any changes made
        // through bgColor, margin and padding since the last one.
        setBackgroundColor(cursorBg);
        initEdgeOffset();
        initStringIndicator(count);
    }

}

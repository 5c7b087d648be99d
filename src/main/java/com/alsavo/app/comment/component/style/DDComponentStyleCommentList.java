package com.alsavo.app.comment.component.style;

import com.alsavo.baseui.component.v3.DDComponentStyleComment;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.google.gson.annotations.SerializedName;

/**
 * Style of the comment list component: the comment style plus paging, the like/dislike buttons
 * and their pictures, and the background of the quoted (replied-to) comment. content_id is
 * written back by the parser once the content is known.
 */
public class DDComponentStyleCommentList extends DDComponentStyleComment {

    @SerializedName(value = "api_size", alternate = "apiSize")
    public int api_size = 3;

    @SerializedName(value = "like_enable", alternate = "likeEnable")
    public boolean like_enable = true;

    @SerializedName(value = "dislike_enbale", alternate = {"dislikeEnable", "dislike_enable"})
    public boolean dislike_enbale;

    @SerializedName(value = "cai_normal_img", alternate = "caiNormalImg")
    public DDImage cai_normal_img;

    @SerializedName(value = "cai_check_img", alternate = "caiCheckImg")
    public DDImage cai_check_img;

    @SerializedName(value = "praise_normal_img", alternate = "praiseNormalImg")
    public DDImage praise_normal_img;

    @SerializedName(value = "praise_check_img", alternate = "praiseCheckImg")
    public DDImage praise_check_img;

    @SerializedName(value = "reply_nor_bg", alternate = "replyNorBg")
    public DDColor reply_nor_bg;

    @SerializedName(value = "reply_pre_bg", alternate = "replyPreBg")
    public DDColor reply_pre_bg;

    public String content_id;
}

package com.alsavo.app.comment.bean;

/**
 * A comment of the comment-detail template: the framework's comment with the count of its replies.
 */
public class DDCommentBean extends com.alsavo.commons.v2.bean.DDCommentBean {

    public int reply_num;
}

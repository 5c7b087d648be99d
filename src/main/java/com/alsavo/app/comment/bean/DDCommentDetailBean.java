package com.alsavo.app.comment.bean;

import java.util.List;

/**
 * One page of a comment's replies: the comment itself and its replies, each with its sub-replies.
 */
public class DDCommentDetailBean {

    public DDCommentBean record_comment;
    public List<DDCommentReplyBean> data;
}

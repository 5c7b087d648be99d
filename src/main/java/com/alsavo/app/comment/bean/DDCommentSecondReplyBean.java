package com.alsavo.app.comment.bean;

/** A sub-reply: who wrote it (from) and its text. */
public class DDCommentSecondReplyBean {

    public String id;
    public String from;
    public String content;
}

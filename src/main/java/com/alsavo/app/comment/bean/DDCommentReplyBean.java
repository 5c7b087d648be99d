package com.alsavo.app.comment.bean;

import java.util.List;

/** A reply to a comment, with the sub-replies written under it. */
public class DDCommentReplyBean {

    public String id;
    public String nick_name;
    public String avatar;
    public String submit_date;
    public String content;
    public List<DDCommentSecondReplyBean> replies;
}

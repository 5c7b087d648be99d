/*
 * Comment record with text, images, replyer, star rating and like, dislike and favor counters.
 */
package com.alsavo.commons.v2.bean;

import java.util.List;

public class DDCommentBean extends DDBaseBean {

    public String id;
    public String comment;
    public String submit_date;
    public List<String> img;
    public DDMemberBean replyer;
    public String star;    // 星级评分

    /**
     * Same type nested, so a reply can carry the comment it answers.
     */
    public DDCommentBean reply_comment;

    public int like;
    public int dislike;
    public int favor;
    public boolean is_like=false;
    public boolean is_dislike=false;
}

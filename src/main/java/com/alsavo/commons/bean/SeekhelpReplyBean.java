/*
 * Serializable bean for one reply record, with ids, author name and avatar, creation time, text,
 * type and sort key, all as strings.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class SeekhelpReplyBean implements Serializable{

    public String id;
    public String cid;
    public String memberId;
    public String createTime;
    public String content;
    public String commentType;

    public String memberName;
    public String memberAvatar;
    public String commentFid;
    public String sortId;
}

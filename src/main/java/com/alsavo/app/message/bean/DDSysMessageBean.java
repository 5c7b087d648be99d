package com.alsavo.app.message.bean;

import com.alsavo.commons.v2.bean.DDMemberBean;

import java.io.Serializable;

/**
 * A system message of the current member. A friend request (type TYPE_FRIENDS_APPLY) stays
 * pending (isFriendsApply) until it is accepted; isChose marks it in the list's delete mode.
 */
public class DDSysMessageBean implements Serializable {

    public static final String TYPE_FRIENDS_APPLY = "friends_apply";

    public String id;
    public String type;
    public String report;
    public String content;
    public String create_time;
    /** The uri a click on the message opens. */
    public String url;
    public DDMemberBean sender;
    public boolean isFriendsApply;
    public transient boolean isChose;

    public boolean isTypeFriendsApply() {
        return TYPE_FRIENDS_APPLY.equals(type);
    }
}

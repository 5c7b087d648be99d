package com.alsavo.manager.main.bean;

import java.io.Serializable;

/**
 * One official message, as listed by helper/messages.
 */
public class OfficialMsgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String content;
    public String create_time;
}

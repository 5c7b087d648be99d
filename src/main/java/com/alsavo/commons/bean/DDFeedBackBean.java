/*
 * Serializable feedback entry whose reply list nests further entries of the same type, forming a
 * thread.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DDFeedBackBean implements Serializable {

    public String content;
    public String type;
    public ArrayList<DDFeedBackBean> reply;

    public DDFeedBackBean(String content, String type) {
        this.content = content;
        this.type = type;
    }
    /**
     * reply stays null until it is set.
     */
    public DDFeedBackBean(){

    }

}

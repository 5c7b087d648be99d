/*
 * Serializable data item for OverTurnWidget: an id, a title shown as the item text, an image URL
 * and an optional tag of any type.
 */
package com.alsavo.baseui.cmp.view;

import java.io.Serializable;

public class OverTurnBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String imgurl;
    /**
     * Not transient, so serializing a bean needs the tag to be Serializable too.
     */
    private Object tag;

    public OverTurnBean(String id, String title, String imgurl) {
        super();
        this.id = id;
        this.title = title;
        this.imgurl = imgurl;
    }

    public OverTurnBean(String id, String title, String imgurl, Object tag) {
        super();
        this.id = id;
        this.title = title;
        this.imgurl = imgurl;
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

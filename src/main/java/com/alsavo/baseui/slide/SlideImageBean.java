/*
 * Serializable holder for one slide's id, title, brief text and image URL, with an optional tag
 * object for caller data.
 */
package com.alsavo.baseui.slide;

import java.io.Serializable;

public class SlideImageBean implements Serializable {
    public String id;
    public String title;
    public String brief;
    public String imgurl;
    private static final long serialVersionUID = 1L;
    /**
     * The tag is serialized along with the bean, so a tag that is not Serializable makes
     * serialization throw.
     */
    private Object tag;

    /**
     * Leaves tag null.
     */
    public SlideImageBean(String id, String title, String brief, String imgurl) {
        super();
        this.id = id;
        this.title = title;
        this.brief = brief;
        this.imgurl = imgurl;
    }

    public SlideImageBean(String id, String title, String brief, String imgurl, Object tag) {
        super();
        this.id = id;
        this.title = title;
        this.brief = brief;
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

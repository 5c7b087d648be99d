/*
 * Serializable photo entry pairing an image with a title and brief.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDPhotoBean implements Serializable {
    public DDImage pic;
    public String title;
    public String brief;

}

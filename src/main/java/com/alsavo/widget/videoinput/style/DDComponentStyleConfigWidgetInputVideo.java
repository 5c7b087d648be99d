/*
 * Gson-mapped size settings for the video input thumbnail: it accepts both camelCase and
 * snake_case keys and converts the stored floats to whole-number sizes through the inherited
 * getRealSize.
 */
package com.alsavo.widget.videoinput.style;

import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.alsavo.commons.v3.validator.DDFloatValidator;
import com.google.gson.annotations.SerializedName;

/**
 * Size settings for the video input thumbnail. Both sides default to 61.5.
 */
public class DDComponentStyleConfigWidgetInputVideo extends DDComponentStyleConfigWidgetItem {

    /**
     * The alternate name lets JSON written as "image_width" fill the same field. The validator
     * default matches the field's initial value.
     */
    @DDFloatValidator(defaultValue = 61.5f)
    @SerializedName(value = "imageWidth", alternate = "image_width")
    private float imageWidth = 61.5f;

    @DDFloatValidator(defaultValue = 61.5f)
    @SerializedName(value = "imageHeight", alternate = "image_height")
    private float imageHeight = 61.5f;

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Returns the stored value converted by getRealSize from the base class, not the raw float.
     */
    public int getImageWidth() {
        return getRealSize(imageWidth);
    }

    public int getImageHeight() {
        return getRealSize(imageHeight);
    }
}

/*
 * Serializable media description with size, rotation, index picture and stream address.
 */
package com.alsavo.commons.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DDMediaBean implements Serializable {

    /**
     * Gson fills this from either the "duration" or the "duiation" key.
     */
    @SerializedName(value = "duration", alternate = {"duiation"})
    public String duration;

    public String title;
    public String height;
    public String width;
    public String author;
    public String rotation;
    public DDImage indexpic;
    public String m3u8;
}

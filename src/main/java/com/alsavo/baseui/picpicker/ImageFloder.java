package com.alsavo.baseui.picpicker;

/**
 * A folder of pictures in the picker's folder list: its path, its first picture and how many
 * pictures it holds.
 */
public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    /** Also sets the name: the last part of the path. */
    public void setDir(String dir) {
        this.dir = dir;
        int i = dir.lastIndexOf('/');
        this.name = i >= 0 ? dir.substring(i + 1) : dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

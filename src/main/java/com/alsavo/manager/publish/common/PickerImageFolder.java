/*
 * Describes one album folder for the image picker. The display name has no setter and is derived
 * each time the directory is set.
 */
package com.alsavo.manager.publish.common;

/**
 * 图片选择器中的一个相册目录：路径、封面图片和图片数量
 */
public class PickerImageFolder {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * 目录名取路径的最后一段
     */
    public void setDir(String dir) {
        this.dir = dir;
        // For example, a/b/Camera gives Camera; a path without '/' is used whole, and a trailing
        // '/' gives an empty name. dir must not be null.
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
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

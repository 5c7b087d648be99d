/*
 * Serializable result of a version check with release and download details; isLastVersion defaults
 * to false.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDUpdateResultBean implements Serializable {

    public boolean isLastVersion = false;
    public String versionName;
    public String changeLog;
    public String downloadUrl;
    public String publishTime;
    public String fileSize;
    public String mark;
    public String packageName;// apk 包名

}

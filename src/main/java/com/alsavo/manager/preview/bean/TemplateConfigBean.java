/*
 * Holds the settings of one template: goods id, view, version, the zip file path, the path it is
 * unpacked to and a files string. The paths are kept as plain strings and checked against the file
 * system only when one of the two exists methods is called, so a bean can describe files that are
 * not on disk yet.
 */
package com.alsavo.manager.preview.bean;

import android.text.TextUtils;

import java.io.File;

public class TemplateConfigBean {
    private String goodsId;
    private String view;
    private String version;
    private String zipFile;
    private String unZipPath;
    private String files;

    public TemplateConfigBean(String goodsId, String view, String version, String zipFile, String unZipPath, String files) {
        this.goodsId = goodsId;
        this.view = view;
        this.version = version;
        this.zipFile = zipFile;
        this.unZipPath = unZipPath;
        this.files = files;
    }

    public TemplateConfigBean() {
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getZipFile() {
        return zipFile;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    /**
     * Returns false for a null or empty path without touching the disk; otherwise true only if the
     * file exists at the moment of the call.
     */
    public boolean isZipFileExist() {
        return !TextUtils.isEmpty(zipFile) && new File(zipFile).exists();
    }

    /**
     * Same check as isZipFileExist, applied to the unpack path; File.exists also returns true when
     * that path is a directory.
     */
    public boolean isUnZipFileExist() {
        return !TextUtils.isEmpty(unZipPath) && new File(unZipPath).exists();
    }
}

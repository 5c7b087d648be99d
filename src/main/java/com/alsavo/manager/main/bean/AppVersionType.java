/*
 * Describes one build of an app: its QR code, publish time, version name, share and download
 * links, and a build status kept as a string. The nested APP_STATUS enum supplies the string codes
 * that status can be matched against, so a caller compares getStatus() with a constant's
 * getState().
 */
package com.alsavo.manager.main.bean;

import java.io.Serializable;

public class AppVersionType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Status codes: "1" finished, "0" still packing, "-1" packing failed.
     */
    public enum APP_STATUS {
        STATUS_FINISHED("1"),
        STATUS_PACKING("0"),
        STATUS_PACK_FAIL("-1"),
        ;

        private String state;

        APP_STATUS() {
        }

        APP_STATUS(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    };

    private String qrcode;
    private String publishTime;
    private String versionName;
    private String shareUrl;
    private String download_url;
    /**
     * Raw status code, compared as text, e.g. TextUtils.equals(status, STATUS_FINISHED.getState())
     * matches "1".
     */
    private String status;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

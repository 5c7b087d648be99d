/*
 * Serializable app identity and settings record, with helpers that classify app_type and map the
 * currency code to a symbol. The three app_type checks use TextUtils.equals, which is
 * case-sensitive and null-safe. A null or differently cased app_type therefore makes all three
 * false, and at most one of them can be true.
 */
package com.alsavo.commons.config;

import android.text.TextUtils;

import java.io.Serializable;

public class DDAppInfo implements Serializable {

    private static final long serialVersionUID   = 1L;
    /**
     * Static but not final, so clientType takes whatever value this holds when each instance is
     * created.
     */
    public static int         CLIENT_TYPE_ANDROID = 1;

    public int clientType = CLIENT_TYPE_ANDROID;
    public int id;
    public int version_number;
    public String app_type;
    public String name;
    public String sortId;
    public String guid;
    public String city;
    public String siteId;
    public String copyright;
    public String client_id;
    public String secret_key;
    public String rcAppKey;
    public int debug;

    public String mainui;
    public String shareUrl;
    public String currency;
    public String appFont;//app默认字体

    public String ddVersion;
    public int androidVersion;
    /**
     * Defaults to 1, the same fallback that DDConfig.isShowDDVersion returns when no app info is
     * loaded.
     */
    public int showDDVersion = 1;
    public String updateUrl;
    public boolean isJoinAlsavoPlan;//是否加入叮当计划
    public String youzan_sid;

    public String getCurrencySymbol() {
        // Passes the raw currency code to DDCurrencySymbol.valueOf; the code may be null.
        return DDCurrencySymbol.valueOf(currency);
    }

    public boolean isEbusiness() {
        return TextUtils.equals(app_type, "ecommerce");
    }

    public boolean isYouzanLite() {
        return TextUtils.equals(app_type, "youzanlite");
    }

    public boolean isStardardEBusiness() {
        return TextUtils.equals(app_type, "standard");
    }
}

package com.alsavo.shop.youzan.bean;

/**
 * The Youzan session of the member (youzan/account/token/ and login/).
 */
public class DDYouzanAccountBean {
    public String access_token;
    public String cookie_key;
    public String cookie_value;
    public long expires_in;
}

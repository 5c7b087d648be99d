/* Stand-in for ShareSDK's WeChat message (cn.sharesdk, not served). */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public String title;
    public String description;
    public Object mediaObject;
}

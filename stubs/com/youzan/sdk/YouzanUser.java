/* Stand-in for the older Youzan SDK's user (com.youzan.sdk, not served). */
package com.youzan.sdk;

public class YouzanUser {
    private String userId, avatar, nickName, telephone, userName;
    private int gender;

    public void setUserId(String v) { userId = v; }
    public void setAvatar(String v) { avatar = v; }
    public void setGender(int v) { gender = v; }
    public void setNickName(String v) { nickName = v; }
    public void setTelephone(String v) { telephone = v; }
    public void setUserName(String v) { userName = v; }
    public String getUserId() { return userId; }
    public int getGender() { return gender; }
    public String getNickName() { return nickName; }
}

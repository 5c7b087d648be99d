package com.alsavo.manager.preview.bean;

/**
 * A test member stored for the preview (table MEMBER_ITEM_BEAN): its id, login name and password
 * and avatar. check is the row's selection in the member list and is not stored.
 */
public class MemberItemBean {
    private String id;
    private String username;
    private String password;
    private String imgUrl;
    private boolean check;

    public MemberItemBean() {
    }

    public MemberItemBean(String id, String username, String password, String imgUrl) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

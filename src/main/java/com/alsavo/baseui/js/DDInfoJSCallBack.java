/*
 * Actions a web page can ask the app for: outside links, phone, mail and texts, navigation,
 * refresh, hiding the top bar, media pickers, sharing, login checks, and user or system info.
 */
package com.alsavo.baseui.js;

public interface DDInfoJSCallBack {

    public void goOutlink(String title);

    public void makeTelephone(String tel);

    public void makeMail(String email);

    public void makeMsm(String tel);

    public void goUcenter();

    public void goHome();

    public void goBack();

    public void onRefresh();

    public void hideTopView();

    public void showPhotoActionSheet();

    public void showVideoActionSheet();

    public void sharePlatsAction(String description, String title, String imageUrl);

    public void checkLoginAction();

    public void callUserInfo();

    public void callSystemInfo();
}

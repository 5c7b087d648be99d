/*
 * Bridge object a web page calls from JavaScript to reach native features of the hosting activity:
 * navigation, login, dialing, mail, texts, sharing, media pickers, and user or system info. Info
 * reaches the page in two ways. getUserInfo and getSystemInfo return JSON strings directly, while
 * callUserInfo and callSystemInfo load a javascript: url that calls the page's own getUserInfo or
 * getSystemInfo function with the JSON. Every use of the web view or the action bar is posted with
 * runOnUiThread. Device identifiers are sent only when isOwnPage finds that the current url is an
 * API host according to DDRest.
 */
package com.alsavo.baseui.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.interfaces.IHideActionBar;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.interfaces.DDHomeEvent;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DefaultInfoJsCallBack implements DDInfoJSCallBack {

    /**
     * The activity serves as context for dialogs, intents and strings and as the runOnUiThread
     * target; goHome also casts it to DDHomeEvent.
     */
    private Activity mContext;

    private WebView mWebView;
    private IHideActionBar actionBarAction;

    public DefaultInfoJsCallBack(Activity context, WebView webView, IHideActionBar action) {
        this.mContext = context;
        mWebView = webView;
        actionBarAction = action;
    }

    /**
     * Returns system info synchronously as a JSON object of strings; the descriptive fields pass
     * through utf8Encode, while siteId and appId go in unchanged.
     */
    @JavascriptInterface
    public String getSystemInfo() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("system", DDStringUtils.utf8Encode(DDSystemUtils.getSystem()));
        maps.put("types", DDStringUtils.utf8Encode(DDSystemUtils.getTypes()));
        maps.put("programName", DDStringUtils.utf8Encode(DDSystemUtils.getProgramName()));
        maps.put("programVersion", DDStringUtils.utf8Encode(DDSystemUtils.getAppVersionNumber()));
        // Device token, IMEI and ICCID are added only when isOwnPage reports an API host; if the
        // url cannot be read, they are left out.
        if (isOwnPage()) {
            maps.put("devicesToken", DDStringUtils.utf8Encode(DDSystemUtils.getDeviceToken()));
            maps.put("imei", DDStringUtils.utf8Encode(DDSystemUtils.getIMEI()));
            maps.put("iccid", DDStringUtils.utf8Encode(DDSystemUtils.getICCID()));
        }
        maps.put("siteId", DDConfig.getSiteId());
        // Appending "" turns the app id into a string, because the map holds only strings.
        maps.put("appId", DDConfig.getAppId() + "");
        return DDJsonUtils.toJson(maps);
    }

    @JavascriptInterface
    public void goLogin() {
        DDController.goToLogin(mContext);
    }

    @JavascriptInterface
    public String getUserInfo() {
        DDMemberBean memberBean = DDMemberManager.getMember();
        if (memberBean == null) {
            // With no logged-in member, the page gets the fixed JSON {"error":0} instead of user
            // fields.
            return "{\"error\":0}";
        } else {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("userId", memberBean.getId());
            maps.put("userName", memberBean.getUsername());
            maps.put("avatarUrl", memberBean.getAvatar());
            maps.put("telephone", memberBean.getMobile());
            maps.put("memberId", DDMemberManager.getMemberId());
            // Joins the app id and the member id: app id 7 and member id 42 give Alsavo7_42.
            maps.put("alsaVoUid", "Alsavo" + DDConfig.getAppId() + "_" + memberBean.getId());
            return DDJsonUtils.toJson(maps);
        }
    }

    @Override
    @JavascriptInterface
    public void goOutlink(String title) {
        // Opens a new window through DDController; only the title is set, and the other three
        // arguments are empty strings.
        DDController.switchWindow(mContext, "", "", "", title);
    }

    @Override
    @JavascriptInterface
    public void makeTelephone(final String tel) {
        // Asks before dialing: the dialog shows the number as its message. Cancel only dismisses
        // the dialog, and OK dismisses it and then places the call through DDUtil.makeCall.
        DDAlert.showAlertDialog(mContext,
                mContext.getString(R.string.alsavo_string_571), tel,
                mContext.getString(R.string.alsavo_string_75),
                mContext.getString(R.string.alsavo_string_572),
                new DDAlert.OnAlertDialogCancelListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, new DDAlert.OnAlertDialogOkListener() {

                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        DDUtil.makeCall(mContext, tel);
                    }
                });
    }

    @Override
    @JavascriptInterface
    public void makeMail(final String email) {
        DDUtil.sendEmail(mContext, email, null, null);
    }

    @Override
    @JavascriptInterface
    public void makeMsm(final String tel) {
        // Texting goes straight to DDUtil.sendMessage, without the confirmation that makeTelephone
        // shows.
        DDUtil.sendMessage(mContext, tel, null);
    }

    @Override
    @JavascriptInterface
    public void goUcenter() {
        // Guests are sent to login and go no further. A logged-in user whose user center cannot be
        // opened, because goToUserCenter returns false, sees a toast instead.
        if (!DDMemberManager.isLogin()) {
            DDController.goToLogin(mContext);
            return;
        }
        if (!DDController.goToUserCenter(mContext)) {
            DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_3));
        }
    }

    @Override
    @JavascriptInterface
    public void goHome() {
        // If the activity does not implement DDHomeEvent, the ClassCastException is caught and
        // printed, and the call does nothing.
        try {
            ((DDHomeEvent) mContext).moduleLeftClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void goBack() {
        // The back step is posted to the UI thread, where the web view is used; with no history,
        // the call does nothing.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void onRefresh() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads by loading the current url again; an empty or null url leaves the page
                // unchanged.
                String url = mWebView.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hideTopView() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the bar through the IHideActionBar given to the constructor; nothing in
                // this class calls it with true.
                actionBarAction.enabledActionBar(false);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showPhotoActionSheet() {
        try {
            Intent intent = new Intent();
            /* 开启Pictures画面Type设定为image */
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void showVideoActionSheet() {
        try {
            Intent intent = new Intent();
            /* 开启视频选择画面Type设定为video */
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void sharePlatsAction(String description, String title, String imageUrl) {
        // Title and description must both be non-empty, or the call is dropped without notice;
        // imageUrl may be empty.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return;
        }
        DDShareGridMenuView.showMenu(mContext,
                "",
                description,
                title,
                imageUrl,
                "");
    }

    @Override
    @JavascriptInterface
    public void checkLoginAction() {
        // Only guests are redirected; a logged-in user gets no reply at all.
        if (!DDMemberManager.isLogin()) {
            // 跳转到登录页面
            goLogin();
        }
    }

    @Override
    @JavascriptInterface
    public void callUserInfo() {
        DDMemberBean memberBean = DDMemberManager.getMember();
        if (memberBean == null) {
            // Guests still get a callback: the page's getUserInfo is called with no argument, so
            // the page must treat a missing argument as logged out.
            loadOnUiThread("javascript:getUserInfo()");
        } else {
            Map<String, String> maps = new HashMap<String, String>();
            // Key names differ from getUserInfo. This method sends userid, username, picurl,
            // userTokenKey and m2ouid, where getUserInfo sends userId, userName, avatarUrl,
            // memberId and alsaVoUid, so each page path must read its own names.
            maps.put("userid", memberBean.getId());
            maps.put("username", memberBean.getUsername());
            maps.put("picurl", memberBean.getAvatar());
            maps.put("telephone", memberBean.getMobile());
            maps.put("userTokenKey", DDMemberManager.getMemberId());
            maps.put("m2ouid", "Alsavo" + DDConfig.getAppId() + "_" + memberBean.getId());
            String userInfo = DDJsonUtils.toJson(maps);
            // The JSON is wrapped as {"userInfo":{...}} and placed unquoted in the call, so the
            // page receives an object literal, for example
            // getUserInfo({"userInfo":{"userid":"42",...}}).
            String result = "{\"userInfo\":" + userInfo + "}";
            loadOnUiThread("javascript:getUserInfo(" + result + ")");
        }
    }

    @Override
    @JavascriptInterface
    public void callSystemInfo() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("system", DDStringUtils.utf8Encode(DDSystemUtils.getSystem()));
        maps.put("types", DDStringUtils.utf8Encode(DDSystemUtils.getTypes()));
        // Same fields as getSystemInfo, but program_name, program_version and device_token use
        // snake_case; siteId and appId keep camel case.
        maps.put("program_name", DDStringUtils.utf8Encode(DDSystemUtils.getProgramName()));
        maps.put("program_version", DDStringUtils.utf8Encode(DDSystemUtils.getAppVersionNumber()));
        if (isOwnPage()) {
            maps.put("device_token", DDStringUtils.utf8Encode(DDSystemUtils.getDeviceToken()));
            maps.put("imei", DDStringUtils.utf8Encode(DDSystemUtils.getIMEI()));
            maps.put("iccid", DDStringUtils.utf8Encode(DDSystemUtils.getICCID()));
        }
        maps.put("siteId", DDConfig.getSiteId());
        maps.put("appId", DDConfig.getAppId() + "");
        // The JSON goes in as a literal argument to the page's getSystemInfo function.
        String callback = "javascript:getSystemInfo(" + DDJsonUtils.toJson(maps) + ")";
        loadOnUiThread(callback);
    }

    /**
     * Whether the page shown is on the app's own API host: the device's ids go to no other page.
     * The url is read on the UI thread, where the web view answers.
     */
    private boolean isOwnPage() {
        FutureTask<String> url = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return mWebView.getUrl();
            }
        });
        mContext.runOnUiThread(url);
        try {
            // get() blocks until the UI thread has run the task; on the UI thread itself
            // runOnUiThread runs the task at once, so get() returns straight away. Any exception,
            // an interrupt included, gives false, and the ids are withheld.
            return DDRest.isApiHost(url.get());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A javascript: url runs its script in the current page; the load is posted because the web
     * view is used on the UI thread.
     */
    private void loadOnUiThread(final String url) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

}

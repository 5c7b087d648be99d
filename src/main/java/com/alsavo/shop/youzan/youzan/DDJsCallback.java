/*
 * Handles the JavaScript bridge calls made by pages in the Youzan browser. Each handler takes a
 * DDJSApi with a params map and a CallBackFunction, and most reply with a DDJsResultBean
 * serialized to JSON: code 0 on success, 14 for bad parameters, 3 for no user or a bad address
 * pick, 4 when location fails, and 12 when no rich-text helper is set. Navigation bar calls need
 * setJsBridge, and content calls need setMixTextHelper, to be called first. Without them, the
 * first group silently does nothing and the second replies with code 12. Many handlers that only
 * open a screen never call back on success.
 */
package com.alsavo.shop.youzan.youzan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDConvertUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.v2.DDMixTextHelper;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAddressUtils;
import com.alsavo.baseui.utils.DDPay;
import com.alsavo.baseui.webview.CallBackFunction;
import com.alsavo.baseui.webview.DDJsResultBean;
import com.alsavo.baseui.webview.IJSBridgeDelegate;
import com.alsavo.commons.bean.DDJSApi;
import com.alsavo.commons.config.DDAppInfo;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDValidUrl;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDJsCallback {
    /**
     * Rich-text helper used by the content handlers; it stays null until setMixTextHelper is
     * called.
     */
    private DDMixTextHelper mMixTextHelper;
    /**
     * The browser that owns this callback. Its URL, history, reload and send are used by
     * checkJsApi, goBack, refresh and testEvent.
     */
    private final DDYouzanBrowser mYouzanBroser;
    private Context mContext;
    /**
     * Delegate for the navigation bar and exit calls; it stays null until setJsBridge is called.
     */
    private IJSBridgeDelegate mJsBridge;
    /**
     * Version string that checkJsApi reports to the page.
     */
    public static final String WEBVIEW_VERSION = "1.0";

    public Context getContext() {
        return mContext;
    }

    public DDJsCallback(DDYouzanBrowser connector) {
        // The browser's context is kept here, so the Activity casts in loadUrl only work when the
        // browser was created with an Activity.
        this.mContext = connector.getContext();
        this.mYouzanBroser = connector;
    }

    // -----------------------------系统接口-------------------------------------------
    public void test(DDJSApi f, CallBackFunction callBack) {
        // Fixed reply used to check that the bridge round trip works.
        String result = DDJsonUtils.toJson(new DDJsResultBean(0, "success", "{\"result\":\"This is Test msg\"}"));
        callBack.onCallBack(result);
    }

    public void checkJsApi(DDJSApi f, CallBackFunction callBack) {
        String url = "http://" + DDUtil.getHost(mYouzanBroser.getUrl());
        DDSqlite sqlite = DDSqlite.create(getContext());
        // Single quotes are doubled so that the host can sit inside the SQL string literal.
        DDValidUrl valid = sqlite.findByWhere(DDValidUrl.class, "url='" + url.replace("'", "''") + "'");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version", WEBVIEW_VERSION);
        if (valid != null) {
            try {
                // apilist is stored as quoted, comma-separated names. For example,
                // "getUserInfo","share" becomes the list [getUserInfo, share]. With no matching
                // row, the reply holds only the version.
                String str = valid.apilist.replace("\"", "");
                String[] array = str.split(",");
                List<String> list = Arrays.asList(array);
                map.put("apilist", list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String result = DDJsonUtils.toJson(new DDJsResultBean(0, "success", map));
        callBack.onCallBack(result);
    }

    public void enableNavBar(DDJSApi f, CallBackFunction callBack) {
        if (mJsBridge != null)
            mJsBridge.enableNavBar(f);
    }

    public void enableNavMenu(DDJSApi f, CallBackFunction callBack) {
        if (mJsBridge != null)
            mJsBridge.enableNavMenu(f);
    }

    public void setNavTitle(DDJSApi f, CallBackFunction callBack) {
        if (mJsBridge != null)
            mJsBridge.setNavTitle(f);
    }

    public void goBack(DDJSApi f, CallBackFunction callBack) {
        // Going back happens only when the browser has history. No reply is sent in either case.
        if (mYouzanBroser.canGoBack())
            mYouzanBroser.goBack();
    }

    public void refresh(DDJSApi f, CallBackFunction callBack) {
        mYouzanBroser.reload();
    }

    public void exit(DDJSApi f, CallBackFunction callBack) {
        if (mJsBridge != null)
            mJsBridge.exit(f);
    }

    public void loadUrl(DDJSApi f, CallBackFunction callBack) {
        // str turns a missing url into an empty string, so the empty check below catches it.
        String url = str(f.params.get("url"));
        if (TextUtils.isEmpty(url)) {
            String result = DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误"));
            callBack.onCallBack(result);
        } else {
            // The prefixes are checked in order. tel:, mailto: and smsto: have their scheme cut
            // off, so tel:10086 dials 10086.
            if (url.startsWith("tel:")) {
                String telephone = url.substring(4, url.length());
                DDUtil.makeCall(getContext(), telephone);
            } else if (url.startsWith("mailto:")) {
                String telephone = url.substring(7, url.length());
                DDUtil.sendEmail(getContext(), telephone, null, null);
            } else if (url.startsWith("smsto:")) {
                String telephone = url.substring(6, url.length());
                DDUtil.sendMessage(getContext(), telephone, null);
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // A web URL marked with _ddtarget=push opens in the app's web view. Any other web
                // URL goes to the browser screen.
                if (url.contains("_ddtarget=push"))
                    DDController.goToWebView(getContext(), url);
                else
                    DDController.goToBrowser(getContext(), url);
            } else if ("weather#".equals(url)) {
                DDController.goToWeather(getContext());
            } else if ("userLogin#".equals(url) || "userCenter#".equals(url)) {
                // These cast the context to Activity, so they need the browser to live in an
                // Activity.
                if (DDMemberManager.isLogin())
                    DDController.goToUserCenter((Activity) getContext());
                else
                    DDController.goToLogin((Activity) getContext());
            } else if (url.startsWith("alsavo://")) {
                DDUriController.openUri(getContext(), url);
            } else {
                // Anything that matches no case is handed to switchWindow with empty values for
                // the other fields.
                DDController.switchWindow(getContext(), "", "", "", url);
            }
        }
    }

    public void alert(DDJSApi f, CallBackFunction callBack) {
        if (f.params == null) {
            String result = DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误"));
            callBack.onCallBack(result);
        } else {
            String title = str(f.params.get("title"));
            String msg = str(f.params.get("msg"));
            String btnOk = str(f.params.get("btnOk"));
            String btnCancel = str(f.params.get("btnCancel"));

            // The cancel label is passed before the OK label. The first listener answers with code
            // 1 (cancel) and the second with code 0 (OK), so swapping either order mixes up the
            // buttons.
            DDAlert.showAlertDialog(getContext(), title, msg, btnCancel, btnOk, dialog -> {
                String result = DDJsonUtils.toJson(new DDJsResultBean(1, "点击btnCancel"));
                callBack.onCallBack(result);
            }, dialog -> {
                String result = DDJsonUtils.toJson(new DDJsResultBean(0, "点击btnOk"));
                callBack.onCallBack(result);
            });
        }
    }

    // -----------------------------用户相关-------------------------------------------

    public void getUserInfo(DDJSApi f, final CallBackFunction callBack) {
        String result = "";
        // The reply is sent at once; when no member is stored, it carries code 3.
        DDMemberBean user = DDMemberManager.getMember();
        if (user == null) {
            result = DDJsonUtils.toJson(new DDJsResultBean(3, "用户未登录"));
        } else {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("userId", user.getId());
            param.put("userName", user.getNick_name());
            param.put("avatarUrl", user.getAvatar());
            param.put("telephone", user.getMobile());
            param.put("memberId", DDMemberManager.getMemberId());
            // Builds a prefixed user id from the app id and the member id. For example, app id 12
            // and user 345 give Alsavo12_345.
            param.put("alsaVoUid", "Alsavo" + DDConfig.appConfig.appInfo.id + "_" + user.getId());

            result = DDJsonUtils.toJson(new DDJsResultBean(0, "success", param));
        }
        callBack.onCallBack(result);
    }

    // -----------------------------APP相关-------------------------------------------

    public void getAppInfo(DDJSApi f, CallBackFunction callBack) {
        DDAppInfo appInfo = DDConfig.appConfig.appInfo;
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", appInfo.name);
        // appid and guid both carry the app's guid as a string.
        param.put("appid", String.valueOf(appInfo.guid));
        param.put("guid", String.valueOf(appInfo.guid));
        param.put("copyright", appInfo.copyright);
        param.put("versionName", DDSystemUtils.getAppVersionNumber());
        param.put("versionCode", DDSystemUtils.getAppVersionCode());
        // A debug flag of 1 reports debug; any other value reports release.
        param.put("versionType", appInfo.debug == 1 ? "debug" : "release");
        String result = DDJsonUtils.toJson(new DDJsResultBean(0, "success", param));
        callBack.onCallBack(result);
    }

    public void getLocation(DDJSApi f, final CallBackFunction callback) {

        // The lookup is asynchronous, and the reply is sent from one of the listener's two
        // methods.
        DDMap.location(getContext(), new DDLocationListener() {

            @Override
            public void onGetLocation(DDLocationInfo location) {
                // A null location is passed to the failure path, so the page gets code 4 instead
                // of an exception.
                if (location == null) {
                    onLocationFail("未能获取位置，请打开GPS或网络");
                    return;
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("address", location.getAddStr());
                // The coordinates are sent as strings, not as numbers.
                param.put("latitude", location.getLatitude() + "");
                param.put("longitude", location.getLongitude() + "");
                DDJsResultBean result = new DDJsResultBean(0, "success", param);
                String backStr = DDJsonUtils.toJson(result);
                callback.onCallBack(backStr);
            }

            @Override
            public void onLocationFail(String dueto) {
                callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(4, dueto)));
            }
        });
    }

    public void getDevice(DDJSApi f, CallBackFunction callBack) {
        Map<String, Object> param = new HashMap<String, Object>();

        // String values go through utf8Encode; siteId and appId are sent as they are.
        param.put("system", DDStringUtils.utf8Encode(DDSystemUtils.getSystem()));
        param.put("types", DDStringUtils.utf8Encode(DDSystemUtils.getTypes()));
        param.put("programName", DDStringUtils.utf8Encode(DDSystemUtils.getProgramName()));
        param.put("programVersion", DDStringUtils.utf8Encode(DDSystemUtils.getAppVersionNumber()));

        param.put("devicesToken", DDStringUtils.utf8Encode(DDSystemUtils.getDeviceToken()));
        param.put("imei", DDStringUtils.utf8Encode(DDSystemUtils.getIMEI()));
        param.put("iccid", DDStringUtils.utf8Encode(DDSystemUtils.getICCID()));
        param.put("siteId", DDConfig.appConfig.appInfo.siteId);
        param.put("appId", DDConfig.appConfig.appInfo.id + "");

        String result = DDJsonUtils.toJson(new DDJsResultBean(0, "success", param));
        callBack.onCallBack(result);
    }

    public void getNetwork(DDJSApi f, final CallBackFunction callBack) {
        String netType = DDSystemUtils.getNetType();
        Map<String, String> param = new HashMap<String, String>();
        // An empty network type is reported as NONE.
        param.put("network", TextUtils.isEmpty(netType) ? "NONE" : netType);
        String result = DDJsonUtils.toJson(new DDJsResultBean(0, "success", param));
        callBack.onCallBack(result);
    }

    public void previewPic(DDJSApi f, final CallBackFunction callBack) {
        String result;
        // A missing params map, a missing pics key or a value that prints as empty is answered
        // with code 14 before the cast below.
        if (f.params == null || f.params.get("pics") == null || TextUtils.isEmpty(f.params.get("pics") + "")) {
            result = DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误"));
            callBack.onCallBack(result);
        } else {
            // pics must be a list, or this cast throws.
            ArrayList<Object> pathList = (ArrayList<Object>) f.params.get("pics");
            if (pathList.size() == 0) {
                result = DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误:至少传入一张图片"));
                callBack.onCallBack(result);
            } else {
                String[] paths = new String[pathList.size()];
                pathList.toArray(paths);
                // position must be a Double or absent, or this cast throws. Absent means page 0.
                Double index = (Double) f.params.get("position");
                int startPage = 0;
                if (index != null) {
                    startPage = index.intValue();
                }
                // The start page is clamped to the list. With 3 pictures, position 5 gives page 2
                // and position -1 gives page 0.
                if (startPage < 0)
                    startPage = 0;
                if (startPage >= pathList.size())
                    startPage = pathList.size() - 1;

                // Only an Activity context can open the pager, and no reply is sent on success.
                if (getContext() instanceof Activity) {
                    DDController.goToImagePager((Activity) getContext(), startPage, paths);
                }
            }
        }
    }

    /**
     * 分享到
     *
     * @param f
     * @param callBack
     */
    public void share(DDJSApi f, CallBackFunction callBack) {
        String result;
        if (f.params == null) {
            result = DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误"));
            callBack.onCallBack(result);
        } else {
            // The share menu opens only from an Activity; otherwise nothing happens, and no reply
            // is sent in either case.
            if (getContext() instanceof Activity) {
                String title = f.params.get("title") + "";
                String description = f.params.get("content") + "";
                String url = f.params.get("url") + "";
                String picUrl = f.params.get("picurl") + "";

                DDShareGridMenuView.showMenu(getContext(), title, description, url, picUrl, "");
            }
        }
    }

    public void toast(DDJSApi f, CallBackFunction callBack) {
        String result;
        if (f.params == null) {
            result = DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误"));
            callBack.onCallBack(result);
        } else {
            String msg = f.params.get("msg") + "";
            int duration = 2;
            // The duration stays 2 when the key is absent or when reading it throws.
            boolean has = f.params.containsKey("duration");
            try {
                if (has)
                    duration = DDConvertUtils.toInt(f.params.get("duration") + "", 2);
            } catch (Exception e) {
                // keep the default duration
            }

            DDToast.makeText(getContext(), msg, duration).show();
        }
    }

    public void testEvent(DDJSApi f, CallBackFunction callBack) {
        String result;

        if (f.params == null) {
            result = DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误"));
            callBack.onCallBack(result);
        } else {
            // The event name is only logged. A fixed map is sent back to the page through the
            // browser's send.
            String msg = f.params.get("eventName") + "";

            MLog.log("eventName: " + msg);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("eventName", "aaaaa");
            map.put("data", "dddd");
            mYouzanBroser.send(DDJsonUtils.toJson(map));
        }
    }

    // -----------------------------支付-------------------------------------------

    /* 直接调用相应支付方式的sdk支付
             @param pName
             @param pBrief
             @param outTradNo
             @param ddPayType */
    public void startPay(DDJSApi f, CallBackFunction callBack) {
        // Any failure while reading the parameters or starting payment is caught and answered with
        // code 14, such as no params map or a pPrice that is not a Double. Success sends no reply
        // here.
        try {
            String pName = f.params.get("pName") + "";
            String pBrief = f.params.get("pBrief") + "";
            Double pPrice = (Double) f.params.get("pPrice");

            String outTradNo = f.params.get("outTradNo") + "";
            String ddPayType = f.params.get("ddPayType") + "";

            DDPay.get().startPay(getContext(), pName, pBrief, pPrice, outTradNo, ddPayType);
        } catch (Exception e) {
            callBack.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误")));
            MLog.logE("startPay-error");
            e.printStackTrace();
        }
    }

    /*
          调用系统的支付sheet列表
             @param pName
             @param pBrief
             @param outTradNo
     */
    public void showPaySheet(DDJSApi f, CallBackFunction callBack) {
        // Same parameter rules as startPay, but without ddPayType, because the sheet lets the user
        // choose the payment method.
        try {
            String pName = f.params.get("pName") + "";
            String pBrief = f.params.get("pBrief") + "";
            Double pPrice = (Double) f.params.get("pPrice");
            String outTradNo = f.params.get("outTradNo") + "";

            DDPay.get().showPaySheet(getContext(), pName, pBrief, pPrice, outTradNo);
        } catch (Exception e) {
            callBack.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(14, "参数错误")));
            MLog.logE("showPaySheet-error");
            e.printStackTrace();
        }
    }

    // ----------------------地址选择-----------------------------------------------

    public void selectLocation(DDJSApi f, CallBackFunction callBack) {

        // The reply is sent from the selection listener after the user picks an address, not when
        // this method returns.
        DDAddressUtils.selectLocation(getContext(), "",
                (province, city, area) -> {

                    String result = null;

                    // All three parts must be present, or the page gets code 3; area is returned
                    // under the key district.
                    if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
                        result = DDJsonUtils.toJson(new DDJsResultBean(3, "选择地理位置数据有误"));
                    } else {
                        Map<String, Object> param = new HashMap<String, Object>();
                        param.put("province", province);
                        param.put("city", city);
                        param.put("district", area);
                        result = DDJsonUtils.toJson(new DDJsResultBean(0, "success", param));
                    }
                    callBack.onCallBack(result);
                });
    }

    // --------------------------------------富文本接口---------------------------------

    public void previewImage(DDJSApi f, CallBackFunction callBack) {
        String imgUrl = f.params.get("imgUrl") + "";

        // With a helper and a non-empty URL, the helper opens the image and the method returns.
        // Otherwise the page gets code 12.
        if (mMixTextHelper == null || TextUtils.isEmpty(imgUrl)) {
            callBack.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(12, "无权限或参数错误，不能执行正文模板中的此方法!")));
        } else {
            mMixTextHelper.openImageUrl(getContext(), imgUrl);
            return;
        }

        // This runs only after the code 12 reply. A non-empty URL here means the helper was null,
        // so the image still opens in the photo viewer.
        if (!TextUtils.isEmpty(imgUrl)) {
            DDUriController.openUri(getContext(), "alsavo://photos/viewer", new String[]{imgUrl});
        }
    }

    public void gotoContent(DDJSApi f, CallBackFunction callBack) {
        if (mMixTextHelper == null) {
            callBack.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(12, "无权限，不能执行正文模板中的此方法!")));
        } else {
            mMixTextHelper.gotoContent();
        }
    }

    public void gotoRichText(DDJSApi f, CallBackFunction callBack) {
        if (mMixTextHelper == null) {
            callBack.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(12, "无权限或参数错误，不能执行正文模板中的此方法!")));
        } else {
            String fieldId = f.params.get("fieldId") + "";
            mMixTextHelper.gotoRichText(fieldId);
        }
    }

    public void gotoCommentsList(DDJSApi f, CallBackFunction callBack) {
        if (mMixTextHelper == null) {
            callBack.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(12, "无权限或参数错误，不能执行正文模板中的此方法!")));
        } else {
            mMixTextHelper.gotoCommentsList();
        }
    }

    public void gotoVideo(DDJSApi f, CallBackFunction callBack) {
        // str makes a missing contentId empty, so it is caught by the check below.
        String contentId = str(f.params.get("contentId"));

        if (mMixTextHelper == null || TextUtils.isEmpty(contentId)) {
            callBack.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(12, "无权限或参数错误，不能执行正文模板中的此方法!")));
        } else {
            mMixTextHelper.openVideoUrl(contentId);
        }
    }

    public void gotoPhotos(DDJSApi f, CallBackFunction callBack) {
        String contentId = f.params.get("contentId") + "";

        if (mMixTextHelper == null || TextUtils.isEmpty(contentId)) {
            callBack.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(12, "无权限或参数错误，不能执行正文模板中的此方法!")));
        } else {
            mMixTextHelper.openImageUrls(contentId);
        }
    }

    public void getPushToken(DDJSApi f, CallBackFunction callBack) {
    }

    public void openByUri(DDJSApi f, CallBackFunction callBack) {
    }

    public void setJsBridge(IJSBridgeDelegate jsBridge) {
        // Enables enableNavBar, enableNavMenu, setNavTitle and exit; until it is called, those
        // handlers do nothing.
        this.mJsBridge = jsBridge;
    }

    public void setMixTextHelper(DDMixTextHelper mixTextHelper) {
        // Enables the rich-text handlers; until it is called, they reply with code 12.
        this.mMixTextHelper = mixTextHelper;
    }

    private static String str(Object value) {
        // Maps null to an empty string, so that TextUtils.isEmpty detects a missing parameter.
        // Plain value + "" would give the text "null" instead.
        return value == null ? "" : value + "";
    }
}

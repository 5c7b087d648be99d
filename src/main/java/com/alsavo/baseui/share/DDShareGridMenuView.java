package com.alsavo.baseui.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDRegisteSharePreference;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.utils.DDEventUpdateUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DDShareGridMenuView {

    /**
     * Rebuilt on every initPlat; menu positions index into it, so it must not change between
     * showing the grid and a tap.
     */
    private static ArrayList<PlatBean> platList;

    /**
     * Set on each tap to the entry at the tapped position.
     */
    private static PlatBean currentPlat;

    /**
     * Credentials map used instead of DDPlantUtils.getPlatMap in preview mode; null until
     * setPlatMap is called.
     */
    private static HashMap<String, String> preViewMap;

    /**
     * App info map sent in preview mode; null until setPlatMap is called.
     */
    private static HashMap<String, String> appInfoMap;


    /**
     * 预览的时候，调用厅下,传Map,
     *
     * @param PreViewMap
     * @param AppInfoMap
     */
    public static void setPlatMap(HashMap<String, String> PreViewMap, HashMap<String, String> AppInfoMap) {
        // Stores the references, not copies, so later edits to the caller's maps are seen by the
        // next initPlat.
        preViewMap = PreViewMap;
        appInfoMap = AppInfoMap;
    }

    private static HashMap<String, String> getPlatMap() {
        return preViewMap;
    }

    private static HashMap<String, String> getAppInfoMap() {
        return appInfoMap;
    }


    /**
     * Same URI call as DDPlantUtils.setAppInfo.
     */
    public static void setAppInfo(Context mContext) {
        DDUriController.openUri(mContext, DDUriBuilder.builder("alsavo://share/set_appinfo", DDPlantUtils.getAppInfoMap()));
    }

    /**
     * Registration happens first, then the flags saved in DDRegisteSharePreference decide which
     * entries appear, in this order: SHARE_PLAT_SINA, then SHARE_PLAT_WECHAT and
     * SHARE_PLAT_WECHAT_MOMENTS when wxRegiste is set, then SHARE_PLAT_QQ and SHARE_PLAT_QZONE,
     * with email and message added every time. With only wxRegiste set, the list is wechat,
     * moments, email, message. useEdit is false for each entry.
     */
    private static void initPlat(Context mContext) {
        platList = new ArrayList<PlatBean>();
        // Preview mode registers with the maps passed to setPlatMap; otherwise it uses the
        // configured keys from DDPlantUtils.
        if (DDApplication.isPreview()) {
            DDUriController.openUri(mContext, DDUriBuilder.builder("alsavo://share/registe", getPlatMap()));  // 预览

            DDUriController.openUri(mContext, DDUriBuilder.builder("alsavo://share/set_appinfo", getAppInfoMap()));

        } else {
            DDUriController.openUri(mContext, DDUriBuilder.builder("alsavo://share/registe", DDPlantUtils.getPlatMap())); // 真正地址

            DDPlantUtils.setAppInfo(mContext);


        }
        boolean sinaRegiste = DDRegisteSharePreference.getSp().getBoolean("sinaRegiste");
        if (sinaRegiste) {
            platList.add(new PlatBean(R.drawable.share_icon_sina, mContext.getString(R.string.alsavo_string_435),
                    DDPlantUtils.SHARE_PLAT_SINA, false));
        }

        boolean wxRegiste = DDRegisteSharePreference.getSp().getBoolean("wxRegiste");
        if (wxRegiste) {
            platList.add(new PlatBean(R.drawable.share_icon_wechat, mContext.getString(R.string.alsavo_string_525),
                    DDPlantUtils.SHARE_PLAT_WECHAT, false));
            platList.add(new PlatBean(R.drawable.share_icon_wechatmoments,
                    mContext.getString(R.string.alsavo_string_524), DDPlantUtils.SHARE_PLAT_WECHAT_MOMENTS, false));
        }

        boolean qqRegiste = DDRegisteSharePreference.getSp().getBoolean("qqRegiste");
        if (qqRegiste) {
            platList.add(new PlatBean(R.drawable.share_icon_qq, "QQ", DDPlantUtils.SHARE_PLAT_QQ, false));
            platList.add(new PlatBean(R.drawable.share_icon_qzone, "QQ"
                    + mContext.getString(R.string.alsavo_string_526), DDPlantUtils.SHARE_PLAT_QZONE,
                    false));
        }

        platList.add(new PlatBean(R.drawable.share_icon_email, mContext.getString(R.string.alsavo_string_527),
                DDPlantUtils.SHARE_PLAT_EMAIL, false));
        platList.add(new PlatBean(R.drawable.share_icon_message, mContext.getString(R.string.alsavo_string_528),
                DDPlantUtils.SHARE_PLAT_MESSAGE, false));
    }


    /**
     * No share URL and no image; the request goes to the share/show URI.
     */
    public static void showMenu(Context content, String title, String shareContent) {
        showMenu(content, title, shareContent, null, true);
    }

    /**
     * No image; the request goes to the share/show URI.
     */
    public static void showMenu(Context content, String title, String shareContent, String shareUrl) {
        showMenu(content, title, shareContent, shareUrl, null, true);
    }

    /**
     * No image; isNext chooses between the share/show URI and the local grid.
     */
    public static void showMenu(Context content, String title, String shareContent, String shareUrl, boolean isNext) {
        showMenu(content, title, shareContent, shareUrl, null, isNext);
    }

    /**
     * isNext is true, so the request goes to the share/show URI.
     */
    public static void showMenu(Context content, String title, String shareContent, String shareUrl, String imgUrl) {
        showMenu(content, title, shareContent, shareUrl, imgUrl, true);
    }

    public static void showMenu(Context context, String title, String shareContent, String shareUrl, String imgUrl, boolean isNext) {
        HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("title", title);
        shareParams.put("brief", shareContent);
        shareParams.put("url", DDStringUtils.utf8EncodeNoCheck(shareUrl));
        shareParams.put("image", imgUrl);
        if (isNext) {
            DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/show", shareParams));

        } else {
            showMenu(context, title, shareContent, shareUrl, imgUrl, "");

        }
    }


    /**
     * Same as the previous overload plus a share_type entry for the share/show URI; the false
     * branch opens the grid with the default SHARE_WEBPAGE type.
     */
    public static void showMenu(Context context, String title, String shareContent, String shareUrl, String imgUrl,String shareType, boolean isNext) {
        HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("title", title);
        shareParams.put("brief", shareContent);
        shareParams.put("url", DDStringUtils.utf8EncodeNoCheck(shareUrl));
        shareParams.put("image", imgUrl);
        shareParams.put("share_type", shareType);
        if (isNext) {
            DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/show", shareParams));

        } else {
            showMenu(context, title, shareContent, shareUrl, imgUrl, "");

        }
    }

    /**
     * 根据内容分享
     *
     * @param content
     */
    public static void showMenu(Context context, DDContentBean content) {
        // Nothing is shown without a share API in DDConfig. The URL joins the share API, the GUID
        // and "/", then "share/" and the content id through DDUrlBuilder. A missing cover gives an
        // empty image URL.
        if (TextUtils.isEmpty(DDConfig.getShareApi())) {
            return;
        }
        String urlBase = DDConfig.getShareApi() + DDConfig.getGUID() + "/";

        DDUrlBuilder mDDUrlBuilder = new DDUrlBuilder(urlBase);
        mDDUrlBuilder.add("share/");
        mDDUrlBuilder.add(content.id);

        String shareUrl = mDDUrlBuilder.toString();

        showMenu(context, content.getTitle(), content.getBrief(), shareUrl,
                content.getCover() == null ? "" : content.getCover().getImageUrl(300), true);
    }

    public static void showMenu(final Context context, final String title, final String content, final String shareUrl,
                                final String imgUrl, final String imgPath) {
        // Defaults to share type SHARE_WEBPAGE and an empty extra_url.
        showMenu(context, title, content, shareUrl, imgUrl, imgPath, "SHARE_WEBPAGE", "");
    }

    /**
     * Shared by every platform URI: a successful share records a share_record update event, and
     * errors are ignored.
     */
    static DDUriCallback uriCallback = new DDUriCallback() {

        @Override
        public void success(Object data) {
            DDEventUpdateUtils.updateEvent("share_record");
        }

        @Override
        public void error(DDException e) {

        }
    };

    /**
     * Builds the grid items from platList with a fixed grey text color; the tapped position then
     * selects currentPlat from the same list.
     */
    public static void showMenu(final Context context, final String title, final String content, final String shareUrl,
                                final String imgUrl, final String imgPath, final String shareType, final String extra_url) {
        // Must run before the items loop, because it replaces platList.
        initPlat(context);
        List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>();
        for (PlatBean bean : platList) {
            items.add(new DDAlertMenuItem(bean.icon, bean.title, "#999999"));
        }
        DDAlert.showGridMenu(context, items, new DDAlert.OnAlertMenuSelect() {

            @Override
            public void onClickMenu(Dialog dialog, int which, String menuTitle) {
                currentPlat = platList.get(which);
                // Fields that DDStringUtils.isNull flags become empty strings, so every key is
                // present; title, share_type and extra_url are passed as given, and lon and lat
                // are always empty.
                HashMap<String, String> shareParams = new HashMap<String, String>();
                shareParams.put("title", title);
                shareParams.put("brief", DDStringUtils.isNull(content) ? "" : content);
                shareParams.put("url", DDStringUtils.isNull(shareUrl) ? "" : DDStringUtils.utf8EncodeNoCheck(shareUrl));
                shareParams.put("lon", "");
                shareParams.put("lat", "");
                shareParams.put("image", DDStringUtils.isNull(imgUrl) ? "" : imgUrl);
                shareParams.put("imgpath", DDStringUtils.isNull(imgPath) ? "" : imgPath);
                shareParams.put("share_type", shareType);
                shareParams.put("extra_url", extra_url);
                // Each constant is compared in its own if, so one tap opens the URI of every
                // constant equal to the entry's key; with distinct constants, that is exactly one.
                if (TextUtils.equals(currentPlat.key, DDPlantUtils.SHARE_PLAT_SINA)) {// 新浪微博
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/sinawb", shareParams), uriCallback);

                }
                if (TextUtils.equals(currentPlat.key, DDPlantUtils.SHARE_PLAT_WECHAT)) { // 微信好友
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/wx_friends", shareParams), uriCallback);
                }
                if (TextUtils.equals(currentPlat.key, DDPlantUtils.SHARE_PLAT_WECHAT_MOMENTS)) { // 微信朋友圈
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/wx_moments", shareParams), uriCallback);
                }
                if (TextUtils.equals(currentPlat.key, DDPlantUtils.SHARE_PLAT_QQ)) {// QQ好友
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/qq", shareParams), uriCallback);
                }
                if (TextUtils.equals(currentPlat.key, DDPlantUtils.SHARE_PLAT_QZONE)) {// QQ空间
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/qzone", shareParams), uriCallback);
                }

                if (TextUtils.equals(currentPlat.key, DDPlantUtils.SHARE_PLAT_EMAIL)) {// 邮件
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/email", shareParams), uriCallback);
                }

                if (TextUtils.equals(currentPlat.key, DDPlantUtils.SHARE_PLAT_MESSAGE)) {// 短信
                    DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/sms", shareParams), uriCallback);
                }

                // Closes the dialog after the URI is opened, whatever the platform.
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Cancelling only closes the dialog; no share URI is opened.
                dialog.dismiss();
            }
        });
    }
}

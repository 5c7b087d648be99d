/*
 * Shares text and an image to Sina Weibo through the ShareSDK platform and reports the outcome on
 * the UI thread. doShare stores the caller's context and callback in static fields, builds the
 * share parameters and starts the share with one static listener. That listener turns completion,
 * error and cancel into messages 1, 2 and 3, posted through UIHandler to the static callback. The
 * callback reads the same static fields, so each result is handled with the context and callback
 * of the latest doShare call. Each outcome shows an alert only when the Weibo package is not
 * installed, and only completion reports success to uriCallback.
 */
package com.alsavo.share.sina.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.share.sina.R;
import com.alsavo.sharebase.share.DDShareUtils;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Locale;

public class SinaWeiboShareUtils {
    /**
     * Set by each doShare call and read when a result message arrives; it stays null until doShare
     * has run once.
     */
    private static Context mContext;
    private static DDUriCallback uriCallback;

    static Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The codes come from platformActionListener: 1 for completion, 2 for error and 3 for
            // cancel. Any other code falls through and does nothing.
            switch (msg.what) {
                case 1:
                    // Success is reported before the install check, so the callback runs whether
                    // or not the alert is shown.
                    if (uriCallback != null)
                        uriCallback.success(null);
                    if (!isWeiboInstalled(mContext)) {
                        DDAlert.showAlertDialog(mContext,
                                mContext.getString(R.string.alsavo_string_311),
                                mContext.getString(R.string.alsavo_string_550),
                                new DDAlert.OnAlertDialogOkListener() {
                                    @Override
                                    public void onOK(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
                case 2:
                    if (!isWeiboInstalled(mContext)) {
                        DDAlert.showAlertDialog(mContext,
                                mContext.getString(R.string.alsavo_string_311),
                                mContext.getString(R.string.alsavo_string_551),
                                new DDAlert.OnAlertDialogOkListener() {
                                    @Override
                                    public void onOK(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
                case 3:
                    if (!isWeiboInstalled(mContext)) {
                        DDAlert.showAlertDialog(mContext,
                                mContext.getString(R.string.alsavo_string_311),
                                mContext.getString(R.string.alsavo_string_1066),
                                new DDAlert.OnAlertDialogOkListener() {
                                    @Override
                                    public void onOK(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
            }
            // Returning false tells the Handler that this callback has not consumed the message.
            return false;
        }
    };

    /**
     * Each method only packs its result into a Message and posts it through UIHandler to callback,
     * where the dialogs are shown. arg1 carries the action code, and obj carries the platform or
     * the throwable.
     */
    static PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();

            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = i;
            msg.obj = throwable;
            UIHandler.sendMessage(msg, callback);
        }

        @Override
        public void onComplete(Platform platform, int i,
                               HashMap<String, Object> hashMap) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = i;
            msg.obj = platform;
            UIHandler.sendMessage(msg, callback);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = i;
            msg.obj = platform;
            UIHandler.sendMessage(msg, callback);
        }
    };

    public static void doShare(final Context mContext, String title,
                               String brief, String url, String lon, String lat, String image,
                               String imgPath, final DDUriCallback uriCallback) {
        // These assignments overwrite the context and callback of any earlier call. A result still
        // pending from an earlier share is therefore handled with these new values.
        SinaWeiboShareUtils.mContext = mContext;
        SinaWeiboShareUtils.uriCallback = uriCallback;
        try {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(4);
            sp.setTitle(title);
            // A brief over 100 characters is cut to 99. A 150-character brief becomes 99
            // characters, while one of exactly 100 is kept. A null brief is treated as empty.
            brief = DDStringUtils.nullStrToEmpty(brief);
            if (brief.length() > 100) {
                brief = brief.substring(0, 99);
            }
            // Title and url go through nullStrToEmpty, so a null title is written as empty.
            String text = DDStringUtils.nullStrToEmpty(title) + brief + DDStringUtils.nullStrToEmpty(url);
            if (!TextUtils.isEmpty(image)) {
                if (image.contains("qiniu")) {
                    DDImage img = DDJsonUtils.parseBean(image, DDImage.class);
                    image = img != null ? img.toString() : null;
                }
                sp.setImageUrl(image);
            }

            // This is a separate if, not an else-if, so both an image URL and a local image path
            // are set when both are given.
            if (!TextUtils.isEmpty(imgPath)) {
                sp.setImagePath(imgPath);
            }

            sp.setText(text);
            Platform plat = DDShareUtils.getPlat(SinaWeibo.NAME);
            sp.setCustomFlag(DDShareUtils.getFlags(SinaWeibo.NAME));
            plat.setPlatformActionListener(platformActionListener);
            plat.share(sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isWeiboInstalled(@NonNull Context context) {
        // Uses the application context's package manager and scans all installed packages,
        // comparing each lower-cased name with the Weibo package name. The scan runs again for
        // every result message.
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager != null) {
            for (PackageInfo pi : packageManager.getInstalledPackages(0)) {
                final String pkgName = "com.sina.weibo";
                if (pkgName.equals(pi.packageName.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        }
        return false;
    }
}

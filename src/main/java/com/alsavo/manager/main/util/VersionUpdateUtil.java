/*
 * Asks the server whether a newer client version exists and, if so, offers it in a dialog whose
 * confirm button opens the download address in another app. checkUpdate builds the request from
 * the current version name and runs it through the shared scheduler and model conversion. It then
 * shows the dialog, or a status message when isShowToast is set. The flag lets the same check run
 * silently or give feedback for each outcome.
 */
package com.alsavo.manager.main.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.app.R;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.context.DataApiHolder;
import com.alsavo.manager.context.Presenter;
import com.alsavo.manager.main.bean.AppVersionInfo;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

public class VersionUpdateUtil {
    public static String DOWNLOAD_APK_ID = "update_id";

    public static void checkUpdate(final Activity activity, final boolean isShowToast) {
        final String versionName = Constants.APP_VERSION_NAME;
        // With no connection no request is made, and a message appears only if isShowToast is set.
        if (DDUtil.isConnected()) {
            if (isShowToast) {
                SnackbarMsg.showMsg(activity, activity.getResources().getString(R.string.toast_update_checking));
            }
            // For example, a version name of 2.1.0 gives
            // "helper/upgrade?version=2.1.0&client=android" before Presenter turns it into the
            // full request url.
            String url = "helper/upgrade?version=" + versionName + "&client=android";
            url = Presenter.getRequestUrl(url, true);
            DataApiHolder.get().getVersionUpdate(url)
                    .compose(RxUtil.scheduler())
                    .compose(DDRxUtils.res2Model(AppVersionInfo.class))
                    .subscribe(new Consumer<AppVersionInfo>() {
                        @Override
                        public void accept(AppVersionInfo appVersionInfo) throws Exception {
                            // A null result and upgrade == false both count as already up to date.
                            if (appVersionInfo != null && appVersionInfo.upgrade) {
                                showUpdateDialog(activity, appVersionInfo);
                            } else {
                                if (isShowToast) {
                                    SnackbarMsg.showMsg(activity, activity.getResources().getString(R.string.toast_update_lateast));
                                }
                            }
                        }
                    }, new ErrorRspConsumer() {
                        // Request and response errors arrive here and stay silent unless
                        // isShowToast is set.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (isShowToast) {
                                SnackbarMsg.showMsg(activity, activity.getResources().getString(R.string.load_failure));
                            }
                        }
                    });
        } else {
            if (isShowToast) {
                SnackbarMsg.showMsg(activity, activity.getResources().getString(R.string.no_connection));
            }
        }
    }

    private static void showUpdateDialog(final Activity activity, final AppVersionInfo versionInfo) {
        // Arguments are title, message, cancel text and confirm text. The message is the latest
        // version, with the change log on a new line only when it is non-empty.
        DDAlert.showAlertDialog(activity,
                "发现新版本",
                "版本:" + versionInfo.latest_version
                        + (TextUtils.isEmpty(versionInfo.version_log) ? "" : "\n" + versionInfo.version_log),
                "不升级",
                "后台升级",
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                },
                new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        // The dialog is closed first, then the download url and version are handed
                        // on.
                        updateApp(activity, versionInfo.download_url, versionInfo.latest_version);
                    }
                }
        );
    }

    private static void updateApp(Activity activity, String url, String versionName) {
        String msg = null;
        // No storage present leads straight to the no-storage message.
        if (DDUtil.hasStorage()) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                try {
                    // ACTION_VIEW lets the system choose an app to open the download url. If no
                    // app can handle it, the exception is only logged and no message is shown.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            } else {
                msg = "下载地址解析出错";
            }
        } else {
            msg = "未检测到存储卡";
        }
        // Reached only from the two failure branches, each of which sets msg.
        SnackbarMsg.showMsg(activity, msg);
    }
}

/*
 * Checks the server for a newer app version and for a warning notice, shows the matching dialog,
 * and downloads the new APK if the user accepts. checkUpdate builds a GET query from the client
 * type, the version numbers and the build type. Its response callback shows the warning dialog
 * first, then either an up-to-date toast or the update dialog, and caches the result. The update
 * dialog's OK button leads to update, which hands the APK URL to the system DownloadManager and
 * falls back to opening the URL in another app. A static flag shared by all callers keeps only one
 * version check in flight at a time.
 */
package com.alsavo.baseui.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;

import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.data.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDAppRest;
import com.alsavo.commons.bean.DDInfoBean;
import com.alsavo.commons.bean.DDInfoWarning;
import com.alsavo.commons.bean.DDUpdateResultBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;

public class DDUpdateUtil {
    /**
     * Set when a check starts and cleared in each response callback of the first request; while it
     * is true, further checkUpdate calls return at once. The second app-info request never touches
     * it.
     */
    private static boolean isChecking;

    /**
     * isShowToast controls only the progress, up-to-date and failure toasts; the warning and
     * update dialogs appear either way.
     */
    public static void checkUpdate(final Activity activity, final boolean isShowToast) {
        if (isChecking) {
            return;
        }
        isChecking = true;
        if (isShowToast) {
            DDToast.showToast(activity, activity.getString(R.string.alsavo_string_260));
        }
        DDUrlBuilder urlBuilder = new DDUrlBuilder(DDConstants.API_HOST);
        urlBuilder.add("app/getappinfo?");
        urlBuilder.add("clientType", DDConfig.getClientType());
        urlBuilder.add("currentVersion", DDSystemUtils.getAppVersionNumber());
        // A debug type of 1 reports "debug"; any other value, including 0, reports "release".
        urlBuilder.add("versionType", DDConfig.getDebugType() == 1 ? "debug" : "release");
        urlBuilder.add("versionCode", DDConfig.getAndroidVersion());

        DDHttp.GET(urlBuilder.toString(), new ObjectRCB<DDInfoBean>() {
            @Override
            public void onSuccess(DDInfoBean bean) {
                // The flag is cleared before the activity check, so a check whose activity has
                // already closed still lets the next call run.
                isChecking = false;
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // A null warning or level 0 shows nothing. Any exception from the dialog is caught
                // so that the version handling below still runs.
                if (bean.warning != null && bean.warning.level != 0) {
                    try {
                        showWarningDialog(activity, bean.warning);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When already on the latest version, a toast appears only if it was asked for;
                // otherwise the update dialog is shown whatever isShowToast is.
                if (bean.version != null) {
                    if (bean.version.isLastVersion) {
                        if (isShowToast) {
                            DDToast.showToast(activity, activity.getString(R.string.alsavo_string_261));
                        }
                    } else {
                        showUpdateDialog(activity, bean.version);
                    }
                }

                // Reached only while the activity is alive, so a response that arrives after the
                // activity finishes is not cached.
                DDSettingSharePreference.getSp().saveObject("getappinfo", bean);
            }

            @Override
            public void onError(NetCode code) {
                isChecking = false;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Network errors reuse onFail with code -1, so the toast rule lives in one place.
                onFail(-1, activity.getString(R.string.alsavo_string_262));
            }

            @Override
            protected void onFail(int error, String msg) {
                isChecking = false;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (isShowToast) {
                    DDToast.showToast(activity, msg);
                }
            }
        });

        // 获取应用信息 记录在本地
        DDAppRest.getAppInfo(new com.alsavo.base.http.v2.res.ObjectRCB<DDInfoBean>() {
            @Override
            public void onSuccess(DDInfoBean object) {
                DDLog.i("appinfo", "appInfo developer_auth:" + object.developer_auth);
                // Cached under "getappinfos", a separate key from the "getappinfo" entry above.
                // This second request runs alongside the first and has no effect on isChecking.
                DDSettingSharePreference.getSp().saveObject("getappinfos", object);
            }

            @Override
            public void onError(com.alsavo.base.http.v2.res.NetCode code) {
                DDLog.e(activity.getString(R.string.alsavo_string_262));
            }
        });
    }

    private static void showWarningDialog(final Activity activity, final DDInfoWarning warning) {
        // Level 2 is the blocking case: it gets the alsavo_string_263 button label and false as
        // the flag argument, and both its OK button and the back key end the process. Other levels
        // get the alsavo_string_189 label and true.
        DDAlert.showAlertDialog(activity, warning.title, warning.message, null,
                warning.level == 2
                        ? activity.getString(R.string.alsavo_string_263)
                        : activity.getString(R.string.alsavo_string_189), Gravity.LEFT,
                warning.level != 2, null, new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        if (warning.level == 2) {
                            dialog.dismiss();
                            // killProcess is reached only if System.exit returns.
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (warning.level == 2) {
                                dialog.dismiss();
                                System.exit(0);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                return true;
                            } else {
                                // Returning false leaves the back key to the dialog's default
                                // handling at non-blocking levels.
                                return false;
                            }
                        }
                        return false;
                    }
                });
    }

    protected static void showUpdateDialog(final Activity context, final DDUpdateResultBean bean) {
        // Example: versionName "2.1" with an empty changeLog gives "<alsavo_string_264>:2.1",
        // shown centred. A non-empty changeLog is appended on a new line, and the text is then
        // aligned left.
        String message = context.getString(R.string.alsavo_string_264) + ":" + bean.versionName
                + (TextUtils.isEmpty(bean.changeLog) ? "" : "\n" + bean.changeLog);
        DDAlert.showAlertDialog(context, context.getString(R.string.alsavo_string_265), message,
                context.getString(R.string.alsavo_string_266), context.getString(R.string.alsavo_string_267),
                TextUtils.isEmpty(bean.changeLog) ? Gravity.CENTER : Gravity.LEFT,
                new DDAlert.OnAlertDialogCancelListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, new DDAlert.OnAlertDialogOkListener() {

                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed first, because update may start another app's
                        // activity.
                        update(context, bean);
                    }
                });
    }

    protected static void update(Activity activity, DDUpdateResultBean bean) {
        // Stays 0 only on paths that return early; every path that reaches the toast has set it.
        int msgId = 0;
        // Without storage nothing is downloaded, and the toast shows alsavo_string_178.
        if (!DDUtil.hasStorage()) {
            msgId = R.string.alsavo_string_178;
        } else {
            Uri uri = null;
            String address = bean.downloadUrl;
            try {
                // Percent-encodes every character except letters, digits, the unreserved marks and
                // the listed separators. A space becomes %20, while characters such as : / ? & =
                // are kept, so the URL's structure survives.
                address = Uri.encode(address, ":/?&=#%@;,$[]");
                uri = Uri.parse(address);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // uri stays null only when encoding or parsing threw, which leads to the
            // alsavo_string_268 toast below.
            if (uri != null) {
                try {
                    DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Downloads are allowed over both Wi-Fi and mobile data.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE);
                    // 下载时，通知栏显示途中
                    request.setShowRunningNotification(true);
                    // 设置文件存放目录
                    request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                            DDConfig.getAppName() + "_" + bean.versionName + "_" + System.currentTimeMillis() + ".apk");
                    // 下载队列Id
                    long id = dm.enqueue(request);
                    // 保存下载队列Id
                    DDSettingSharePreference.getSp().save("dwid", id);
                    // The queue id is saved under "dwid" before returning. The file goes to the
                    // app's external Downloads folder as <appName>_<versionName>_<millis>.apk, for
                    // example App_2.1_<millis>.apk, so each download gets its own name.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // If DownloadManager throws, the URL goes to whatever app handles
                        // ACTION_VIEW for it. If that fails too, the method returns without a
                        // toast.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                        return;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
            }
            msgId = R.string.alsavo_string_268;
        }
        DDToast.showToast(activity, activity.getString(msgId));
    }
}

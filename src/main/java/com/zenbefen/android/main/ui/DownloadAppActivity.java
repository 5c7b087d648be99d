/*
 * Offers two buttons for downloading a test or a release build of the app. initData reads both
 * version entries from saved preferences. onClick passes the chosen entry's URL, type and version
 * name to update. update checks for storage and a URL, encodes the URL and queues it with
 * DownloadManager into the app's external downloads folder, storing the download id. If queuing
 * fails, it opens the URL in another app instead.
 */
package com.zenbefen.android.main.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.zenbefen.android.main.UserSharedPreference;
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.manager.main.bean.AppVersionType;
import com.alsavo.manager.main.util.Constants;
import com.alsavo.manager.base.util.SnackbarMsg;

public class DownloadAppActivity extends BaseActionBarActivity implements View.OnClickListener {
    @BindView(R.id.tv_download_test)
    TextView tv_download_test;
    @BindView(R.id.tv_download_publish)
    TextView tv_download_publish;

    private AppInfoBean appinfoBean;

    private AppVersionType releaseVersion;
    private AppVersionType debugVersion;

    /**
     * Static entry point with no extras, since the screen reads its data from saved preferences.
     */
    public static void move(Context context) {
        context.startActivity(new Intent(context, DownloadAppActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download_app);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setTitle("下载");
        actionBar.setBackgroundColor(Color.BLACK);
        actionBar.setLeftView(getActionView(R.drawable.sl_preview_navbar_back));
    }

    private void initView() {
        tv_download_test.setOnClickListener(this);
        tv_download_publish.setOnClickListener(this);
    }

    /**
     * With no saved app info both versions stay null, and each button shows the invalid-download
     * message.
     */
    private void initData() {
        appinfoBean = UserSharedPreference.getSp().getAppInfo();
        if (null != appinfoBean) {
            releaseVersion = appinfoBean.getReleaseVersion();
            debugVersion = appinfoBean.getDebugVersion();
        }
    }

    /**
     * 通过download_manager下载urljson
     */
    private void update(Activity activity, String url, String type, String verisonName) {
        // Checks run in order: storage first, then an empty URL, then a URL that could not be
        // parsed, each with its own toast.
        if (!DDUtil.hasStorage()) {
            DDToast.showToast(activity, getString(R.string.tip_no_sdcard));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            DDToast.showToast(activity, getString(R.string.tip_download_app_invalid));
            return;
        }

        Uri uri = null;
        try {
            // Encodes everything except the listed delimiters and '%', so the URL's structure and
            // existing escapes stay intact while other characters are escaped; "a b.apk" becomes
            // "a%20b.apk".
            String urlJson = Uri.encode(url, ":/?#[]@!$&'()*+,;=%");
            uri = Uri.parse(urlJson);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (uri == null) {
            DDToast.showToast(activity, getString(R.string.tip_app_url_invalid));
            return;
        }

        try {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The download may use either Wi-Fi or mobile data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setShowRunningNotification(true);
            // The name joins type, version and a millisecond timestamp, for example
            // TYPE_1.2_<millis>.apk, so repeated downloads do not clash.
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, type + "_"
                    + verisonName + "_" + System.currentTimeMillis() + ".apk");

            // Reached only when the request was built and queued without an exception.
            long id = downloadManager.enqueue(request);
            // 存储下载Id
            DDSettingSharePreference.getSp().save("down_apk", id);
        } catch (Exception e) {
            // Any failure while building or queuing the request falls back to a VIEW intent on the
            // same Uri. If that fails too, the error is only printed.
            e.printStackTrace();
            try {
                // 打开系统浏览器
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                activity.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on a button whose version entry is null shows a snackbar instead of downloading.
        switch (v.getId()) {
            case R.id.tv_download_test:
                if (null != debugVersion) {
                    update(this, debugVersion.getDownload_url(), Constants.VERSION_TYPE_DEBUG, debugVersion.getVersionName());
                } else {
                    SnackbarMsg.showMsg(mContext, getString(R.string.tip_download_app_invalid));
                }
                break;
            case R.id.tv_download_publish:
                if (null != releaseVersion) {
                    update(this, releaseVersion.getDownload_url(), Constants.VERSION_TYPE_RELEASE, releaseVersion
                            .getVersionName());
                } else {
                    SnackbarMsg.showMsg(mContext, getString(R.string.tip_download_app_invalid));
                }
                break;
        }
    }

}

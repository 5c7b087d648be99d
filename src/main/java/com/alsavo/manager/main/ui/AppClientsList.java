/*
 * Lists the stored project's app clients in a RecyclerView built in code, then routes each tap by
 * the "type" extra. The rows come only from the AppProgramInfo saved in UserSharedPreference, with
 * no request. A missing program or one with no clients shows a message instead of rows. Both
 * "switch" and the preview case store the tapped client's id through saveAppClientId. They differ
 * in that preview then opens the preview URI.
 */
package com.alsavo.manager.main.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.manager.main.bean.AppProgramInfo;
import com.alsavo.manager.main.bean.AppVersionType;
import com.alsavo.manager.main.views.AppClientItem;
import com.zenbefen.android.main.UserSharedPreference;

/**
 * The app clients of the current project; the type decides what a tap does: "preview" opens the
 * preview module for it, "download" its release download, "share" its QR codes and "switch" makes
 * it the client the manager works on.
 */
public class AppClientsList extends BaseActionBarActivity {
    public static final String EXTRA_TYPE = "type";

    /**
     * Any type other than "share", "download" or "switch", null included, gets the preview title
     * and the preview handling of taps.
     */
    public static void move(Context context, String type) {
        Intent intent = new Intent(context, AppClientsList.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onClient, which compares it by literal.equals(type), so a missing extra (null)
        // falls through to the preview branch without throwing.
        type = getIntent().getStringExtra(EXTRA_TYPE);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        final CustomRvAdapter adapter = new CustomRvAdapter(new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                // A new AppClientItem is created for each holder the adapter asks for; rows are
                // not shared between holders.
                AppClientItem item = new AppClientItem(mContext);
                // the row is inflated without a parent: it takes the list's width here
                item.getHolder().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                return CustomRViewHolder.createViewHolder(item);
            }
        });
        adapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's data is only the AppInfoBean list appended in onCreate, so this
                // cast holds for every position.
                onClient((AppInfoBean) adapter.getItem(position));
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
        AppProgramInfo program = UserSharedPreference.getSp().getAppProgram();
        // getApps never returns null, so this one isEmpty check covers both a missing list and an
        // empty one.
        if (program == null || program.getApps().isEmpty()) {
            SnackbarMsg.showMsg(mContext, "未查询到应用信息");
        } else {
            adapter.appendData(program.getApps(), true);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        String t = getIntent().getStringExtra(EXTRA_TYPE);
        // Same mapping as onClient: e.g. "download" gives 下载应用, while null or an unknown value
        // gives the preview title 预览应用.
        actionBar.setTitle("download".equals(t) ? "下载应用" : "share".equals(t) ? "分享应用"
                : "switch".equals(t) ? "切换应用" : "预览应用");
    }

    private void onClient(AppInfoBean app) {
        if ("share".equals(type)) {
            QRCodeActivity.move(this, app.getId());
        } else if ("download".equals(type)) {
            AppVersionType release = app.getReleaseVersion();
            // A release without a download_url gets the message rather than a VIEW intent built
            // from an empty or null address.
            if (release == null || TextUtils.isEmpty(release.getDownload_url())) {
                SnackbarMsg.showMsg(mContext, "暂无可下载的版本");
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(release.getDownload_url())));
            }
        } else if ("switch".equals(type)) {
            // Switching only stores the id and confirms; the screen stays open, so another client
            // can be chosen at once.
            BaseDataSharedPreference.getSp().saveAppClientId(app.getId());
            SnackbarMsg.showMsg(mContext, "已切换到 " + app.getName());
        } else if (app.isWxappOnly()) {
            SnackbarMsg.showMsg(mContext, "小程序应用不支持预览");
        } else {
            // The id is saved first, so it is already the stored client when the preview URI is
            // opened.
            BaseDataSharedPreference.getSp().saveAppClientId(app.getId());
            DDUriController.openUri(this, "ddmanager://preview");
        }
    }
}

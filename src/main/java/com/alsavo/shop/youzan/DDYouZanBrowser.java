/*
 * Shows a Youzan store page in an in-app WebView screen. The page address comes from the "url"
 * intent extra and is loaded once in onCreate, while the action bar title and the progress bar
 * follow the page as it loads. Store sign-in goes through an AbsAuthEvent subscription, which
 * fetches either a member login token or a guest initial token through DDYouzanRequest and passes
 * it to the browser with sync. A user-info broadcast and a successful login result both run the
 * member-token fetch again, and the more menu offers reload, copy, open in a browser and share.
 */
package com.alsavo.shop.youzan;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDYouzanRequest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.shop.youzan.util.DDYouZanUtil;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DDYouZanBrowser extends DDBaseActivity {
    /**
     * Starting address from the intent. The copy and open-in-browser actions read this field, not
     * the page now shown, so after in-page navigation they still use the first address.
     */
    private String url;

    /**
     * Injection.init in onCreate fills this field and web_progress, so neither view may be used
     * before that call.
     */
    @InjectByName
    private YouzanBrowser youzan_webview;
    @InjectByName
    private ProgressBar web_progress;

    private ClipboardManager mClipboard;
    /**
     * Id of the settings icon added in initActionBar; onMenuClick matches on it to show or hide
     * the grid menu.
     */
    private final static int MENU_MORE = 1000;
    /**
     * Built on the first more-menu click and reused on every later click.
     */
    private Dialog menuDialog;
    /**
     * Checked in onActivityResult, where a RESULT_OK with this code starts the member-token fetch.
     */
    static final int REQUEST_CODE_LOGIN = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mBroadcastReceiver, new IntentFilter(DDConstants.ACTION_USER_INFO));
        setContentView(R.layout.webview_detail);
        Injection.init(this);
        initBridge();
        youzan_webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A solid color clipped from the left edge, so the filled width grows with the progress
        // level.
        int mColor = DDScreenUtils.parseColor("#62b8e8");
        ColorDrawable colorDrawable = new ColorDrawable(mColor);
        ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        web_progress.setProgressDrawable(clipDrawable);
        url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank, although the clients and the auth bridge are
        // already installed.
        if (TextUtils.isEmpty(url))
            return;
        youzan_webview.loadUrl(url);
    }

    @Override
    protected void initActionBar() {
        actionBar.setActionView(getActionView(R.drawable.navbar_cancel_selector));
        DDThemeColorUtils.setNavbarBg(mContext, actionBar);
        View actionView = getActionView(R.drawable.navbar_setting_selector);
        actionBar.addMenu(MENU_MORE, actionView);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        switch (menuId) {
            // The back arrow first steps back in WebView history, and only when there is no
            // history does the base class handle it. The return skips the super call at the end of
            // the method, so the click is not passed on twice.
            case DDActionBar.ACTIONBAR_ICON://navigation
                if (!youzan_webview.pageGoBack()) {
                    super.onMenuClick(menuId, view);
                }
                return;
            case MENU_MORE:
                if (menuDialog == null) {
                    menuDialog = getMenuDialog();
                }
                // The same button toggles the dialog, and in either case the click still reaches
                // the base class after the switch.
                if (menuDialog.isShowing()) {
                    menuDialog.dismiss();
                    break;
                }
                menuDialog.show();
                break;

            default:
                break;
        }
        super.onMenuClick(menuId, view);
    }

    /*--- 有赞相关 ---*/
    private void initBridge() {
        youzan_webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any scheme other than http(s) leaves the WebView: it goes to an outside app, if one
                // handles it, and this screen closes.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and the selector leaves only the action, data and
                    // browsable category, so the system picks the handling app.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no app to handle the link, it is dropped and this screen stays
                        // open.
                        return true;
                    }
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                final String title = view.getTitle();
                // An empty title is skipped, so the action bar keeps the previous title.
                if (!TextUtils.isEmpty(title)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            actionBar.setTitle(title);
                        }
                    });
                }
            }
        });

        youzan_webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is floored at 20, so the bar is at least a fifth full as soon as
                // loading starts; for example, 5 is shown as 20. At 100 the bar is hidden.
                if (newProgress < 20)
                    newProgress = 20;
                web_progress.setProgress(newProgress);
                web_progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        // A logged-in member gets a member login token. A guest is sent to login when the page
        // needs it and otherwise gets an initial token. Both token fetches run only when appConfig
        // has a youzan section.
        youzan_webview.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean needLogin) {
                if (DDMemberManager.isLogin()) {
                    if (DDConfig.appConfig != null && DDConfig.appConfig.youzan != null) {
                        getTokenByYouzanLogin();
                    }
                } else {
                    if (needLogin) {
                        DDController.goToLogin(context);
                    } else {
                        if (DDConfig.appConfig != null && DDConfig.appConfig.youzan != null) {
                            getTokenByInitToken();
                        }
                    }
                }
            }
        });
    }

    private void getTokenByYouzanLogin() {
        // Sends the current member. On success the JSON is wrapped in a YouzanToken and synced
        // into the browser; a parse failure is only logged and network errors are ignored, so the
        // page keeps its current auth state.
        DDYouzanRequest.getYouzanLoginToken(DDMemberManager.getMember(), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    youzan_webview.sync(new YouzanToken(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetCode netCode) {
            }
        });
    }

    private void getTokenByInitToken() {
        // Same flow as getTokenByYouzanLogin, but for a guest, so no member is passed.
        DDYouzanRequest.getYouzanInitToken(new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    youzan_webview.sync(new YouzanToken(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetCode netCode) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then walks WebView history, and closes the screen only
        // when neither applies.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            return;
        }
        if (!youzan_webview.pageGoBack()) {
            finish();
        }
    }

    private void resetUser() {
        DDMemberBean member = DDMemberManager.getMember();
        if (mUser == null && member != null) {
            // 登录
            mUser = member;
            youzan_webview.reload();
        } else if (mUser != null && member == null) {
            // 注销
            YouzanSDK.userLogout(mContext);
        } else {
            String url = youzan_webview.getUrl();
            if (!TextUtils.isEmpty(url) && DDYouZanUtil.isYouZanRedirect(url)) {
                if (!youzan_webview.pageGoBack()) {
                    finish();
                }
            }
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_USER_INFO is registered, and each such broadcast refreshes the member
            // token when the Youzan config is present.
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (TextUtils.equals(action, DDConstants.ACTION_USER_INFO)) {
                    if (DDConfig.appConfig != null && DDConfig.appConfig.youzan != null) {
                        getTokenByYouzanLogin();
                    }
                }
            }
        }
    };

    private Dialog getMenuDialog() {
        List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>();
        // The order of the items sets the index handled in onClickMenu: 0 reload, 1 copy, 2 open
        // in browser, 3 share.
        items.add(new DDAlertMenuItem(R.drawable.dd_menu_fresh_2x, getString(R.string.alsavo_string_190), "#5B5B5B"));
        items.add(new DDAlertMenuItem(R.drawable.dd_menu_copy_2x, getString(R.string.alsavo_string_191), "#5B5B5B"));
        items.add(new DDAlertMenuItem(R.drawable.dd_menu_browser_2x, getString(R.string.alsavo_string_192), "#5B5B5B"));
        items.add(new DDAlertMenuItem(R.drawable.dd_menu_web_share_2x, getString(R.string.alsavo_string_125), "#5B5B5B"));
        //有赞自带分享
        return DDAlert.showGridMenu(mContext, items, new DDAlert.OnAlertMenuSelect() {
            @Override
            public void onClickMenu(Dialog dialog, int index, String text) {
                switch (index) {
                    case 0://刷新
                        youzan_webview.reload();
                        break;
                    case 1://复制
                        copyToClipboard();
                        break;
                    case 2://浏览器打开
                        // Opens the starting url in any app that handles ACTION_VIEW. A failure,
                        // such as no handler, is only logged, and the menu still closes.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3://分享
                        youzan_webview.sharePage();
                        break;

                    default:
                        break;
                }
                // Every choice, including an unknown index, dismisses the dialog.
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void copyToClipboard() {
        // The clipboard service is looked up on the first copy and then cached.
        if (mClipboard == null)
            mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.alsavo_string_191), url);
        mClipboard.setPrimaryClip(clip);
        // Reads the clip back and shows the copied toast for each item whose text equals url, so
        // the toast appears only when the copy took effect.
        if (mClipboard.hasPrimaryClip()) {
            ClipData primaryClip = mClipboard.getPrimaryClip();
            ClipDescription clipDescription = primaryClip.getDescription();
            int cCount = primaryClip.getItemCount();
            for (int i = 0; i < cCount; i++) {
                CharSequence text = primaryClip.getItemAt(i).getText();
                if (TextUtils.equals(text, url)) {
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_193));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so it is not left attached after the
        // activity ends.
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        if (youzan_webview != null) {
            // The WebView is detached from its container and its clients are cleared before
            // destroy, so no page callback reaches this finished activity. Both references are
            // then set to null.
            layout_2.removeAllViews();
            youzan_webview.removeAllViews();
            youzan_webview.setWebChromeClient(null);
            youzan_webview.setWebViewClient(null);
            youzan_webview.onPause();
            youzan_webview.destroy();
            youzan_webview = null;
            layout_2 = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a successful login pulls a member token, so the open page becomes signed
        // in.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
            if (DDConfig.appConfig != null && DDConfig.appConfig.youzan != null) {
                getTokenByYouzanLogin();
            }
        }
    }

}

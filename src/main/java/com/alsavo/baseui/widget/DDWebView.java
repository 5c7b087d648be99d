/*
 * Wraps a web view that loads pages, routes their links to app screens, the dialer, mail or SMS
 * apps, or the browser, and exposes native features to page scripts. Scripts send a JSON request
 * over the "webviewBridge" handler. parseMethod checks the page host's permission list, which is
 * cached in DDSqlite and refreshed from the server when stale, and doAction then uses reflection
 * to call the public method named in the request. Each such method answers through the
 * CallBackFunction with a JSON DDJsResultBean holding a code, a message and sometimes a data map.
 * Hosts configure the view through setters: link policy, callbacks, JS bridge delegate, mixed-text
 * helper and content id.
 */
package com.alsavo.baseui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDConvertUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.v2.DDMixTextHelper;
import com.alsavo.baseui.picpicker.DDImageCallbackManager;
import com.alsavo.component.widget.input.ui.activity.ImageSelectorActivity;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAddressUtils;
import com.alsavo.baseui.utils.DDPay;
import com.alsavo.baseui.utils.DDUserAgentUtils;
import com.alsavo.baseui.webview.BridgeHandler;
import com.alsavo.baseui.webview.BridgeWebView;
import com.alsavo.baseui.webview.CallBackFunction;
import com.alsavo.baseui.webview.DDJsResultBean;
import com.alsavo.baseui.webview.IJSBridgeDelegate;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDJSApi;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDValidUrl;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Any public method of the runtime class with the signature (DDJSApi, CallBackFunction) can be
 * reached by name from page scripts once the permission check passes, so adding or renaming such a
 * method changes the script-facing API.
 */
public class DDWebView extends BridgeWebView implements IOutlineView {
    /**
     * Sent back to pages as "version" by checkJsApi.
     */
    public static final String WEBVIEW_VERSION = "1.0";
    public static final String EVENT_NetWorkChanged = "NetWorkChanged";
    public static final String EVENT_UserLoginState = "UserLoginState";
    /**
     * Context the view was inflated with; the cast to Activity in link handling, login routing and
     * finish() assumes it is an Activity.
     */
    private Context mContext;
    /**
     * Pending file-chooser callback for the single-Uri form; onActivityResult consumes it once and
     * then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending file-chooser callback for the Uri-array form; it is used only when the single-Uri
     * callback is not set.
     */
    private ValueCallback<Uri[]> mUploadMessageNew;

    private IOnPageLoaded onPageLoaded;
    private IOnReceivedError onReceivedError;
    /**
     * Chooses how shouldOverrideUrlLoading treats ordinary links; it defaults to loading them in
     * this view.
     */
    private int outlinkType = OUTLINK_TO_SELF;
    /**
     * 外联类型：使用self打开
     */
    public final static int OUTLINK_TO_SELF = 1;
    /**
     * 外联类型：使用h5打开
     */
    public final static int OUTLINK_TO_H5 = 2;
    /**
     * 外联类型：使用系统内置浏览器打开
     */
    public final static int OUTLINK_TO_BROWSER = 3;
    /**
     * 外联类型：链接带_ddtarget=push时使用h5打开，否则使用浏览器打开
     */
    public final static int OUTLINK_TO_DDTARGET = 4;

    /**
     * Created on the constructing thread, normally the UI thread, so Handler2.show can move its
     * work there from the script interface thread.
     */
    private Handler mHandler;

    /**
     * 无错误
     */
    public static final int CODE_OK = 0;
    /**
     * 网络错误
     */
    public static final int CODE_NET_ERROR = 10;
    /**
     * 无jsSDK使用权限
     */
    public static final int CODE_NO_AUTH = 11;
    /**
     * 该方法名无权限使用
     */
    public static final int CODE_NO_METHOD_AUTH = 12;
    /**
     * 方法名不被支持
     */
    public static final int CODE_NO_METHOD_SUPPORT = 13;
    /**
     * 方法执行时错误
     */
    public static final int CODE_METHOD_ERROR = 14;

    /**
     * When false, parseMethod skips the host permission lookup and calls any reachable method
     * directly.
     */
    private boolean jssdkCheckEnable = true;
    /**
     * Delegate for navigation-bar and exit requests; those methods do nothing while it is null.
     */
    private IJSBridgeDelegate jsBridge;

    public void setJSBridge(IJSBridgeDelegate jsBridge) {
        this.jsBridge = jsBridge;
    }

    /**
     * Configures settings, the user agent, the script interface, the bridge handler, downloads and
     * the WebViewClient, so a view built this way is ready for bridge calls as soon as it is
     * inflated.
     */
    public DDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHandler = new Handler();
        WebSettings mWebSettings = getSettings();
        // Scripts must be on for both the bridge and the "handler" interface to work.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        mWebSettings.setDisplayZoomControls(false);// 隐藏webview缩放按钮
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setDefaultFixedFontSize(13);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setNeedInitialFocus(false);// 不设置初始焦点
        mWebSettings.setEnableSmoothTransition(true);

        mWebSettings.setAllowContentAccess(false); // 禁止访问content URL

        // 开启缓存与存储
        mWebSettings.setAppCacheEnabled(true);
        // Database and DOM storage stay enabled for pages while the cache mode below forces fresh
        // network loads.
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // 设置数据库路径
        mWebSettings.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
        // Both storage paths sit in private app directories obtained through getDir, which creates
        // them if absent.
        mWebSettings.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        // LOAD_NO_CACHE makes every load come from the network instead of the HTTP cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true); // 设置Viewport
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(true);

        // On versions before KitKat image loading starts off, and onPageFinished turns it back on
        // once the page has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLoadsImagesAutomatically(true);
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }
        // The app user agent is built from the default string; if building it throws, the default
        // is kept and the error is dropped.
        try {
            getSettings().setUserAgentString(DDUserAgentUtils.getAppUserAgentString(getSettings().getUserAgentString()));
        } catch (Exception e) {
        }

        // Page scripts can call window.handler.show(html); Handler2 picks the layer type from the
        // markup.
        addJavascriptInterface(new Handler2(), "handler");

        // All bridge requests under the "webviewBridge" name end up in parseMethod together with
        // the callback used to reply.
        registerHandler("webviewBridge", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                parseMethod(data, function);
            }

        });

        // Downloads are not saved by the view; the URL goes to whatever app handles ACTION_VIEW,
        // and a failure such as no matching activity is ignored.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }

            }
        });

        // Returning true means the view does not load the URL itself; false lets it load in place.
        // The order of checks below decides which rule wins when a URL matches more than one.
        setWebViewClient(new BridgeWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is consumed so nothing is loaded.
                if (TextUtils.isEmpty(url)) {
                    return true;
                } else {
                    // Runs for every non-empty URL before any routing, including the subclass
                    // hook.
                    messageInit(url);
                    // Subclass hook checked first, so an override that returns true takes
                    // precedence over every built-in rule.
                    if (onShouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                    if (url.startsWith("yy://return/")) {
                        return true;
                    }
                    if (url.startsWith("yy://")) {
                        return true;
                    } else if (url.startsWith("alsavo://")) {
                        DDUriController.openUri(getContext(), url);
                        return true;
                    } else if (("" + url).startsWith("tel:")) {
                        DDUtil.makeCall(getContext(), url.substring(4));
                        return true;
                    } else if (("" + url).startsWith("sms:")) {
                        DDUtil.sendMessage(getContext(), url.substring(4), "");
                        return true;
                    } else if (("" + url).startsWith("mailto:")) {
                        DDUtil.sendEmail(getContext(), url.substring(7), "", "");
                        return true;
                    } else if (url.startsWith("taobao://") && DDUtil.checkApp(getContext(), "com.taobao.taobao") ||
                            url.startsWith("openapp.jdmobile://") && DDUtil.checkApp(getContext(), "com.jingdong.app.mall") ||
                            url.startsWith("tmall://") && DDUtil.checkApp(getContext(), "com.tmall.wireless")) {
                        // Each of the three app schemes goes to the system browser only when
                        // DDUtil.checkApp reports its package as installed; otherwise the URL
                        // falls through to the outlink rules.
                        DDUtil.jumpSysBrowser(getContext(), url);
                        return true;
                    } else if (outlinkType == OUTLINK_TO_SELF) {
                        // Returning false lets this view load http and https pages itself.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            return false;
                        }
                        // When no activity resolves the intent, false hands the URL back to the
                        // view to load.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                            return false;
                        }
                        getContext().startActivity(intent);
                        // If the hook returns true the hosting activity is finished after the
                        // external app opens, and the method then reaches the final return true.
                        if (!isFinishAfterOpenNativeProtocolUrl(url)) {
                            return true;
                        }
                        ((Activity) getContext()).finish();
                    } else {
                        // A hit test type other than UNKNOWN_TYPE means the navigation came from
                        // an element under the user's touch, such as a link; loads with an unknown
                        // type skip the outlink policy.
                        HitTestResult htr = getHitTestResult();
                        if (htr != null && htr.getType() != HitTestResult.UNKNOWN_TYPE) {
                            if (outlinkType == OUTLINK_TO_H5) {
                                DDController.goToWebView(getContext(), url);
                                return true;
                            } else if (outlinkType == OUTLINK_TO_BROWSER) {
                                DDController.goToBrowser(getContext(), url);
                                return true;
                            } else if (outlinkType == OUTLINK_TO_DDTARGET) {
                                if (htr.getType() == HitTestResult.SRC_ANCHOR_TYPE && url.contains("_ddtarget=push")) {
                                    DDController.goToWebView(getContext(), url);
                                } else {
                                    DDController.goToBrowser(getContext(), url);
                                }
                                return true;
                            } else {
                                return false;
                            }
                        } else if (url.startsWith("http://") || url.startsWith("https://")) {
                            view.loadUrl(url);
                            return true;
                        } else {
                            // Unlike the self mode, an unresolvable non-web URL is consumed here
                            // instead of being handed back to the view.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                                return true;
                            }
                            getContext().startActivity(intent);
                            if (!isFinishAfterOpenNativeProtocolUrl(url)) {
                                return true;
                            }
                            ((Activity) getContext()).finish();
                        }
                    }
                }
                // Reached after finish() in either external-app branch, so those paths also report
                // the URL as handled.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Undoes the image deferral set in the constructor on older versions.
                if (!getSettings().getLoadsImagesAutomatically()) {
                    getSettings().setLoadsImagesAutomatically(true);
                }
                if (onPageLoaded != null) {
                    onPageLoaded.pageLoaded(view, url);
                }

                // Allows network images again in case any code blocked them during loading.
                getSettings().setBlockNetworkImage(false);
                try {
                    // The "web-read-loc" preference holds "contentId:scrollY". With "42:600" and
                    // contentId "42" the page scrolls to y=600; any other id is ignored. A
                    // malformed value such as "42" or "42:x" throws inside the try and is only
                    // logged.
                    String readLocation = DDSettingSharePreference.getSp().getString("web-read-loc");
                    String[] locs = readLocation.split(":");
                    if (!TextUtils.isEmpty(readLocation) && !(locs == null) && !TextUtils.isEmpty(locs[0]) && locs[0].equals(contentId)) {
                        view.scrollTo(0, Integer.parseInt(readLocation.split(":")[1]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Pages from this host get a hardware layer, replacing whatever layer type
                // Handler2.show may have set.
                if (url.contains("www.mediasite.example")) {
                    setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (onReceivedError != null) {
                    onReceivedError.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    /**
     * 拦截双击事件
     */
    long preTouchTime = 0;

    /**
     * Consumes any ACTION_UP that comes within the double-tap timeout of the previous one. With a
     * 300 ms timeout, ups at 1000, 1200 and 1400 ms leave only the first to reach the page, since
     * each consumed up still moves preTouchTime forward. Down and move events always pass through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - preTouchTime <= ViewConfiguration.getDoubleTapTimeout()) {
                preTouchTime = currentTimeMillis;
                return true;
            }
            preTouchTime = currentTimeMillis;
        }
        return super.dispatchTouchEvent(event);
    }

    public int getOutlinkType() {
        return outlinkType;
    }

    @Override
    public void loadUrl(final String url) {
        // Posting to the view's queue defers the load to the UI thread after the current call
        // returns, which lets callers on any thread use loadUrl.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrlOO(url);
            }
        });
    }

    private void loadUrlOO(String url) {
        // Empty or null URLs are dropped without loading.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void initOutLineHelper(DDBorder border, DDCorner corner, DDShadow shadow, View view) {
        // The helper is created lazily on the first call, and later calls reinitialize the same
        // instance.
        if (outlineHelper == null) {
            outlineHelper = new DDViewOutlineHelper();
        }
        this.outlineHelper.initialize(border, corner, shadow, view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn before super.onDraw, so page content is painted over it.
        if (outlineHelper != null) {
            outlineHelper.outline(canvas);
        }
        super.onDraw(canvas);
    }

    public void setOutlinkType(int outlinkType) {
        this.outlinkType = outlinkType;
    }

    public void setOnPageLoaded(IOnPageLoaded onPageLoaded) {
        this.onPageLoaded = onPageLoaded;
    }

    public interface IOnPageLoaded {
        void pageLoaded(WebView view, String url);
    }

    public void setOnReceivedError(IOnReceivedError onReceivedError) {
        this.onReceivedError = onReceivedError;
    }

    public interface IOnReceivedError {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    // 选择文件回调（单个Uri）
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    // 选择文件回调（Uri数组）
    public void setUploadMessage(ValueCallback<Uri[]> filePathCallback, String acceptType) {
        mUploadMessageNew = filePathCallback;
    }

    /**
     * Forwards a picker result to the waiting file callback. Any result other than RESULT_OK, or a
     * missing intent, delivers null, which tells the page the choice was cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        // The single-Uri callback wins; returning here means the array callback is left pending.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            return;
        }
        // The array form receives null rather than an empty array when nothing was chosen.
        if (mUploadMessageNew != null) {
            mUploadMessageNew.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadMessageNew = null;
        }
    }

    private DDViewOutlineHelper outlineHelper;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass also schedules a redraw, so onDraw and the outline run again after
        // size changes.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Entry point for every bridge request. The data must parse to a DDJSApi with a non-null api
     * part; otherwise the reply is code 14. With checking on, the cached permission record for the
     * page host decides whether to call doMethod at once or to refresh the record from the server
     * first.
     */
    private void parseMethod(String data, CallBackFunction callback) {
        final DDJSApi api = DDJsonUtils.parseBean(data, DDJSApi.class);
        // Malformed or empty JSON gets a CODE_METHOD_ERROR reply and no call is made.
        if (api == null || api.api == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134))));
            return;
        }
        if (!jssdkCheckEnable) {
            doAction(api, callback);
            return;
        }
        final String host = "http://" + DDUtil.getHost(getUrl());
        MLog.log("data : " + data);

        final DDSqlite db = DDSqlite.create(getContext());
        // Single quotes are doubled so the host stays inside the SQL string literal; a host like
        // a'b becomes a''b.
        final DDValidUrl vurl = db.findByWhere(DDValidUrl.class, "url='" + host.replace("'", "''") + "'");
        // 检查api的debug模式是true时
        boolean failLoad = api.api.debug && (vurl == null || vurl.expireIn == 0);
        // validtime plus expireIn seconds is the end of validity. A record saved at time T with
        // the default 7200 stays valid until T + 7,200,000 ms; after that, or with no record at
        // all, the server is asked again.
        boolean hasExpired = !(vurl != null && vurl.validtime + vurl.expireIn * 1000L >= System.currentTimeMillis());
        boolean noMethodInList = api.api.debug && vurl != null && !isMethodInList(vurl.apilist, api.api.method);
        // A refresh also happens for debug requests when the record is missing or has expireIn 0,
        // or when the method is absent from the cached list, so a debug page sees server list
        // changes before the cache expires.
        if (failLoad || hasExpired || noMethodInList) {
            // The lookup is asynchronous; the reply to the page is sent from onSuccess or onError,
            // not from parseMethod.
            DDRest.GET("js_sdk/api/?link=" + host, new ObjectRCB<String>() {

                @Override
                public void onSuccess(String t) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(t);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_AUTH, mContext.getString(R.string.alsavo_string_129))));
                        return;
                    }
                    DDValidUrl validUrl = new DDValidUrl();
                    String apiList = DDJsonUtils.parseJsonBykey(obj, "apiList");
                    // A missing or shorter-than-two-character apiList is treated as no permission.
                    // "[]" has length 2 and passes, leaving an empty list that makes doMethod
                    // answer CODE_NO_METHOD_AUTH.
                    if (apiList == null || apiList.length() < 2) {
                        callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_AUTH, mContext.getString(R.string.alsavo_string_129))));
                        return;
                    }
                    validUrl.validtime = System.currentTimeMillis();
                    // expire_in is in seconds and falls back to 7200 when missing or unparsable.
                    validUrl.expireIn = DDConvertUtils.toLong(DDJsonUtils.parseJsonBykey(obj, "expire_in"), 7200);
                    validUrl.url = host;
                    // Strips the enclosing brackets, so ["toast","alert"] is stored as
                    // "toast","alert", the form isMethodInList splits on commas.
                    validUrl.apilist = apiList.substring(1, apiList.length() - 1);
                    // vurl is the record read before the request, so a host seen for the first
                    // time is inserted and a known one updated.
                    if (vurl == null) {
                        db.save(validUrl);
                    } else {
                        db.update(validUrl);
                    }
                    doMethod(validUrl, api, callback);
                }

                @Override
                public void onError(NetCode code) {
                    DDValidUrl validUrl = new DDValidUrl();
                    validUrl.validtime = System.currentTimeMillis();
                    // On failure a record with expireIn 0 is stored, so it counts as expired at
                    // once and the next request for this host asks the server again. Errors while
                    // saving are only logged.
                    validUrl.expireIn = 0;
                    validUrl.url = host;
                    try {
                        if (vurl == null) {
                            db.save(validUrl);
                        } else {
                            db.update(validUrl);
                        }
                    } catch (Exception e) {
                        MLog.logE("添加DDValidUrl error，host：" + host);
                    }

                    // The page gets CODE_NO_AUTH with the network error message appended.
                    int code2 = CODE_NO_AUTH;
                    DDJsResultBean bean = new DDJsResultBean(code2, mContext.getString(R.string.alsavo_string_129) + code.msg);
                    callback.onCallBack(DDJsonUtils.toJson(bean));
                }

            });
        } else {
            // A fresh cached record skips the network and goes straight to the method check.
            doMethod(vurl, api, callback);
        }
    }

    /**
     * Calls the method only if its name is in the record's list; otherwise the reply is
     * CODE_NO_METHOD_AUTH with the method name placed between two resource strings.
     */
    private void doMethod(DDValidUrl vurl, DDJSApi api, CallBackFunction callback) {
        String method = api.api.method;
        if (isMethodInList(vurl.apilist, method)) {
            doAction(api, callback);
        } else {
            DDJsResultBean bean = new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_132) + method + mContext.getString(R.string.alsavo_string_133));
            callback.onCallBack(DDJsonUtils.toJson(bean));
        }
    }

    /**
     * Compares after removing every double quote and splitting on commas, trimming each item. With
     * apilist "toast", "alert" and method "alert" the items are toast and alert, so the result is
     * true. The comparison is exact and case sensitive, and null input gives false.
     */
    private static boolean isMethodInList(String apilist, String method) {
        if (apilist == null || method == null) {
            return false;
        }
        for (String item : apilist.replace("\"", "").split(",")) {
            if (item.trim().equals(method)) {
                return true;
            }
        }
        return false;
    }

    // 通过反射按方法名调用供js使用的公开方法
    private void doAction(DDJSApi api, CallBackFunction callback) {
        // getMethod finds public methods of the runtime class, including inherited ones and those
        // added by subclasses, with the exact parameter types (DDJSApi, CallBackFunction). No such
        // method means CODE_NO_METHOD_SUPPORT.
        String method = api.api.method;
        try {
            Method declaredMethod = getClass().getMethod(api.api.method, DDJSApi.class, CallBackFunction.class);
            if (declaredMethod != null) {
                declaredMethod.invoke(DDWebView.this, api, callback);
            } else {
                DDJsResultBean bean = new DDJsResultBean(CODE_NO_METHOD_SUPPORT, method + mContext.getString(R.string.alsavo_string_130));
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        } catch (NoSuchMethodException e) {
            DDJsResultBean bean = new DDJsResultBean(CODE_NO_METHOD_SUPPORT, method + mContext.getString(R.string.alsavo_string_130));
            callback.onCallBack(DDJsonUtils.toJson(bean));
        } catch (Exception e) {
            // An exception thrown by the called method arrives wrapped by invoke and is answered
            // here with CODE_METHOD_ERROR, so methods that read missing params without checks
            // still get an error reply.
            e.printStackTrace();
            DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, method + mContext.getString(R.string.alsavo_string_131));
            callback.onCallBack(DDJsonUtils.toJson(bean));
        }
    }

    /**
     * js测试，可以忽略
     */
    public void test(DDJSApi api, CallBackFunction callback) {
        // Always replies code 0 with a fixed data string, whatever is passed in.
        DDJsResultBean bean = new DDJsResultBean(0, "success", "{\"result\":\"This is Test msg\"}");
        callback.onCallBack(DDJsonUtils.toJson(bean));
    }

    /**
     * Reports the view version and, if a permission record exists for the host, its method names
     * as a list. It reads only the local cache and never contacts the server.
     */
    public void checkJsApi(DDJSApi api, CallBackFunction callback) {
        String host = "http://" + DDUtil.getHost(getUrl());
        DDSqlite db = DDSqlite.create(getContext());
        DDValidUrl vurl = db.findByWhere(DDValidUrl.class, "url='" + host.replace("'", "''") + "'");
        Map<String, Object> rus = new HashMap<String, Object>();
        rus.put("version", WEBVIEW_VERSION);
        if (vurl != null) {
            try {
                // Splitting needs the quote-free form; for "toast","alert" the list is [toast,
                // alert]. If apilist is null the exception is logged and the list is left out.
                rus.put("apilist", Arrays.asList(vurl.apilist.replace("\"", "").split(",")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DDJsResultBean bean = new DDJsResultBean(CODE_OK, "success", rus);
        callback.onCallBack(DDJsonUtils.toJson(bean));
    }

    /**
     * This and the other delegate methods send no reply to the page; only the delegate acts.
     */
    public void enableNavBar(DDJSApi api, CallBackFunction callback) {
        if (jsBridge != null) {
            jsBridge.enableNavBar(api);
        }
    }

    public void enableNavMenu(DDJSApi api, CallBackFunction callback) {
        if (jsBridge != null) {
            jsBridge.enableNavMenu(api);
        }
    }

    public void setNavTitle(DDJSApi api, CallBackFunction callback) {
        if (jsBridge != null) {
            jsBridge.setNavTitle(api);
        }
    }

    /**
     * Moves back in this view's history when possible; with no history nothing happens and no
     * reply is sent.
     */
    public void goBack(DDJSApi api, CallBackFunction callback) {
        if (canGoBack()) {
            goBack();
        }
    }

    public void refresh(DDJSApi api, CallBackFunction callback) {
        reload();
    }

    public void exit(DDJSApi api, CallBackFunction callback) {
        if (jsBridge != null) {
            jsBridge.exit(api);
        }
    }

    /**
     * Script-side navigation, an overload separate from loadUrl(String). A missing or empty "url"
     * gets CODE_METHOD_ERROR; the other branches send no reply.
     */
    public void loadUrl(DDJSApi api, CallBackFunction callback) {
        // A missing params map throws here, and doAction turns that into CODE_METHOD_ERROR.
        String url = api.params.get("url") == null ? "" : "" + api.params.get("url");
        if (TextUtils.isEmpty(url)) {
            DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134));
            callback.onCallBack(DDJsonUtils.toJson(bean));
            return;
        }
        // Offsets drop each scheme: 4 for tel:, 7 for mailto:, 6 for smsto:. Note this path uses
        // smsto: while the WebViewClient uses sms:.
        if (url.startsWith("tel:")) {// 打电话
            String phoneNum = url.substring(4, url.length());
            DDUtil.makeCall(getContext(), phoneNum);
        } else if (url.startsWith("mailto:")) {// 发送邮件
            String email = url.substring(7, url.length());
            DDUtil.sendEmail(getContext(), email, null, null);
        } else if (url.startsWith("smsto:")) {// 发短信
            String phoneNum = url.substring(6, url.length());
            DDUtil.sendMessage(getContext(), phoneNum, null);
        }
        /**
         * 这里， 判断是否外联
         * 或者判断是否是特殊链接（天气，个人中心）
         * 或者是本地类型则直接调用本地 switchwindow
         */
        else if (url.startsWith("http") || url.startsWith("https")) {
            // Any URL beginning with "http", so https as well, opens in an app web screen only
            // when it carries _ddtarget=push, and in the browser otherwise.
            if (url.contains("_ddtarget=push")) {
                DDController.goToWebView(getContext(), url);
            } else {
                DDController.goToBrowser(getContext(), url);
            }
        } else if ("weather#".equals(url)) {
            // Fixed keywords map to screens; userLogin# and userCenter# both go to the user center
            // when logged in and to login otherwise.
            DDController.goToWeather(getContext());
        } else if ("userLogin#".equals(url) || "userCenter#".equals(url)) {
            if (DDMemberManager.isLogin()) {
                DDController.goToUserCenter((Activity) getContext());
            } else {
                DDController.goToLogin((Activity) getContext());
            }
        } else if (url.startsWith("alsavo://")) {
            DDUriController.openUri(getContext(), url);
        } else {
            // Anything unmatched goes to switchWindow with the URL as its last argument and empty
            // strings for the others.
            DDController.switchWindow(getContext(), "", "", "", url);
        }
    }

    /**
     * Shows a two-button dialog built from title, msg, btnOk and btnCancel; a missing key becomes
     * an empty string. The reply comes only when a button is pressed.
     */
    public void alert(DDJSApi api, final CallBackFunction callback) {
        if (api.params == null) {
            DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134));
            callback.onCallBack(DDJsonUtils.toJson(bean));
            return;
        }
        String title = api.params.get("title") == null ? "" : "" + api.params.get("title");
        String msg = api.params.get("msg") == null ? "" : "" + api.params.get("msg");
        String btnOk = api.params.get("btnOk") == null ? "" : "" + api.params.get("btnOk");
        String btnCancel = api.params.get("btnCancel") == null ? "" : "" + api.params.get("btnCancel");

        DDAlert.showAlertDialog(mContext, title, msg, btnCancel, btnOk, new DDAlert.OnAlertDialogCancelListener() {

            @Override
            public void onCancel(Dialog dialog) {
                // Cancel replies code 1 and OK replies CODE_OK, each with the button name appended
                // to the same resource string, so the page can tell them apart by code or text.
                DDJsResultBean bean = new DDJsResultBean(1, mContext.getString(R.string.alsavo_string_135) + "btnCancel");
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        }, new DDAlert.OnAlertDialogOkListener() {

            @Override
            public void onOK(Dialog dialog) {
                DDJsResultBean bean = new DDJsResultBean(CODE_OK, mContext.getString(R.string.alsavo_string_135) + "btnOk");
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        });
    }

    /**
     * Replies code 3 when no member is logged in, otherwise a map of profile fields.
     */
    public void getUserInfo(DDJSApi api, CallBackFunction callback) {
        String result = "";
        DDMemberBean member = DDMemberManager.getMember();
        if (member == null) {
            result = DDJsonUtils.toJson(new DDJsResultBean(3, mContext.getString(R.string.alsavo_string_136)));
        } else {
            Map<String, Object> rus = new HashMap<String, Object>();
            rus.put("userId", member.getId());
            rus.put("userName", member.getNick_name());
            rus.put("avatarUrl", member.getAvatar());
            rus.put("telephone", member.getMobile());
            rus.put("memberId", DDMemberManager.getMemberId());
            // Combines the app id and member id; app id 12 with member id 345 gives
            // "Alsavo12_345".
            rus.put("alsaVoUid", "Alsavo" + DDConfig.getAppId() + "_" + member.getId());
            result = DDJsonUtils.toJson(new DDJsResultBean(CODE_OK, "success", rus));
        }
        callback.onCallBack(result);
    }

    /**
     * Collects app identity and version fields into a map and always replies CODE_OK.
     */
    public void getAppInfo(DDJSApi api, CallBackFunction callback) {
        String result = "";
        Map<String, Object> rus = new HashMap<String, Object>();
        rus.put("name", DDConfig.getAppName());
        rus.put("appid", String.valueOf(DDConfig.getAppId()));
        rus.put("guid", DDConfig.getGUID());
        rus.put("copyright", DDConfig.getCopyright());
        rus.put("versionName", DDSystemUtils.getAppVersionNumber());
        rus.put("versionCode", DDSystemUtils.getAppVersionCode());
        // A debug type of 1 reports "debug"; every other value reports "release".
        rus.put("versionType", DDConfig.getDebugType() == 1 ? "debug" : "release");
        result = DDJsonUtils.toJson(new DDJsResultBean(CODE_OK, "success", rus));
        callback.onCallBack(result);
    }

    /**
     * Replies asynchronously from the location listener: code 4 on failure, otherwise the address
     * and the coordinates.
     */
    public void getLocation(DDJSApi api, final CallBackFunction callback) {
        DDMap.location(mContext, new DDLocationListener() {

            @Override
            public void onLocationFail(String error) {
                // The listener's error text is not passed on; the page only gets a fixed resource
                // message.
                DDJsResultBean bean = new DDJsResultBean(4, mContext.getString(R.string.alsavo_string_137));
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }

            @Override
            public void onGetLocation(DDLocationInfo bundle) {
                Map<String, Object> rus = new HashMap<String, Object>();
                rus.put("address", bundle.getAddStr());
                // Coordinates are sent as strings built by concatenation rather than as numbers.
                rus.put("latitude", "" + bundle.getLatitude());
                rus.put("longitude", "" + bundle.getLongitude());
                DDJsResultBean bean = new DDJsResultBean(CODE_OK, "success", rus);
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        });
    }

    public void getDevice(DDJSApi api, CallBackFunction callback) {
        String result = "";
        Map<String, Object> rus = new HashMap<String, Object>();
        // Device and program strings pass through utf8Encode; siteId and appId below are sent as
        // given.
        rus.put("system", DDStringUtils.utf8Encode(DDSystemUtils.getSystem()));
        rus.put("types", DDStringUtils.utf8Encode(DDSystemUtils.getTypes()));
        rus.put("programName", DDStringUtils.utf8Encode(DDSystemUtils.getProgramName()));
        rus.put("programVersion", DDStringUtils.utf8Encode(DDSystemUtils.getAppVersionNumber()));
        rus.put("devicesToken", DDStringUtils.utf8Encode(DDSystemUtils.getDeviceToken()));
        rus.put("imei", DDStringUtils.utf8Encode(DDSystemUtils.getIMEI()));
        rus.put("iccid", DDStringUtils.utf8Encode(DDSystemUtils.getICCID()));
        rus.put("siteId", DDConfig.getSiteId());
        rus.put("appId", DDConfig.getAppId() + "");
        result = DDJsonUtils.toJson(new DDJsResultBean(CODE_OK, "success", rus));
        callback.onCallBack(result);
    }

    /**
     * Reads the push id synchronously from the URI controller and sends it back, or an empty
     * string when none is returned.
     */
    public void getPushToken(DDJSApi api, CallBackFunction callback) {
        String objectUrl = "alsavo://push/get_installtion_id";
        // The cast assumes openUri returns a String or null for this URI; any other type throws
        // and doAction turns it into CODE_METHOD_ERROR.
        String process = (String) DDUriController.openUri(mContext, objectUrl);

        Map<String, Object> rus = new HashMap<String, Object>();
        rus.put("pushToken", TextUtils.isEmpty(process) ? "" : process);
        String result = DDJsonUtils.toJson(new DDJsResultBean(CODE_OK, "success", rus));
        callback.onCallBack(result);
    }

    public void getNetwork(DDJSApi api, CallBackFunction callback) {
        String nettype = DDSystemUtils.getNetType();
        Map<String, Object> rus = new HashMap<String, Object>();
        // An empty network type is reported as "NONE".
        rus.put("network", TextUtils.isEmpty(nettype) ? "NONE" : nettype);
        String result = DDJsonUtils.toJson(new DDJsResultBean(CODE_OK, "success", rus));
        callback.onCallBack(result);
    }

    /**
     * Opens the image pager at the requested index. On success nothing is sent back; only missing
     * or empty input gets an error reply.
     */
    public void previewPic(DDJSApi api, CallBackFunction callback) {
        String result = "";
        // "" + value turns a present value into text, so only a missing key or an empty rendering
        // fails this check.
        if (api.params == null || api.params.get("pics") == null || TextUtils.isEmpty("" + api.params.get("pics"))) {
            result = DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134)));
        } else {
            // The casts expect "pics" to arrive as an ArrayList of strings and "position" as a
            // Double, the types the parsed JSON is assumed to use for arrays and numbers.
            ArrayList<String> list = (ArrayList<String>) api.params.get("pics");
            if (list.size() == 0) {
                result = DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_138)));
            } else {
                String[] pics = new String[list.size()];
                list.toArray(pics);
                Double tmp = (Double) api.params.get("position");
                int position = tmp != null ? tmp.intValue() : 0;
                // Clamps the index into range: with 3 pictures, -1 becomes 0 and 5 becomes 2; a
                // missing position starts at 0.
                if (position < 0) {
                    position = 0;
                }
                if (position >= list.size()) {
                    position = list.size() - 1;
                }
                // 启动图片浏览器
                if (getContext() instanceof Activity)
                    DDController.goToImagePager((Activity) getContext(), position, pics);
                // The pager opens only when the context is an Activity; either way the method
                // returns without a reply.
                return;
            }
        }
        callback.onCallBack(result);
    }

    /**
     * Opens the share menu only for an Activity context and sends no reply. A missing key becomes
     * the text "null" through concatenation.
     */
    public void share(DDJSApi api, CallBackFunction callback) {
        if (api.params == null) {
            DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134));
            callback.onCallBack(DDJsonUtils.toJson(bean));
            return;
        }
        if (getContext() instanceof Activity) {
            String title = "" + api.params.get("title");
            String content = "" + api.params.get("content");
            String turl = "" + api.params.get("url");
            String picurl = "" + api.params.get("picurl");
            DDShareGridMenuView.showMenu(mContext, title, content, turl, picurl, "");
        }
    }

    /**
     * A missing msg shows the text "null". The duration defaults to 2 when absent or unparsable.
     */
    public void toast(DDJSApi api, CallBackFunction callback) {
        if (api.params == null) {
            DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134));
            callback.onCallBack(DDJsonUtils.toJson(bean));
            return;
        }
        String title = "" + api.params.get("msg");
        int duration;
        try {
            if (api.params.containsKey("duration")) {
                duration = DDConvertUtils.toInt("" + api.params.get("duration"), 2);
            } else {
                duration = 2;
            }
        } catch (Exception e) {
            duration = 2;
        }
        // The duration value goes straight to DDToast.makeText without any conversion.
        DDToast.makeText(getContext(), title, duration).show();
    }

    /**
     * Ignores its input beyond logging eventName and pushes a fixed event map to the page through
     * send instead of replying on the callback.
     */
    public void testEvent(DDJSApi api, CallBackFunction callback) {
        if (api.params == null) {
            DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134));
            callback.onCallBack(DDJsonUtils.toJson(bean));
            return;
        }
        String title = "" + api.params.get("eventName");
        MLog.log("eventName: " + title);
        Map<String, Object> rus = new HashMap<String, Object>();
        rus.put("eventName", "aaaaa");
        rus.put("data", "dddd");
        send(DDJsonUtils.toJson(rus));
    }

    /**
     * Starts a payment with name, brief, price and trade number from params. Only a failure, such
     * as a missing params map or a price that is not a Double, gets a reply.
     */
    public void startPay(DDJSApi api, CallBackFunction callback) {
        try {
            String name = "" + api.params.get("pName");
            String brief = "" + api.params.get("pBrief");
            // The cast requires pPrice to be a number parsed as Double; a string price throws
            // ClassCastException and goes to the catch.
            Double tmp = (Double) api.params.get("pPrice");

            // The parameter key is read as spelled, "outTradNo".
            String outTradeNo = "" + api.params.get("outTradNo");
            String ddPayType = "" + api.params.get("ddPayType");
            DDPay.get().startPay(mContext, name, brief, tmp, outTradeNo, ddPayType);
        } catch (Exception e) {
            DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134));
            callback.onCallBack(DDJsonUtils.toJson(bean));
            MLog.logE("startPay-error");
            e.printStackTrace();
        }
    }

    /**
     * Same parameter reading as startPay, without ddPayType; only errors reach the page.
     */
    public void showPaySheet(DDJSApi api, CallBackFunction callback) {
        try {
            String name = "" + api.params.get("pName");
            String brief = "" + api.params.get("pBrief");
            Double tmp = (Double) api.params.get("pPrice");

            String outTradeNo = "" + api.params.get("outTradNo");
            DDPay.get().showPaySheet(mContext, name, brief, tmp, outTradeNo);
        } catch (Exception e) {
            DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_134));
            callback.onCallBack(DDJsonUtils.toJson(bean));
            MLog.logE("showPaySheet-error");
            e.printStackTrace();
        }
    }

    /**
     * 供js调用，选择地址
     */
    public void selectLocation(DDJSApi api, final CallBackFunction callback) {
        // Replies from the picker callback: code 3 if any of province, city or district is empty,
        // otherwise all three in a map.
        DDAddressUtils.selectLocation(mContext, "", new DDAddressUtils.SelectorListener() {

            @Override
            public void onSelect(String province, String city, String district) {
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                    DDJsResultBean bean = new DDJsResultBean(3, mContext.getString(R.string.alsavo_string_139));
                    callback.onCallBack(DDJsonUtils.toJson(bean));
                    return;
                }
                Map<String, Object> rus = new HashMap<String, Object>();
                rus.put("province", province);
                rus.put("city", city);
                rus.put("district", district);
                DDJsResultBean bean = new DDJsResultBean(CODE_OK, "success", rus);
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        });
    }

    /**
     * 供js调用，预览单独的内容链接的图片
     */
    public void previewImage(DDJSApi api, CallBackFunction callback) {
        // A missing imgUrl becomes the text "null", which is not empty and so counts as a URL
        // here.
        String imgUrl = "" + api.params.get("imgUrl");
        if (mTextHelper != null && !TextUtils.isEmpty(imgUrl)) {
            mTextHelper.openImageUrl(mContext, imgUrl);
        } else {
            // Without the mixed-text helper, or with an empty URL, the page first gets
            // CODE_NO_METHOD_AUTH.
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_140))));
            // Even after that error reply, a non-empty URL still opens in the generic photo
            // viewer.
            if (!TextUtils.isEmpty(imgUrl)) {
                DDUriController.openUri(mContext, "alsavo://photos/viewer", new String[]{imgUrl});
            }
        }
    }

    /**
     * 供js调用，隐藏图文，跳转到内容的页面
     */
    public void gotoContent(DDJSApi api, CallBackFunction callback) {
        // The gotoContent, gotoRichText and gotoCommentsList calls need a mixed-text helper set
        // through setMixTextHelper; without one they reply CODE_NO_METHOD_AUTH.
        if (mTextHelper == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_140))));
            return;
        }
        mTextHelper.gotoContent();
    }

    /**
     * 供js调用，富文本跳到内容的指定区域
     */
    public void gotoRichText(DDJSApi api, CallBackFunction callback) {
        if (mTextHelper == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_140))));
            return;
        }
        // A missing fieldId is passed on as the text "null".
        String fieldId = "" + api.params.get("fieldId");
        mTextHelper.gotoRichText(fieldId);
    }

    /**
     * 供js调用，跳转到内容的评论列表
     */
    public void gotoCommentsList(DDJSApi api, CallBackFunction callback) {
        if (mTextHelper == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_140))));
            return;
        }
        mTextHelper.gotoCommentsList();
    }

    /**
     * 供js调用，播放视频
     */
    public void gotoVideo(DDJSApi api, CallBackFunction callback) {
        // Unlike gotoPhotos, a missing contentId becomes an empty string here and is refused.
        String contentId = api.params.get("contentId") == null ? "" : "" + api.params.get("contentId");
        if (mTextHelper != null && !TextUtils.isEmpty(contentId)) {
            mTextHelper.openVideoUrl(contentId);
        } else {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_140))));

        }
    }

    /**
     * 供js调用，浏览图片
     */
    public void gotoPhotos(DDJSApi api, CallBackFunction callback) {
        // A missing contentId becomes "null" and passes the emptiness check.
        String contentId = "" + api.params.get("contentId");
        if (mTextHelper != null && !TextUtils.isEmpty(contentId)) {
            mTextHelper.openImageUrls(contentId);
        } else {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_140))));
        }
    }

    /**
     * 供js调用，根据uri
     */
    public void openByUri(DDJSApi api, final CallBackFunction callback) {
        // Opens the URI through the controller only when a mixed-text helper is set. The
        // controller callback decides the reply.
        String uri = "" + api.params.get("url");
        if (mTextHelper != null && !TextUtils.isEmpty(uri)) {
            DDUriController.openUri(mContext, uri, new DDUriCallback() {

                @Override
                public void success(Object obj) {
                    // A result is forwarded as its raw toString, not wrapped in a DDJsResultBean;
                    // a null result sends nothing.
                    if (obj != null) {
                        callback.onCallBack(obj.toString());
                    }
                }

                @Override
                public void error(DDException e) {
                    DDJsResultBean bean = new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_140));
                    callback.onCallBack(DDJsonUtils.toJson(bean));
                }
            });
        } else {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_140))));
        }
    }

    /****************************************** 录音接口 ******************************************/

    public void startRecord(DDJSApi api, CallBackFunction callback) {
        // Starts recording and sends no reply; the file arrives later through the callback
        // registered by stopRecord.
        DDUriController.openUri(mContext, "alsavo://audio/start_record");
    }

    public void stopRecord(DDJSApi api, CallBackFunction callback) {
        // The record_end listener is registered before the stop URI is opened, keeping the page's
        // callback in place for the finished file.
        onVoiceRecordEnd(api, callback);//录制完成后回调 录制完成的音频文件
        DDUriController.openUri(mContext, "alsavo://audio/stop_record");
    }

    /**
     * 录制完成回调
     */
    public void onVoiceRecordEnd(DDJSApi api, final CallBackFunction callback) {
        // On success a File result is uploaded and the upload result becomes the reply. A null or
        // non-File result sends nothing.
        DDUriController.openUri(mContext, "alsavo://audio/record_end", new DDUriCallback() {

            @Override
            public void success(Object obj) {
                if (obj == null) return;
                if (obj instanceof File) {
                    File file = (File) obj;
                    uploadMedia(file.getAbsolutePath(), callback);
                }
            }

            @Override
            public void error(DDException e) {
                if (callback == null) return;
                DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, e.getMessage());
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        });
    }

    /**
     * Uploads a local media file and replies with the "m3u8" value of the first returned object as
     * the message. A missing or empty path gets an error reply, and a null callback is tolerated
     * on every path.
     */
    private void uploadMedia(String path, final CallBackFunction callback) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            if (callback != null) {
                callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_141))));
            }
            return;
        }

        DDUploadRest.get().uploadMedia(path, new ObjectRCB<JSONArray>() {

            @Override
            public void onSuccess(JSONArray array) {
                DDLog.e("DDWebView", String.valueOf(array));
                if (callback == null) return;
                DDJsResultBean bean = null;
                // An empty or null array, or a first element that is not an object, gives the
                // upload-failure message instead.
                if (array != null && array.length() > 0) {
                    try {
                        JSONObject o = array.getJSONObject(0);
                        bean = new DDJsResultBean(CODE_OK, DDJsonUtils.parseJsonBykey(o, "m3u8"));
                        callback.onCallBack(DDJsonUtils.toJson(bean));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_143));
                        callback.onCallBack(DDJsonUtils.toJson(bean));
                    }
                } else {
                    bean = new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_143));
                    callback.onCallBack(DDJsonUtils.toJson(bean));
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, code.msg);
                    callback.onCallBack(DDJsonUtils.toJson(bean));
                }
            }
        });
    }

    /****************************************** 播放接口 ******************************************/
    public void playVoice(DDJSApi api, CallBackFunction callback) {
        // The value goes into the query unencoded; a missing key yields the text "null".
        String url = String.valueOf(api.params.get("record_url"));
        DDUriController.openUri(mContext, "alsavo://audio/play_voice/?record_url=" + url);
    }

    public void pauseVoice(DDJSApi api, CallBackFunction callback) {
        DDUriController.openUri(mContext, "alsavo://audio/pause_voice");
    }

    public void stopVoice(DDJSApi api, CallBackFunction callback) {
        DDUriController.openUri(mContext, "alsavo://audio/stop_voice");
    }

    /**
     * Registers for the play-end notification. It replies CODE_OK on success and the error message
     * on failure, and does nothing when the callback is null.
     */
    public void onVoicePlayEnd(DDJSApi api, final CallBackFunction callback) {
        DDUriController.openUri(mContext, "alsavo://audio/voice_end", new DDUriCallback() {

            @Override
            public void success(Object obj) {
                if (callback == null) return;
                DDJsResultBean bean = new DDJsResultBean(CODE_OK, mContext.getString(R.string.alsavo_string_142));
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }

            @Override
            public void error(DDException e) {
                if (callback == null) return;
                DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, e.getMessage());
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        });
    }

    /****************************************** 图片接口 ******************************************/
    public void chooseImage(DDJSApi api, final CallBackFunction callback) {
        // Reading count as a float and truncating accepts both 3 and 3.0 as three; a missing or
        // unparsable value gives 1.
        int count = (int) DDConvertUtils.toFloat("" + api.params.get("count"), 1);//选取图片的个数
        // The current time in milliseconds serves as the tag linking the selector activity to this
        // callback, so two calls in the same millisecond would share one tag.
        final String random = String.valueOf(System.currentTimeMillis());

        //注册选择图片的事件回调
        DDImageCallbackManager.get().addCallback(random, new DDImageCallbackManager.SelectorCallback() {

            @Override
            public void onSuccess(List<String> paths) {
                // Cancelling or picking nothing sends no reply.
                if (paths == null || paths.isEmpty() || callback == null) return;
                String result = DDJsonUtils.toJson(paths);
                DDLog.e("DDWebView", "chooseImage : " + result);
                DDJsResultBean bean = new DDJsResultBean(CODE_OK, result);
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        });

        //启动选择图片activity
        Intent intent = new Intent(mContext, ImageSelectorActivity.class);
        // The selector activity receives the tag and the maximum count as extras.
        intent.putExtra("tag", random);
        intent.putExtra("count_max_image", count);
        // The activity is started from mContext, so a non-Activity context needs the platform's
        // new-task handling to succeed.
        mContext.startActivity(intent);
    }

    /**
     * Uploads local image paths from "imgs" and replies with a JSON array of DDImage strings. An
     * empty or missing list gets the upload-failure message.
     */
    public void uploadImage(DDJSApi api, final CallBackFunction callback) {
        // 这里过来上传图片的，图片url数组（本地路径）
        ArrayList<String> list = (ArrayList<String>) api.params.get("imgs");
        // 判断是否有内容
        if (list != null && list.size() > 0) {
            DDUploadRest.get().uploadImages(list, "image/", new ObjectRCB<JSONArray>() {

                @Override
                public void onSuccess(JSONArray array) {
                    if (callback == null) return;
                    JSONArray result = new JSONArray();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each returned element is parsed into DDImage and added as its
                            // toString; an element whose read throws JSONException is skipped, so
                            // the result can be shorter than the input.
                            try {
                                //上传到服务器， 返回的图片数组
                                result.put(DDJsonUtils.parseBean(array.getString(i), DDImage.class).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //返回给前端页面，为图片上传后，远程url的一个json数组
                    DDJsResultBean bean = new DDJsResultBean(CODE_OK, result.toString());
                    callback.onCallBack(DDJsonUtils.toJson(bean));
                }

                @Override
                public void onError(NetCode code) {
                    if (callback != null) {
                        DDJsResultBean bean = new DDJsResultBean(CODE_METHOD_ERROR, code.msg);
                        callback.onCallBack(DDJsonUtils.toJson(bean));
                    }
                }
            });
        } else {//如果传入的图片数组为空，则返回上传失败!
            if (callback != null) {
                callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext.getString(R.string.alsavo_string_143))));
            }
        }
    }

    /**
     * Pushes an unsolicited event to the page through the bridge's send, as a JSON map of
     * eventName and data, for example the EVENT_NetWorkChanged name with its payload.
     */
    public void sendEvent(String eventName, Object data) {
        Map<String, Object> rus = new HashMap<String, Object>();
        rus.put("eventName", eventName);
        rus.put("data", data);
        send(DDJsonUtils.toJson(rus));
    }

    /**
     * 检查JSSDK合法性.
     *
     * @param enable:true检查合法性,false不检查
     */
    public void setJssdkCheckEnable(boolean enable) {
        // Turning the check off sends every request straight to doAction, so any reachable public
        // method can be called from any loaded host.
        jssdkCheckEnable = enable;
    }

    /**
     * Compared with the id saved in "web-read-loc" to decide whether onPageFinished restores the
     * scroll offset.
     */
    String contentId;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    class Handler2 {
        /**
         * Script-interface calls arrive on a background thread, so the layer change is posted to
         * mHandler.
         */
        @JavascriptInterface
        public void show(final String html) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Hardware layers are used only when the view is hardware accelerated and
                        // the markup contains an embed, object or video element; all other cases
                        // use a software layer.
                        if (isHardwareAccelerated()) {
                            Document doc = Jsoup.parse(html);
                            // For example markup holding a single video tag has a select size of
                            // 1, so hasVideo is true.
                            boolean hasVideo = (doc.select("embed").size() > 0) || (doc.select("object").size() > 0) || (doc.select("video").size() > 0);
                            if (hasVideo) {
                                setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            } else {
                                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                        } else {
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Helper for mixed text-and-image content; the content navigation methods need it set and
     * refuse with CODE_NO_METHOD_AUTH otherwise.
     */
    DDMixTextHelper mTextHelper;

    public void setMixTextHelper(DDMixTextHelper textHelper) {
        mTextHelper = textHelper;
    }

    /**
     * 使用Native协议打开url后是否需要关闭web界面。
     */
    protected boolean isFinishAfterOpenNativeProtocolUrl(String url) {
        // Default policy: after an external app opens from a non-web link, the hosting activity is
        // finished. Subclasses return false to keep it open.
        return true;
    }

    /**
     * Subclass hook run before built-in routing; returning true consumes the URL, and the default
     * false leaves routing to the rules in the WebViewClient.
     */
    protected boolean onShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

}

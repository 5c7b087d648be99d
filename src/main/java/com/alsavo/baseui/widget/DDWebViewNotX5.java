/*
 * Hosts web pages inside a WebView and lets page scripts call native features. The constructor
 * configures settings and installs the JS interface, the bridge handler, a download listener and a
 * client. The client routes each link by its scheme and by outlinkType. Each bridge message is
 * parsed into a DDJSApi. Unless jssdkCheckEnable is off, it is checked against a per-host list of
 * allowed methods, cached in SQLite and refreshed over REST. It is then dispatched by reflection
 * to the public method named after it, which answers through the callback with a JSON
 * DDJsResultBean. Raw HTML given to loadDataWithBaseURL is kept so it can be decorated again when
 * the rich-text size preference changes while the view is attached.
 */
package com.alsavo.baseui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDConvertUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.callback.DDWebViewLifecycleCallback;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.v2.DDMixTextHelper;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDAddressUtils;
import com.alsavo.baseui.utils.DDPay;
import com.alsavo.baseui.utils.DDUserAgentUtils;
import com.alsavo.baseui.utils.RichTextSizeUtils;
import com.alsavo.baseui.webview.BridgeHandler;
import com.alsavo.baseui.webview.BridgeWebViewNotX5;
import com.alsavo.baseui.webview.CallBackFunction;
import com.alsavo.baseui.webview.DDJsResultBean;
import com.alsavo.baseui.webview.IJSBridgeDelegate;
import com.alsavo.commons.bean.DDJSApi;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDValidUrl;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Implements the preference listener so that onAttachedToWindow can register this view and
 * re-render stored HTML when the text size setting changes.
 */
public class DDWebViewNotX5 extends BridgeWebViewNotX5 implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Reported to pages as "version" by checkJsApi.
     */
    public static final String WEBVIEW_VERSION = "1.0";
    public static final String EVENT_UserLoginState = "UserLoginState";
    public static final String EVENT_NetWorkChanged = "NetWorkChanged";

    /**
     * Result codes placed in DDJsResultBean. 0 is success. 11 is used when the allowed-method list
     * cannot be fetched, 12 when a method is not allowed or mTextHelper is missing, 13 when no
     * matching public method exists, and 14 for bad input or a failing handler. Some handlers use
     * the literal codes 1, 3 or 4 instead.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_NET_ERROR = 10;
    public static final int CODE_NO_AUTH = 11;
    public static final int CODE_NO_METHOD_AUTH = 12;
    public static final int CODE_NO_METHOD_SUPPORT = 13;
    /**
     * Created in the constructor, so it posts to the thread that built the view; Handler2 uses it
     * to leave the JavaScript interface thread before touching the view.
     */
    private Handler mHandler;
    public static final int CODE_METHOD_ERROR = 14;

    /**
     * Choose what shouldOverrideUrlLoading does with links that have no special scheme: load them
     * here, or open them in an in-app web screen, the browser, or either one depending on a
     * _ddtarget=push marker.
     */
    public static final int OUTLINK_TO_SELF = 1;
    public static final int OUTLINK_TO_H5 = 2;
    public static final int OUTLINK_TO_BROWSER = 3;
    public static final int OUTLINK_TO_DDTARGET = 4;

    private int outlinkType = OUTLINK_TO_SELF;

    /**
     * Receives the nav bar, nav menu, title and exit requests from the page; while it is null
     * those bridge calls do nothing and send no reply.
     */
    private IJSBridgeDelegate jsBridge;
    private IOnReceivedError onReceivedError;
    /**
     * Pending file-chooser callbacks, one for the single-Uri form and one for the array form;
     * onActivityResult delivers to at most one of them and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageNew;

    public void setJSBridge(IJSBridgeDelegate jsBridge) {
        this.jsBridge = jsBridge;
    }

    /**
     * The construction context, used for resource strings, dialogs and starting activities; some
     * handlers cast getContext() to Activity.
     */
    private Context mContext;
    private IOnPageLoaded onPageLoaded;
    private DDWebViewLifecycleCallback mLifecycleCallback;

    /**
     * Settings are applied first, then the user agent, the JavaScript interface, the bridge
     * handler, the download listener and finally the client, which holds all of the link routing.
     */
    public DDWebViewNotX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHandler = new Handler();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDisplayZoomControls(false);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        settings.setUseWideViewPort(true);
        settings.setNeedInitialFocus(false);
        settings.setEnableSmoothTransition(true);
        settings.setAllowContentAccess(false);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Database and geolocation storage go under app-private directories obtained from getDir.
        settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        // LOAD_NO_CACHE makes each load fetch from the network instead of using cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        // Below KitKat, automatic image loading starts off and onPageFinished turns it on, so
        // images are fetched only after the page text has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        // Appends the app's marker to the default user agent; if that fails, the default agent
        // stays in place.
        try {
            getSettings().setUserAgentString(
                    DDUserAgentUtils.getAppUserAgentString(getSettings()
                            .getUserAgentString()));

        } catch (Exception e) {
        }

        // Exposes Handler2 to page scripts as window.handler, so the page can call
        // handler.show(html) to pick the layer type.
        addJavascriptInterface(new Handler2(), "handler");

        // Every script call on the "webviewBridge" channel goes through parseMethod, which answers
        // through the given callback.
        registerHandler("webviewBridge", new BridgeHandler() {
            @Override
            public void handler(String jsJson, CallBackFunction callback) {
                parseMethod(jsJson, callback);
            }
        });

        // Downloads are passed to an ACTION_VIEW intent for the URL; any failure, for example no
        // app to handle it, is swallowed and nothing is downloaded.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        setWebViewClient(new BridgeWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for an empty URL stops the WebView from trying to load it.
                if (TextUtils.isEmpty(url)) return true;
                messageInit(url);
                // Bridge URLs are consumed here so the WebView never navigates to them.
                if (url.startsWith("yy://return/") || url.startsWith("yy://")) {
                    return true;
                } else if (url.startsWith("alsavo://")) {
                    DDUriController.openUri(getContext(), url);
                } else if (("" + url).startsWith("tel:")) {
                    // 拨打电话
                    DDUtil.makeCall(getContext(), url.substring(4));
                } else if (("" + url).startsWith("sms:")) {
                    // 发送短信
                    DDUtil.sendMessage(getContext(), url.substring(4), "");
                } else if (("" + url).startsWith("mailto:")) {
                    // 发送邮件
                    DDUtil.sendEmail(getContext(), url.substring(7), "", "");
                } else {
                    // In OUTLINK_TO_SELF mode, a non-http(s) link that some app can handle is
                    // opened in that app and the hosting Activity is finished. If no app resolves
                    // it, control falls to return false and the WebView loads it. http(s) links
                    // also return false and load in place.
                    if (outlinkType == OUTLINK_TO_SELF) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            // 其他类型的链接
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));

                            if (intent.resolveActivity(getContext()
                                    .getPackageManager()) != null) {
                                getContext().startActivity(intent);

                                ((Activity) getContext()).finish();
                                return true;
                            }
                        }
                    } else {
                        // The hit-test type tells a user tap on a link, which has a known type,
                        // apart from a navigation started by script or redirect, which reports
                        // UNKNOWN_TYPE.
                        HitTestResult hitTestResult = getHitTestResult();
                        if (hitTestResult != null
                                && hitTestResult.getType() != HitTestResult.UNKNOWN_TYPE) {// 有type代表是被点击的，需要跳到新窗口
                            if (outlinkType == OUTLINK_TO_H5) {
                                DDController.goToWebView(getContext(), url);
                            } else if (outlinkType == OUTLINK_TO_BROWSER) {
                                DDController.goToBrowser(getContext(), url);
                            } else if (outlinkType == OUTLINK_TO_DDTARGET) {
                                // 点击的链接带有_ddtarget=push时在应用内网页打开，否则用浏览器打开
                                if (hitTestResult.getType() == HitTestResult.SRC_ANCHOR_TYPE &&
                                        url.contains("_ddtarget=push")) {
                                    DDController.goToWebView(getContext(), url);
                                } else {
                                    DDController.goToBrowser(getContext(), url);
                                }
                            } else {
                                // An outlinkType outside the four constants lets the WebView load
                                // the URL itself.
                                return false;
                            }
                            // The link was handed to another screen, so true keeps this view from
                            // also loading it.
                            return true;
                        } else {
                            // 默认在原有窗口打开
                            if (url.startsWith("http://")
                                    || url.startsWith("https://")) {
                                view.loadUrl(url);
                            }
                        }
                    }
                    return false;
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Turns image loading back on for the pre-KitKat case that the constructor started
                // with it off.
                if (!getSettings().getLoadsImagesAutomatically()) {
                    getSettings().setLoadsImagesAutomatically(true);
                }

                if (onPageLoaded != null) {
                    onPageLoaded.pageLoaded(view, url);
                }
                getSettings().setBlockNetworkImage(false);
                try {
                    // The read position is stored as "contentId:scrollY". With a value of "42:880"
                    // and contentId "42", the page scrolls to y=880. A missing value, a value with
                    // no colon or a non-numeric offset throws and is only logged.
                    String read_loc = DDSettingSharePreference.getSp().getString(
                            "web-read-loc");
                    String[] read_loc_arr = read_loc.split(":");

                    if (!TextUtils.isEmpty(read_loc) && read_loc_arr != null
                            && !TextUtils.isEmpty(read_loc_arr[0])
                            && read_loc_arr[0].equals(contentId)) {
                        view.scrollTo(0, Integer.parseInt(read_loc.split(":")[1]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Pages from this one host get a hardware layer, which overrides whatever Handler2
                // chose.
                if(url.contains("www.partner-site.example")){
                    setLayerType(LAYER_TYPE_HARDWARE,null);
                }
                // The lifecycle callback is told last, after images are unblocked and the read
                // position is restored.
                if (mLifecycleCallback != null) {
                    mLifecycleCallback.onPageFinished(view, url);
                }
            }

            // The base client handles the error first, then the optional listener is told.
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
     * Time in milliseconds of the last ACTION_UP, as read by dispatchTouchEvent.
     */
    long preTouchTime = 0;

    /**
     * An ACTION_UP that comes within the double-tap timeout of the previous one is consumed, so
     * the WebView never sees the second release. If the timeout were 300 ms, releases at 1000 and
     * 1200 consume the second, and releases at 1000 and 1400 pass both. A consumed release still
     * updates preTouchTime, so a quick third tap is also consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            long nowTime = System.currentTimeMillis();
            if ((nowTime - preTouchTime) <= ViewConfiguration.getDoubleTapTimeout()) {//双击事件单独处理
                preTouchTime = nowTime;
                return true;
            }
            preTouchTime = nowTime;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnLifecycleCallback(DDWebViewLifecycleCallback callback) {
        mLifecycleCallback = callback;
    }

    public int getOutlinkType() {
        return outlinkType;
    }

    /**
     * The load is posted to the view's message queue, so callers on any thread run it on the UI
     * thread after pending work. The client's in-place loads also pass through here.
     */
    @Override
    public void loadUrl(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrlOO(url);
            }
        });
    }

    /**
     * Calls super.loadUrl directly, so it does not recurse into the posting override; empty URLs
     * are dropped.
     */
    private void loadUrlOO(String url) {
        if (TextUtils.isEmpty(url)) return;
        super.loadUrl(url);
    }

    public void setOutlinkType(int outlinkType) {
        this.outlinkType = outlinkType;
    }

    public void setOnPageLoaded(IOnPageLoaded ionPageLoaded) {
        this.onPageLoaded = ionPageLoaded;
    }

    public void setOnReceivedError(IOnReceivedError onReceivedError) {
        this.onReceivedError = onReceivedError;
    }

    public void setUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri[]> mUploadMessageNew,
                                 String acceptType) {
        this.mUploadMessageNew = mUploadMessageNew;
    }

    /**
     * A Uri is taken only from a RESULT_OK result that has data; otherwise null is delivered,
     * which reports a cancelled pick. The single-Uri callback wins if both are set, and each
     * callback is cleared after it fires once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        } else if (mUploadMessageNew != null) {
            // With no Uri the array callback gets null, not an empty array.
            mUploadMessageNew.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mUploadMessageNew = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Invalidates on every measure pass, so each layout change also redraws.
        this.invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    class Handler2 {
        @JavascriptInterface
        public void show(final String data) {
            // JavaScript interface calls arrive on a WebView background thread, so the layer
            // change is posted to mHandler to run on the view's thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A hardware layer is used only when the view is hardware accelerated and
                        // the HTML holds an embed, object or video element; for example, "<video
                        // src=a.mp4>" gives a hardware layer. All other cases get a software
                        // layer, and parse errors are only logged.
                        if (DDWebViewNotX5.this.isHardwareAccelerated()) {
                            // 页面含有插件或视频时使用硬件层
                            boolean needHardware = false;
                            if (Jsoup.parse(data).select("embed").size() > 0
                                    || Jsoup.parse(data).select("object").size() > 0) {
                                needHardware = true;
                            }
                            if (Jsoup.parse(data).select("video").size() > 0) {
                                needHardware = true;
                            }
                            if(needHardware){
                                setLayerType(LAYER_TYPE_HARDWARE, null);
                            }else{
                                setLayerType(LAYER_TYPE_SOFTWARE, null);
                            }
                        }else{
                            setLayerType(LAYER_TYPE_SOFTWARE, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * If the JSON does not parse or has no api, the reply is CODE_METHOD_ERROR. With checking off,
     * the call is dispatched at once. Otherwise the host's cached allowed-method row decides
     * whether a REST refresh comes before the method check in doMethod.
     */
    private void parseMethod(String jsJson, final CallBackFunction callback) {
        final DDJSApi jsApi = DDJsonUtils.parseBean(jsJson, DDJSApi.class);
        if (jsApi == null || jsApi.api == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext
                    .getString(R.string.alsavo_string_134))));
            return;
        }

        if (!jssdkCheckEnable) {
            doAction(jsApi, callback);
            return;
        }

        // The cache key always uses the http scheme, so http and https pages of one host share a
        // single row.
        final String host = "http://" + DDUtil.getHost(getUrl());

        MLog.log("data : " + jsJson);

        final DDSqlite db = DDSqlite.create(getContext());

        // sqlEscapeString quotes and escapes the host so it can sit inside the WHERE clause.
        final DDValidUrl vurl = db.findByWhere(DDValidUrl.class, "url=" + DatabaseUtils.sqlEscapeString(host));

        boolean needRequest = false;
        boolean notHave = false, expire = false, notInclude = false;

        // Only for debug calls: a missing row, or one with expireIn 0 as written after a failed
        // fetch, counts as not cached.
        if (jsApi.api.debug) {
            if (vurl == null || vurl.expireIn == 0) {// 没有缓存
                notHave = true;
            }
        }

        // validtime is in milliseconds and expireIn in seconds. With validtime 1,000,000 and
        // expireIn 7200, the row stays valid until 8,200,000 ms. A row with expireIn 0 has expired
        // already, so the next call fetches again.
        if(vurl == null || vurl.validtime + vurl.expireIn * 1000 < System.currentTimeMillis()){
            // 没有缓存或缓存已过期，需要请求一次api
            expire = true;
        }

        // Only for debug calls: a substring test of the method name against the cached
        // comma-joined list triggers a refresh when the name is absent.
        if (jsApi.api.debug && vurl != null && !(""+vurl.apilist).contains(""+jsApi.api.method)) {// 缓存中的api.list没有查到访问的method，需要请求一次api
            notInclude = true;
        }

        needRequest = notHave || expire || notInclude;
        if (needRequest) {
            DDRest.GET("js_sdk/api/?link=" + host, new ObjectRCB<String>() {

                @Override
                public void onSuccess(String t) {

                    // A response that is not JSON gets CODE_NO_AUTH and leaves the cache
                    // untouched.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(t);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_AUTH,
                                mContext.getString(R.string.alsavo_string_129))));
                        return;
                    }
                    DDValidUrl newUrl = new DDValidUrl();

                    // apiList is expected as JSON array text. Anything shorter than 2 characters
                    // is refused, and for longer values the substring call strips the outer
                    // brackets, turning ["a","b"] into "a","b".
                    String apiList = DDJsonUtils.parseJsonBykey(jsonObject,
                            "apiList");
                    if (apiList == null || apiList.length() < 2) {
                        callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_AUTH,
                                mContext.getString(R.string.alsavo_string_129))));
                        return;
                    }
                    newUrl.validtime = System.currentTimeMillis();
                    // expire_in is in seconds and falls back to 7200 when it is absent or does not
                    // convert.
                    newUrl.expireIn = DDConvertUtils.toLong(DDJsonUtils
                            .parseJsonBykey(jsonObject, "expire_in"), 7200);
                    newUrl.url = host;
                    newUrl.apilist = apiList.substring(1, apiList.length() - 1);
                    // Inserts when there was no cached row, otherwise updates it; the method is
                    // then checked against the fresh list.
                    if (vurl == null) {
                        db.save(newUrl);
                    } else {
                        db.update(newUrl);
                    }
                    doMethod(newUrl, jsApi, callback);
                }

                @Override
                public void onError(NetCode err) {
                    // A failed fetch stores a row with expireIn 0, so the next call sees it as
                    // expired and fetches again. A storage failure is only logged, and the page
                    // still gets CODE_NO_AUTH followed by the error message.
                    DDValidUrl vurl2 = new DDValidUrl();
                    vurl2.validtime = System.currentTimeMillis();
                    vurl2.expireIn = 0;
                    vurl2.url = host;
                    try {
                        if (vurl == null) {
                            db.save(vurl2);
                        } else {
                            db.update(vurl2);
                        }
                    } catch (Exception e){
                        MLog.logE("添加DDValidUrl error，host："+host);
                    }
                    DDJsResultBean bean = new DDJsResultBean(CODE_NO_AUTH, mContext
                            .getString(R.string.alsavo_string_129) + err.msg);
                    callback.onCallBack(DDJsonUtils.toJson(bean));
                }
            });
        } else {
            // The cached list is still valid, so the check runs without a request.
            doMethod(vurl, jsApi, callback);
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included, with the exact parameters
     * (DDJSApi, CallBackFunction); for example, "getUserInfo" calls getUserInfo below. A missing
     * method gives CODE_NO_METHOD_SUPPORT. An exception inside the handler arrives wrapped and
     * gives CODE_METHOD_ERROR.
     */
    private void doAction(DDJSApi jsApi, final CallBackFunction callback) {
        String méthod = jsApi.api.method;
        try {
            Method method = this.getClass().getMethod(jsApi.api.method,
                    DDJSApi.class, CallBackFunction.class);
            if (method != null) {
                method.invoke(this, jsApi, callback);
            } else {
                callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(
                        CODE_NO_METHOD_SUPPORT, méthod + mContext.getString(R.string.alsavo_string_130))));
            }
        } catch (NoSuchMethodException e) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(
                    CODE_NO_METHOD_SUPPORT, méthod + mContext.getString(R.string.alsavo_string_130))));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(
                    CODE_METHOD_ERROR, méthod + mContext.getString(R.string.alsavo_string_131))));
        }
    }

    /**
     * Both callers pass a non-null row. The check is a substring test of the method name against
     * the stored list text; on a match the call is dispatched, otherwise the reply is
     * CODE_NO_METHOD_AUTH.
     */
    private void doMethod(DDValidUrl vurl, final DDJSApi jsApi,
                          final CallBackFunction callback) {
        String méthod = jsApi.api.method;
        if (("" + vurl.apilist).contains(méthod)) {
            doAction(jsApi, callback);
        } else {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(
                    CODE_NO_METHOD_AUTH, mContext.getString(R.string.alsavo_string_132) + méthod
                    + mContext.getString(R.string.alsavo_string_133))));
        }
    }

    /**
     * Always answers CODE_OK with a fixed JSON result, which can serve as a round-trip check of
     * the bridge.
     */
    public void test(DDJSApi jsApi, CallBackFunction callback) {
        callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_OK,
                "success", "{\"result\":\"This is Test msg\"}")));
    }

    /**
     * Reads the cached row without refreshing it. The stored text "a","b" becomes the list [a, b]
     * once the quotes are removed and the text is split on commas. With no row, or if the list
     * fails to parse, only the version is returned.
     */
    public void checkJsApi(DDJSApi jsApi, CallBackFunction callback) {
        String host = "http://" + DDUtil.getHost(getUrl());
        DDValidUrl vurl = DDSqlite.create(getContext()).findByWhere(
                DDValidUrl.class, "url=" + DatabaseUtils.sqlEscapeString(host));

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("version", WEBVIEW_VERSION);

        if (vurl != null) {
            try {
                data.put("apilist",
                        Arrays.asList(vurl.apilist.replace("\"", "").split(",")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_OK,
                "success", data)));
    }

    /**
     * Like the other delegate calls below, this sends no reply through the callback.
     */
    public void enableNavBar(DDJSApi jsApi, CallBackFunction callback) {
        if (jsBridge != null) {
            jsBridge.enableNavBar(jsApi);
        }
    }

    public void enableNavMenu(DDJSApi jsApi, CallBackFunction callback) {
        if (jsBridge != null) {
            jsBridge.enableNavMenu(jsApi);
        }
    }

    public void setNavTitle(DDJSApi jsApi, CallBackFunction callback) {
        if (jsBridge != null) {
            jsBridge.setNavTitle(jsApi);
        }
    }

    /**
     * Navigates back only when there is history; otherwise nothing happens.
     */
    public void goBack(DDJSApi jsApi, CallBackFunction callback) {
        if (canGoBack()) {
            goBack();
        }
    }

    public void refresh(DDJSApi jsApi, CallBackFunction callback) {
        reload();
    }

    public void exit(DDJSApi jsApi, CallBackFunction callback) {
        if (jsBridge != null) {
            jsBridge.exit(jsApi);
        }
    }

    /**
     * Routes a URL given by the page and replies only when it is empty. A call with no params map
     * throws, and doAction turns that into CODE_METHOD_ERROR. Prefixes are cut by length: "smsto:"
     * is 6 characters, so "smsto:555" texts "555".
     */
    public void loadUrl(DDJSApi jsApi, CallBackFunction callback) {
        String url = jsApi.params.get("url") == null ? "" : "" + jsApi.params.get("url");
        if (TextUtils.isEmpty(url)) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext
                    .getString(R.string.alsavo_string_134))));
            return;
        }
        if (url.startsWith("tel:")) {
            String number = url.substring(4, url.length());
            DDUtil.makeCall(getContext(), number);
        } else if (url.startsWith("mailto:")) {
            String emailAddress = url.substring(7, url.length());
            DDUtil.sendEmail(getContext(), emailAddress, null, null);
        } else if (url.startsWith("smsto:")) {
            String phoneNumber = url.substring(6, url.length());
            DDUtil.sendMessage(getContext(), phoneNumber, null);
        } else if (url.startsWith("http") || url.startsWith("https")) {
            if (url.contains("_ddtarget=push")) {
                DDController.goToWebView(getContext(), url);
            } else {
                DDController.goToBrowser(getContext(), url);
            }
        } else {
            // Fixed tokens name native screens; the login or user-centre choice depends on whether
            // a member is logged in.
            if ("weather#".equals(url)) {
                DDController.goToWeather(getContext());
            } else if ("userLogin#".equals(url) || "userCenter#".equals(url)) {
                if (DDMemberManager.isLogin()) {
                    DDController.goToUserCenter((Activity) getContext());
                } else {
                    DDController.goToLogin((Activity) getContext());
                }
            } else if (url.startsWith("alsavo://purchase/submit_order")) {
                DDUriController.openUri(getContext(), url);
            } else {
                // Whatever is left is handed to switchWindow with empty title-like arguments.
                DDController.switchWindow(getContext(), "", "", "", url);
            }
        }
    }

    /**
     * Missing keys become empty strings. Cancel replies with code 1 and OK with code 0, each with
     * a resource message followed by the button key name.
     */
    public void alert(DDJSApi jsApi, final CallBackFunction callback) {
        if (jsApi.params == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext
                    .getString(R.string.alsavo_string_134))));
            return;
        }
        String title = jsApi.params.get("title") == null ? "" : "" + jsApi.params.get("title");
        String msg = jsApi.params.get("msg") == null ? "" : "" + jsApi.params.get("msg");
        String btnOk = jsApi.params.get("btnOk") == null ? "" : "" + jsApi.params.get("btnOk");
        String btnCancel = jsApi.params.get("btnCancel") == null ? "" : "" + jsApi.params.get("btnCancel");

        DDAlert.showAlertDialog(mContext, title, msg, btnCancel, btnOk,
                new DDAlert.OnAlertDialogCancelListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        DDJsResultBean bean = new DDJsResultBean(1, mContext
                                .getString(R.string.alsavo_string_135)
                                + "btnCancel");
                        callback.onCallBack(DDJsonUtils.toJson(bean));
                    }
                }, new DDAlert.OnAlertDialogOkListener() {

                    @Override
                    public void onOK(Dialog dialog) {
                        DDJsResultBean bean = new DDJsResultBean(0, mContext
                                .getString(R.string.alsavo_string_135) + "btnOk");
                        callback.onCallBack(DDJsonUtils.toJson(bean));
                    }
                });
    }

    /**
     * Code 3 means no member is logged in. alsaVoUid joins the app id and member id: app 12 and
     * member 345 give "Alsavo12_345".
     */
    public void getUserInfo(DDJSApi jsApi, CallBackFunction callback) {
        String result = null;
        DDMemberBean member = DDMemberManager.getMember();
        if (member == null) {// 用户未登陆
            DDJsResultBean bean = new DDJsResultBean(3, mContext.getString(R.string.alsavo_string_136));
            result = DDJsonUtils.toJson(bean);
        } else {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("userId", member.getId());
            data.put("userName", member.getNick_name());
            data.put("avatarUrl", member.getAvatar());
            data.put("telephone", member.getMobile());
            data.put("memberId", DDMemberManager.getMemberId());
            data.put("alsaVoUid", "Alsavo" + DDConfig.getAppId() + "_"
                    + member.getId());
            DDJsResultBean bean = new DDJsResultBean(0, "success", data);
            result = DDJsonUtils.toJson(bean);
        }
        callback.onCallBack(result);
    }

    /**
     * versionType is "debug" only when DDConfig.getDebugType() returns 1; any other value reports
     * "release".
     */
    public void getAppInfo(DDJSApi jsApi, CallBackFunction callback) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("name", DDConfig.getAppName());
        data.put("appid", String.valueOf(DDConfig.getAppId()));
        data.put("guid", DDConfig.getGUID());
        data.put("copyright", DDConfig.getCopyright());
        data.put("versionName", DDSystemUtils.getAppVersionNumber());
        data.put("versionCode", DDSystemUtils.getAppVersionCode());
        data.put("versionType", DDConfig.getDebugType() == 1 ? "debug" : "release");
        DDJsResultBean bean = new DDJsResultBean(0, "success", data);
        callback.onCallBack(DDJsonUtils.toJson(bean));
    }

    /**
     * Answers asynchronously when the location arrives, with code 4 on failure; coordinates are
     * sent as strings.
     */
    public void getLocation(DDJSApi jsApi, final CallBackFunction callback) {
        DDMap.location(mContext, new DDLocationListener() {

            @Override
            public void onGetLocation(DDLocationInfo locationInfo) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("address", locationInfo.getAddStr());
                data.put("latitude", "" + locationInfo.getLatitude());
                data.put("longitude", "" + locationInfo.getLongitude());
                DDJsResultBean bean = new DDJsResultBean(0, "success", data);
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }

            @Override
            public void onLocationFail(String reason) {
                DDJsResultBean bean = new DDJsResultBean(4, mContext.getString(R.string.alsavo_string_137));
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        });
    }

    /**
     * Device and app strings are passed through utf8Encode before sending; siteId and appId are
     * not.
     */
    public void getDevice(DDJSApi jsApi, CallBackFunction callback) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("system",
                DDStringUtils.utf8Encode(DDSystemUtils.getSystem()));
        data.put("types",
                DDStringUtils.utf8Encode(DDSystemUtils.getTypes()));
        data.put("programName",
                DDStringUtils.utf8Encode(DDSystemUtils.getProgramName()));
        data.put("programVersion",
                DDStringUtils.utf8Encode(DDSystemUtils.getAppVersionNumber()));
        data.put("devicesToken",
                DDStringUtils.utf8Encode(DDSystemUtils.getDeviceToken()));
        data.put("imei", DDStringUtils.utf8Encode(DDSystemUtils.getIMEI()));
        data.put("iccid", DDStringUtils.utf8Encode(DDSystemUtils.getICCID()));
        data.put("siteId", DDConfig.getSiteId());
        data.put("appId", DDConfig.getAppId() + "");
        DDJsResultBean bean = new DDJsResultBean(0, "success", data);
        callback.onCallBack(DDJsonUtils.toJson(bean));
    }

    /**
     * The push token comes from an app URI call whose result is cast to String; a null or empty
     * result is sent as "".
     */
    public void getPushToken(DDJSApi jsApi, CallBackFunction callback) {
        String pushToken = (String) DDUriController.openUri(mContext,
                "alsavo://push/get_installtion_id");
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("pushToken", TextUtils.isEmpty(pushToken) ? "" : pushToken);
        DDJsResultBean bean = new DDJsResultBean(0, "success", data);
        callback.onCallBack(DDJsonUtils.toJson(bean));
    }

    /**
     * An empty network type is reported as "NONE".
     */
    public void getNetwork(DDJSApi jsApi, CallBackFunction callback) {
        String networkType = DDSystemUtils.getNetType();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("network",
                TextUtils.isEmpty(networkType) ? "NONE" : networkType);
        DDJsResultBean bean = new DDJsResultBean(0, "success", data);
        callback.onCallBack(DDJsonUtils.toJson(bean));
    }

    /**
     * "pics" must hold a list of strings; a list with other elements fails in toArray, and
     * doAction reports that failure. Position is clamped to the list: with 3 pics, 5 becomes 2 and
     * -1 becomes 0. The pager opens only when the context is an Activity, and no success reply is
     * sent.
     */
    public void previewPic(DDJSApi jsApi, CallBackFunction callback) {
        if (jsApi.params == null || jsApi.params.get("pics") == null || TextUtils.isEmpty("" + jsApi.params.get("pics"))) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR,
                    mContext.getString(R.string.alsavo_string_134))));
            return;
        }
        ArrayList<Object> picList = (ArrayList<Object>) jsApi.params.get("pics");
        if (picList.size() == 0) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext
                    .getString(R.string.alsavo_string_138))));
            return;
        }

        int position;
        String[] urls = new String[picList.size()];
        picList.toArray(urls);
        Double p = (Double) jsApi.params.get("position");
        position = p != null ? p.intValue() : 0;
        position = position < 0 ? 0 : position;
        position = position >= picList.size() ? picList.size() - 1 : position;

        if (getContext() instanceof Activity) {
            DDController.goToImagePager((Activity) getContext(), position,
                    urls);
        }
    }

    /**
     * Values that are missing become the text "null" through "" + null. The menu appears only for
     * an Activity context, and no reply is sent.
     */
    public void share(DDJSApi jsApi, CallBackFunction callback) {
        if (jsApi.params == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext
                    .getString(R.string.alsavo_string_134))));
            return;
        }

        if (getContext() instanceof Activity) {
            String title = "" + jsApi.params.get("title");
            String content = "" + jsApi.params.get("content");
            String linkUrl = "" + jsApi.params.get("url");
            String imgUrl = "" + jsApi.params.get("picurl");
            DDShareGridMenuView.showMenu(mContext, title, content, linkUrl,
                    imgUrl, "");
        }
    }

    public void toast(DDJSApi jsApi, CallBackFunction callback) {
        if (jsApi.params == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext
                    .getString(R.string.alsavo_string_134))));
            return;
        }
        String msg = "" + jsApi.params.get("msg");
        // The duration defaults to 2 and is replaced only by a convertible "duration" value.
        int duration = 2;
        try {
            if (jsApi.params.containsKey("duration")) {
                duration = DDConvertUtils.toInt(
                        jsApi.params.get("duration") + "", 2);
            }
        } catch (Exception e) {
            duration = 2;
        }
        DDToast.makeText(getContext(), msg, duration).show();
    }

    /**
     * Logs the requested eventName, then sends a fixed event payload to the page through send
     * whatever the name was; no reply goes through the callback.
     */
    public void testEvent(DDJSApi jsApi, CallBackFunction callback) {
        if (jsApi.params == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR, mContext
                    .getString(R.string.alsavo_string_134))));
            return;
        }
        String eventName = "" + jsApi.params.get("eventName");
        MLog.log("eventName: " + eventName);

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("eventName", "aaaaa");
        data.put("data", "dddd");

        String jsonStr = DDJsonUtils.toJson(data);

        send(jsonStr);
    }

    /**
     * A pPrice that is not a Double, or a failure inside DDPay, is caught and answered with
     * CODE_METHOD_ERROR; a successful start sends no reply.
     */
    public void startPay(DDJSApi jsApi, CallBackFunction callback) {
        try {
            String pName = "" + jsApi.params.get("pName");
            String pBrief = "" + jsApi.params.get("pBrief");
            Double pPrice = (Double) jsApi.params.get("pPrice");
            String out_trad_no = "" + jsApi.params.get("outTradNo");
            String ddPayType = "" + jsApi.params.get("ddPayType");
            DDPay.get().startPay(mContext, pName, pBrief, pPrice, out_trad_no, ddPayType);
        } catch (Exception e) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR,
                    mContext.getString(R.string.alsavo_string_134))));
            MLog.logE("startPay-error");
            e.printStackTrace();
        }
    }

    /**
     * Same parameter handling as startPay, but without ddPayType; a reply is sent only on failure.
     */
    public void showPaySheet(DDJSApi jsApi, CallBackFunction callback) {
        try {
            String pName = "" + jsApi.params.get("pName");
            String pBrief = "" + jsApi.params.get("pBrief");
            Double pPrice = (Double) jsApi.params.get("pPrice");
            String out_trad_no = "" + jsApi.params.get("outTradNo");
            DDPay.get().showPaySheet(mContext, pName, pBrief, pPrice, out_trad_no);
        } catch (Exception e) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_METHOD_ERROR,
                    mContext.getString(R.string.alsavo_string_134))));
            MLog.logE("showPaySheet-error");
            e.printStackTrace();
        }
    }

    /**
     * Code 3 is returned when any of province, city or area is empty; otherwise the area is sent
     * as "district".
     */
    public void selectLocation(DDJSApi jsApi, final CallBackFunction callback) {
        DDAddressUtils.selectLocation(mContext, "", new DDAddressUtils.SelectorListener() {
            @Override
            public void onSelect(String province, String city, String area) {
                DDJsResultBean bean = null;
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
                        || TextUtils.isEmpty(area)) {
                    bean = new DDJsResultBean(3, mContext.getString(R.string.alsavo_string_139));
                } else {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("province", province);
                    data.put("city", city);
                    data.put("district", area);
                    bean = new DDJsResultBean(0, "success", data);
                }
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }
        });
    }

    /**
     * Needs mTextHelper; without it, or with an empty URL, the reply is CODE_NO_METHOD_AUTH. A
     * missing imgUrl becomes the non-empty text "null", so only the helper check applies to it.
     */
    public void previewImage(DDJSApi jsApi, CallBackFunction callback) {
        String url = "" + jsApi.params.get("imgUrl");
        if (mTextHelper == null || TextUtils.isEmpty(url)) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext
                    .getString(R.string.alsavo_string_140))));
            return;
        }
        mTextHelper.openImageUrl(mContext, url);
    }

    public void gotoContent(DDJSApi jsApi, CallBackFunction callback) {
        if (mTextHelper == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext
                    .getString(R.string.alsavo_string_140))));
            return;
        }
        mTextHelper.gotoContent();
    }

    public void gotoRichText(DDJSApi jsApi, CallBackFunction callback) {
        if (mTextHelper == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext
                    .getString(R.string.alsavo_string_140))));
            return;
        }

        String fieldId = "" + jsApi.params.get("fieldId");

        mTextHelper.gotoRichText(fieldId);
    }

    public void gotoCommentsList(DDJSApi jsApi, CallBackFunction callback) {
        if (mTextHelper == null) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext
                    .getString(R.string.alsavo_string_140))));
            return;
        }
        mTextHelper.gotoCommentsList();
    }

    /**
     * Unlike gotoPhotos, this method maps a missing contentId to "", so a missing id gets the
     * CODE_NO_METHOD_AUTH reply.
     */
    public void gotoVideo(DDJSApi jsApi, CallBackFunction callback) {
        String url = jsApi.params.get("contentId") == null ? "" : "" + jsApi.params.get("contentId");
        if (mTextHelper == null || TextUtils.isEmpty(url)) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext
                    .getString(R.string.alsavo_string_140))));
            return;
        }

        mTextHelper.openVideoUrl(url);
    }

    public void gotoPhotos(DDJSApi jsApi, CallBackFunction callback) {
        String url = "" + jsApi.params.get("contentId");
        if (mTextHelper == null || TextUtils.isEmpty(url)) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext
                    .getString(R.string.alsavo_string_140))));
            return;
        }

        mTextHelper.openImageUrls(url);
    }

    /**
     * On success the raw toString of the returned data is sent without a DDJsResultBean wrapper;
     * null data sends nothing. Errors reply CODE_NO_METHOD_AUTH.
     */
    public void openByUri(DDJSApi jsApi, final CallBackFunction callback) {
        String url = "" + jsApi.params.get("url");
        if (mTextHelper == null || TextUtils.isEmpty(url)) {
            callback.onCallBack(DDJsonUtils.toJson(new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext
                    .getString(R.string.alsavo_string_140))));
            return;
        }
        DDUriController.openUri(mContext, url, new DDUriCallback() {
            @Override
            public void error(DDException e) {
                DDJsResultBean bean;
                bean = new DDJsResultBean(CODE_NO_METHOD_AUTH, mContext
                        .getString(R.string.alsavo_string_140));
                callback.onCallBack(DDJsonUtils.toJson(bean));
            }

            @Override
            public void success(Object data) {
                if (data != null) callback.onCallBack(data.toString());
            }
        });
    }

    /**
     * Pushes a native event to the page as JSON {"eventName": ..., "data": ...} through the base
     * class send.
     */
    public void sendEvent(String eventName, Object data) {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("eventName", eventName);
        event.put("data", data);
        String jsonStr = DDJsonUtils.toJson(event);
        send(jsonStr);
    }

    public interface IOnPageLoaded {
        public void pageLoaded(WebView view, String url);
    }

    public interface IOnReceivedError {
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl);
    }

    /**
     * Defaults to true; false skips the allowed-method check, so any matching public method can be
     * called.
     */
    private boolean jssdkCheckEnable = true;

    public void setJssdkCheckEnable(boolean jssdkCheckEnable) {
        this.jssdkCheckEnable = jssdkCheckEnable;
    }

    /**
     * Compared with the prefix of the stored read position in onPageFinished; while it is null, no
     * scroll is restored.
     */
    String contentId = null;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * While this is null, the mTextHelper-based bridge methods reply CODE_NO_METHOD_AUTH.
     */
    DDMixTextHelper mTextHelper;  // 用于调用页面中嵌入的本地页面的方法

    public void setMixTextHelper(DDMixTextHelper textHelper) {
        mTextHelper = textHelper;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // The undecorated arguments are stored first, so a re-render decorates the original HTML
        // and not HTML that was already decorated.
        mOriginBaseUrl = baseUrl;
        this.mOriginHtmlData = data;
        this.mOriginMimeType = mimeType;
        this.mOriginEncoding = encoding;
        this.mOriginHistoryUrl = historyUrl;

        data = RichTextSizeUtils.getDecoratedContent(getContext(), data);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    private String mOriginBaseUrl;
    private String mOriginHtmlData;
    private String mOriginMimeType;
    private String mOriginEncoding;
    private String mOriginHistoryUrl;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Re-renders only when HTML was loaded through loadDataWithBaseURL and the changed key is
        // the rich-text size key.
        if (TextUtils.isEmpty(mOriginHtmlData)) return;
        if (RichTextSizeUtils.SP_KEY_RICH_TEXT_SIZE.equals(key)) {
            loadDataWithBaseURL(mOriginBaseUrl, mOriginHtmlData, mOriginMimeType, mOriginEncoding, mOriginHistoryUrl);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers with the default preferences while attached; onDetachedFromWindow unregisters,
        // so a detached view gets no re-render calls.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.registerOnSharedPreferenceChangeListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }
}

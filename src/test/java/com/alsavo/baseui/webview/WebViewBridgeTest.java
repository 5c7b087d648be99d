package com.alsavo.baseui.webview;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alsavo.app.AppTestSupport;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.R;
import com.alsavo.baseui.js.DefaultInfoJsCallBack;
import com.alsavo.baseui.plugins.WebViewActivity;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.control.DDController;
import com.alsavo.manager.main.MgrTestSupport;

import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    private static final String PAGE = "http://news.example/a.html";

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
    }

    /**
     * DDController opens the web screen by its private URI; the page's bridge call is checked against
     * the API list the backend gives for the page's host, then answered under the page's callback id.
     */
    @Test
    public void opensPageAndAnswersAllowedBridgeCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToWebView(caller, PAGE);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        final DDWebView web = (DDWebView) activity.findViewById(R.id.webview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, web.getUrl());

        web.messageInit(message("cb_1", "getNetwork"));
        waitFor(() -> String.valueOf(web.getUrl()).contains("cb_1"));
        JSONObject answer = answer(web.getUrl());
        assertEquals(DDWebView.CODE_OK, answer.getInt("code"));
        assertTrue(answer.getJSONObject("data").has("network"));

        // a method outside the list the backend allows is refused
        web.messageInit(message("cb_2", "startPay"));
        waitFor(() -> String.valueOf(web.getUrl()).contains("cb_2"));
        assertEquals(DDWebView.CODE_NO_METHOD_AUTH, answer(web.getUrl()).getInt("code"));
    }

    /** A page that sets its title and then calls setNavTitle with no title keeps the title it set. */
    @Test
    public void setNavTitleWithoutTitleKeepsTheTitle() throws Exception {
        WebViewActivity activity = openPage();
        final DDWebView web = (DDWebView) activity.findViewById(R.id.webview);
        web.messageInit(message("cb_1", "getNetwork"));
        waitFor(() -> String.valueOf(web.getUrl()).contains("cb_1"));

        Set<Object> earlier = AppTestSupport.sent();
        web.messageInit(message("cb_2", "setNavTitle", new JSONObject().put("title", "新闻")));
        waitFor(() -> earlier.containsAll(AppTestSupport.sent()));
        web.messageInit(message("cb_3", "setNavTitle"));
        waitFor(() -> earlier.containsAll(AppTestSupport.sent()));
        assertTrue(MgrTestSupport.texts(activity).contains("新闻"));
        assertFalse(MgrTestSupport.texts(activity).contains("null"));
    }

    /** Bridge data without the api object is answered as a method error; the screen stays open. */
    @Test
    public void answersBridgeDataWithoutAnApi() throws Exception {
        WebViewActivity activity = openPage();
        final DDWebView web = (DDWebView) activity.findViewById(R.id.webview);

        web.messageInit(message("cb_1", new JSONObject().put("params", new JSONObject())));
        waitFor(() -> String.valueOf(web.getUrl()).contains("cb_1"));
        assertEquals(DDWebView.CODE_METHOD_ERROR, answer(web.getUrl()).getInt("code"));
        assertFalse(activity.isFinishing());
    }

    /** The page's loadUrl without a url is answered as a method error and opens no window. */
    @Test
    public void loadUrlWithoutUrlOpensNoWindow() throws Exception {
        WebViewActivity activity = openPage();
        final DDWebView web = (DDWebView) activity.findViewById(R.id.webview);

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only windows the call opens count
        }
        web.messageInit(message("cb_1", "loadUrl"));
        waitFor(() -> String.valueOf(web.getUrl()).contains("cb_1"));
        assertEquals(DDWebView.CODE_METHOD_ERROR, answer(web.getUrl()).getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The page's system info carries the device's ids for a page on the app's own host, none for an outside page. */
    @Test
    public void systemInfoGivesDeviceIdsOnlyToTheAppsOwnPages() throws Exception {
        assertFalse(new JSONObject(systemInfo(openPage())).has("imei"));
        JSONObject own = new JSONObject(systemInfo(openPage(LocalServer.baseUrl() + "h5/index.html")));
        assertTrue(own.has("imei") && own.has("iccid") && own.has("devicesToken"));
    }

    /** A content detail's page (no content id set on its web view) opens a uri through openByUri: the uri's screen opens. */
    @Test
    public void contentPageOpensAUri() throws Exception {
        com.alsavo.commons.v2.bean.DDContentBean content = new com.alsavo.commons.v2.bean.DDContentBean(new JSONObject("{\"id\":\"n1\"}"));
        Intent intent = new Intent().putExtra("detail", content).putExtra("content", "<p>放假七天</p>");
        Activity activity = Robolectric.buildActivity(com.alsavo.baseui.plugins.DDContentDetailActivity.class, intent).setup().get();
        final DDWebView web = (DDWebView) activity.findViewById(R.id.webview);
        waitFor(() -> shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL() != null);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only windows the call opens count
        }

        web.messageInit(message("cb_1", "openByUri", new JSONObject().put("url", "alsavo://report?type=user&id=2001&content=x")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("/report_v2", started == null ? null : started.getData().getPath());
    }

    /** What the page's script gets from android.getSystemInfo(). */
    private static String systemInfo(WebViewActivity activity) {
        DDWebView web = (DDWebView) activity.findViewById(R.id.webview);
        return ((DefaultInfoJsCallBack) shadowOf((android.webkit.WebView) web.getView())
                .getJavascriptInterface("android")).getSystemInfo();
    }

    /** The web screen as DDController opens it, with the page loaded. */
    private static WebViewActivity openPage() {
        return openPage(PAGE);
    }

    private static WebViewActivity openPage(String page) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToWebView(caller, page);
        Intent started = shadowOf(caller).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String message(String callbackId, String method) throws Exception {
        return message(callbackId, method, new JSONObject());
    }

    private static String message(String callbackId, String method, JSONObject params) throws Exception {
        JSONObject api = new JSONObject().put("method", method).put("debug", false);
        String data = new JSONObject().put("api", api).put("params", params).toString();
        JSONObject m = new JSONObject().put("handlerName", "webviewBridge").put("callbackId", callbackId).put("data", data);
        return "yy://return/" + Uri.encode(m.toString());
    }

    private static String message(String callbackId, JSONObject data) throws Exception {
        JSONObject m = new JSONObject().put("handlerName", "webviewBridge").put("callbackId", callbackId).put("data", data.toString());
        return "yy://return/" + Uri.encode(m.toString());
    }

    /** The bridge result inside the script that hands the native answer to the page. */
    private static JSONObject answer(String script) throws Exception {
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        JSONObject message = new JSONObject("{\"m\":" + quoted + "}");
        return new JSONObject(new JSONObject(message.getString("m")).getString("responseData"));
    }
}

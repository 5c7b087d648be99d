/*
 * Robolectric tests that start DDContentDetailActivity against the local test backend and read
 * what its DDWebView's platform WebView was last given through loadDataWithBaseURL. The first test
 * passes only the "content" and "title" extras and expects the HTML to come through unchanged. The
 * second test also passes a "detail" content bean and expects its title and the HTML body merged
 * into one page.
 */
package com.alsavo.baseui.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.R;
import com.alsavo.baseui.widget.DDWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDContentDetailActivityTest {

    /** Content that comes as HTML (no content bean) is shown in the detail web view. */
    @Test
    public void showsGivenContent() throws Exception {
        BaseuiTestSupport.startBackend();
        Intent intent = new Intent().putExtra("content", "<p>春节假期安排</p>").putExtra("title", "通知");
        DDContentDetailActivity activity = Robolectric.buildActivity(DDContentDetailActivity.class, intent).setup().get();
        // Runs the queued main-thread work, so any load posted during setup has happened before
        // the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        DDWebView web = (DDWebView) activity.findViewById(R.id.webview);
        // The Robolectric shadow of this platform WebView records the arguments of its last
        // loadDataWithBaseURL call.
        WebView system = (WebView) web.getView();
        assertEquals("<p>春节假期安排</p>", shadowOf(system).getLastLoadDataWithBaseURL().data);
    }

    /** A content's detail fills the assets' model_local.h5 template: its title and its HTML body. */
    @Test
    public void showsContentInTheTemplate() throws Exception {
        BaseuiTestSupport.startBackend();
        com.alsavo.commons.v2.bean.DDContentBean content = new com.alsavo.commons.v2.bean.DDContentBean(
                new org.json.JSONObject("{\"id\":\"n1\",\"title\":\"春节假期\"}"));
        Intent intent = new Intent().putExtra("detail", content).putExtra("content", "<p>放假七天</p>");
        DDContentDetailActivity activity = Robolectric.buildActivity(DDContentDetailActivity.class, intent).setup().get();
        WebView system = (WebView) ((DDWebView) activity.findViewById(R.id.webview)).getView();
        // Polls instead of idling once, so a load that lands after several rounds of queued work
        // is still seen.
        BaseuiTestSupport.waitFor(() -> shadowOf(system).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(system).getLastLoadDataWithBaseURL().data;
        // Passing the page as the assertion message prints the whole HTML if the title or body
        // check fails.
        org.junit.Assert.assertTrue(html, html.contains("<h1>春节假期</h1>") && html.contains("<div><p>放假七天</p></div>"));
    }
}

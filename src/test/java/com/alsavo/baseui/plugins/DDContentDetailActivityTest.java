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
        shadowOf(Looper.getMainLooper()).idle();
        DDWebView web = (DDWebView) activity.findViewById(R.id.webview);
        WebView system = (WebView) web.getView();
        assertEquals("<p>春节假期安排</p>", shadowOf(system).getLastLoadDataWithBaseURL().data);
    }
}

/*
 * Starts AboutUsActivity against the local backend and checks its web view. The view must be
 * pointed at the client API's about page, built from the base URL, "v3/" and the GUID, and still
 * be hidden once the looper has drained.
 */
package com.alsavo.baseui.soli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.R;
import com.alsavo.baseui.widget.DDWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /** The about page of the app is loaded from the client API, hidden until it has loaded. */
    @Test
    public void loadsAboutPageFromClientApi() throws Exception {
        BaseuiTestSupport.startBackend();
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Runs the work posted during setup, so the URL has been set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        DDWebView web = (DDWebView) activity.findViewById(R.id.webview);
        assertEquals(LocalServer.baseUrl() + "v3/" + BaseuiTestSupport.GUID + "/about/", web.getUrl());
        assertEquals(View.GONE, web.getVisibility());
        // Only checks that the menu title resource resolves to a non-empty string.
        assertTrue(activity.getString(R.string.menu_about_us).length() > 0);
    }
}

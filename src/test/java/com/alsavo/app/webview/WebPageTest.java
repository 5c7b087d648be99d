package com.alsavo.app.webview;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.alsavo.app.webview.page.DDPageWeb;
import com.alsavo.baseui.listview.WebViewLayout;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDDebugFactory;
import com.alsavo.container.DDPageContainer;
import com.alsavo.dduri.DDUriController;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** alsavo://web_container without a module opens the plain web page, which loads the uri's url. */
    @Test
    public void theWebContainerUriOpensThePageOnItsUrl() throws Exception {
        DDConfigController.init(new DDDebugFactory());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDUriController.init(host);
        Fragment fragment = DDUriController.getFragmentByUri(host,
                Uri.parse("alsavo://web_container?url=" + Uri.encode("http://example.com/h5/index.html")));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The fragment built from the URI is a DDPageContainer, and the page it holds decides
        // which layout is read below.
        assertTrue(((DDPageContainer) fragment).getPage() instanceof DDPageWeb);
        // The layout is read by reflection, and setAccessible lets the test read the field
        // whatever its declared access.
        Field layout = DDPageWeb.class.getDeclaredField("webviewLayout");
        layout.setAccessible(true);
        WebView web = (WebView) ((WebViewLayout) layout.get(((DDPageContainer) fragment).getPage())).getWebView().getView();
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://example.com/h5/index.html", shadowOf(web).getLastLoadedUrl());
    }
}

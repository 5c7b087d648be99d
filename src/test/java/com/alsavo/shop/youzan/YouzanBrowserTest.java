package com.alsavo.shop.youzan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.shop.youzan.util.DDYouZanUtil;
import com.youzan.androidsdk.basic.YouzanBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouzanBrowserTest {

    /** The Youzan browser page loads the shop link it is opened with. */
    @Test
    public void opensTheShopLink() throws Exception {
        BaseuiTestSupport.startBackend();
        Intent intent = new Intent().putExtra("url", "https://h5.youzan.com/v2/showcase/homepage?alias=abc");
        DDYouZanBrowser page = Robolectric.buildActivity(DDYouZanBrowser.class, intent).setup().get();
        YouzanBrowser web = page.findViewById(R.id.youzan_webview);
        assertEquals("https://h5.youzan.com/v2/showcase/homepage?alias=abc", shadowOf(web).getLastLoadedUrl());
    }

    /** Only Youzan sign-in redirects count as redirects. */
    @Test
    public void recognisesYouzanRedirects() {
        assertTrue(DDYouZanUtil.isYouZanRedirect("https://h5.youzan.com/v2/buyer/redirect?x=1"));
        assertTrue(DDYouZanUtil.isYouZanRedirect("https://h5.koudaitong.com/v2/auth?redirect_uri=http%3A%2F%2Fa"));
        assertTrue(!DDYouZanUtil.isYouZanRedirect("https://h5.youzan.com/v2/goods/abc"));
        assertTrue(!DDYouZanUtil.isYouZanRedirect("https://example.com/redirect"));
    }
}

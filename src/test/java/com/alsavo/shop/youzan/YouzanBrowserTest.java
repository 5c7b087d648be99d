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
        // getLastLoadedUrl reports the URL the web view was last asked to load, here the url extra
        // unchanged.
        assertEquals("https://h5.youzan.com/v2/showcase/homepage?alias=abc", shadowOf(web).getLastLoadedUrl());
    }

    /** The title bar's back button, after a link in the shop, steps back to the shop page and keeps the screen open. */
    @Test
    public void backButtonStepsBackThroughTheShopPages() throws Exception {
        BaseuiTestSupport.startBackend();
        String shop = "https://h5.youzan.com/v2/showcase/homepage?alias=abc";
        DDYouZanBrowser page = Robolectric.buildActivity(DDYouZanBrowser.class, new Intent().putExtra("url", shop)).setup().get();
        YouzanBrowser web = page.findViewById(R.id.youzan_webview);
        // the page's history as the web engine keeps it: the shop, then the goods link followed from it
        shadowOf(web).pushEntryToHistory(shop);
        shadowOf(web).pushEntryToHistory("https://h5.youzan.com/v2/goods/abc");
        // Taps the action bar's icon, the screen's back button.
        com.alsavo.manager.main.MgrTestSupport.tap(page.findViewById(com.alsavo.baseui.actionbar.DDActionBar.ACTIONBAR_ICON));
        // With an earlier entry in the history, back stays inside the web view and the screen does
        // not finish.
        assertTrue(!page.isFinishing());
        // One step back lands on the shop entry.
        assertEquals(shop, web.getUrl());
    }

    /** alsavo://ebusiness/homepage opens its shop link in the e-commerce browser (private path ebbrowser), which loads it. */
    @Test
    public void ebusinessHomepageOpensTheShopBrowser() throws Exception {
        BaseuiTestSupport.startBackend();
        String shop = "https://h5.youzan.com/v2/showcase/homepage?alias=abc";
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The shop link goes in as the encoded url query parameter.
        com.alsavo.dduri.DDUriController.openUri(home, "alsavo://ebusiness/homepage?url=" + android.net.Uri.encode(shop));
        // Picks up the activity the home page started from the URI.
        android.app.Activity browser = com.alsavo.member.MemberPagesTest.start(home);
        assertTrue(browser instanceof com.alsavo.shop.youzan.youzan.DDYouzanBrowserActivity);
        com.alsavo.shop.youzan.youzan.DDYouzanBrowser web = find(browser.getWindow().getDecorView());
        // The link reaches the web view's load call unchanged.
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search for the first DDYouzanBrowser in the view tree, the root included;
     * returns null when there is none.
     */
    private static com.alsavo.shop.youzan.youzan.DDYouzanBrowser find(android.view.View view) {
        if (view instanceof com.alsavo.shop.youzan.youzan.DDYouzanBrowser) {
            return (com.alsavo.shop.youzan.youzan.DDYouzanBrowser) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            com.alsavo.shop.youzan.youzan.DDYouzanBrowser found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Only Youzan sign-in redirects count as redirects. */
    @Test
    public void recognisesYouzanRedirects() {
        // The first two URLs are sign-in redirects on the shop's domains and count as redirects.
        assertTrue(DDYouZanUtil.isYouZanRedirect("https://h5.youzan.com/v2/buyer/redirect?x=1"));
        assertTrue(DDYouZanUtil.isYouZanRedirect("https://h5.koudaitong.com/v2/auth?redirect_uri=http%3A%2F%2Fa"));
        // A goods page on the shop's own host and another site's path named redirect do not count.
        assertTrue(!DDYouZanUtil.isYouZanRedirect("https://h5.youzan.com/v2/goods/abc"));
        assertTrue(!DDYouZanUtil.isYouZanRedirect("https://example.com/redirect"));
    }
}

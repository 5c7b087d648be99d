/*
 * Robolectric tests that host each web detail fragment in a bare FragmentActivity, give it a
 * content item through its arguments, and check the URL its web view loads. Both tests follow the
 * same path: build the item, store it under the "detail" key, commit the fragment synchronously,
 * unwrap the DDWebView to its WebView, then wait for the shadow to record a load.
 */
package com.alsavo.app.webdetail;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.bean.DDListItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebDetailTest {

    /** The web detail of a content opens the content's outside link (a bare host gets "http://"). */
    @Test
    public void opensTheContentsLink() throws Exception {
        DDListItemBean item = new DDListItemBean();
        item.outlink = "example.com/news/1";
        Bundle args = new Bundle();
        args.putSerializable("detail", item);
        DDWebDetailFragment detail = new DDWebDetailFragment();
        detail.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView below returns the created view and
        // not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();

        WebView web = (WebView) ((DDWebView) detail.getView().findViewById(R.id.webview)).getView();
        // The load may happen after the commit returns, so the test waits for the shadow to record
        // any URL before asserting.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://example.com/news/1", shadowOf(web).getLastLoadedUrl());
    }

    /** The second web detail opens the content's outside link the same way. */
    @Test
    public void theSecondWebDetailOpensTheContentsLink() throws Exception {
        DDListItemBean item = new DDListItemBean();
        // This link already has a scheme, so the expected URL is the input unchanged.
        item.outlink = "http://example.com/news/2";
        Bundle args = new Bundle();
        args.putSerializable("detail", item);
        DDWebDetailFragment2 detail = new DDWebDetailFragment2();
        detail.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();

        WebView web = (WebView) ((DDWebView) detail.getView().findViewById(R.id.webview)).getView();
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://example.com/news/2", shadowOf(web).getLastLoadedUrl());
    }
}

package com.alsavo.baseui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsavo.app.webview.page.DDPageWeb;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.R;
import com.alsavo.baseui.soli.AboutUsFragment;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDDebugFactory;
import com.alsavo.container.DDPageContainer;
import com.alsavo.dduri.DDUriController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDModuleActivityTest {

    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
        DDConfigController.init(new DDDebugFactory());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDUriController.init(host);
    }

    /** A page uri opened as a window (not as a fragment) shows that page in the module activity. */
    @Test
    public void aPageWindowShowsThePageOfItsUri() {
        // The target url is encoded so its own : and / stay inside the url parameter.
        DDUriController.openUri(host, "alsavo://web_container?url=" + Uri.encode("http://example.com/h5/index.html"));
        // openUri only starts an activity; the module activity is built here from that intent and
        // its container fragment read back.
        Fragment page = open(shadowOf(host).getNextStartedActivity()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(((DDPageContainer) page).getPage() instanceof DDPageWeb);
        // isShown needs the fragment's view attached and visible up through the activity's window.
        assertTrue(page.getView().isShown());
    }

    /** alsavo://gotomodule?type=aboutus opens the fixed about-us module, its uri's parameters as arguments. */
    @Test
    public void aFixedModuleOpensByItsName() throws Exception {
        DDUriController.openUri(host, "alsavo://gotomodule?type=aboutus");
        DDModuleActivity activity = open(shadowOf(host).getNextStartedActivity());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof AboutUsFragment);
        // The uri's type parameter reaches the fragment as an argument.
        assertEquals("aboutus", page.getArguments().getString("type"));
        assertTrue(hasText(page.getView(), activity.getString(R.string.menu_about_us)));
        WebView web = find(page.getView(), WebView.class);
        // The about-us text comes from a background answer, so the test waits until the WebView's
        // shadow has recorded a loadDataWithBaseURL call.
        BaseuiTestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("关于我们"));
    }

    private static DDModuleActivity open(Intent started) {
        // Fails at once if the uri was routed to some other activity.
        assertEquals(DDModuleActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DDModuleActivity.class, started).setup().get();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The view itself is tested first, then each child in order; null when nothing in the tree
        // has the type.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Whole-text match, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}

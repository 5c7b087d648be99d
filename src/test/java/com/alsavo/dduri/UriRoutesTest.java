package com.alsavo.dduri;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BaseuiHandler;

/** The alsavo:// uris that the code opens reach their context's action. */
@RunWith(RobolectricTestRunner.class)
public class UriRoutesTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** alsavo://photos/viewer (NineGridlayout, DDWebView...) opens the picture browser on the given pictures. */
    @Test
    public void photosViewerOpensThePictureBrowser() {
        DDUriController.openUri(activity, "alsavo://photos/viewer?position=1", new String[]{"http://h/a.png", "http://h/b.png"});
        Intent intent = started();
        assertEquals("/photo_views", intent.getData().getPath());
        HashMap<?, ?> extra = (HashMap<?, ?>) intent.getSerializableExtra("extra");
        assertEquals(1, extra.get("curIndex"));
        assertEquals("http://h/b.png", ((List<DDPhotoBean>) extra.get("photos")).get(1).host);
    }

    /** alsavo://favor?cancel=&contentId= and alsavo://zan/zan?... set and take back the member's activity at the server. */
    @Test
    public void favorAndZanReachTheServer() throws Exception {
        final Object[] answers = new Object[3];
        DDUriController.openUri(activity, Uri.parse("alsavo://favor?cancel=false&c=1&contentId=n7"), new Keep(answers, 0));
        DDUriController.openUri(activity, Uri.parse("alsavo://zan/zan?contentId=n7&cancel=0"), new Keep(answers, 1));
        await(() -> answers[0] != null && answers[1] != null);
        assertTrue(BaseuiHandler.current.activities().contains("favor:n7"));
        assertTrue(BaseuiHandler.current.activities().contains("like:n7"));
        DDUriController.openUri(activity, Uri.parse("alsavo://favor?cancel=true&c=1&contentId=n7"), new Keep(answers, 2));
        await(() -> answers[2] != null);
        assertTrue(!BaseuiHandler.current.activities().contains("favor:n7"));
    }

    /** alsavo://report?type=&id=&content= opens the report screen for that object. */
    @Test
    public void reportOpensTheReportScreen() {
        DDUriController.openUri(activity, "alsavo://report?type=user&id=2001&content=" + Uri.encode("小明"));
        Intent intent = started();
        assertEquals("/report_v2", intent.getData().getPath());
        assertEquals("user", intent.getStringExtra("REPORT_TYPE"));
        assertEquals("2001", intent.getStringExtra("REPORT_RELEATIONID"));
        assertEquals("小明", intent.getStringExtra("REPORT_RELEATIONCONTENT"));
    }

    /** alsavo://radio without __is_fragment__ opens the radio detail screen with the uri's values. */
    @Test
    public void radioOpensTheRadioScreen() {
        DDUriController.openUri(activity, "alsavo://radio?contentId=r1&title=FM&m3u8=" + Uri.encode("http://h/r.m3u8"));
        Intent intent = started();
        assertEquals("/radio_detail", intent.getData().getPath());
        assertEquals("FM", ((HashMap<?, ?>) intent.getSerializableExtra("extra")).get("title"));
    }

    /** Keeps what a uri call answered, or "error". */
    static class Keep implements DDUriCallback {
        private final Object[] into;
        private final int index;

        Keep(Object[] into, int index) {
            this.into = into;
            this.index = index;
        }

        @Override
        public void success(Object object) {
            into[index] = object == null ? "" : object;
        }

        @Override
        public void error(DDException e) {
            into[index] = "error";
        }
    }
}

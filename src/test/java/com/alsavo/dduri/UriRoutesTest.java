package com.alsavo.dduri;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.zoomview.TagPhotoView;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.dduri.callback.DDUriCallback;

import com.alsavo.manager.main.MgrTestSupport;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BaseuiHandler;

/** The alsavo:// uris that the code opens reach their context's action. */
@RunWith(RobolectricTestRunner.class)
public class UriRoutesTest {

    /**
     * Host activity for each openUri call. Its shadow records the intents the routes start.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BaseuiTestSupport.startBackend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the oldest started intent not read yet, so each call uses up one.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** alsavo://photos/viewer (NineGridlayout, DDWebView...) opens the picture browser on the given pictures. */
    @Test
    public void photosViewerOpensThePictureBrowser() {
        // The picture urls go as an extra argument beside the uri, and position=1 selects the
        // second one.
        DDUriController.openUri(activity, "alsavo://photos/viewer?position=1", new String[]{"http://h/a.png", "http://h/b.png"});
        Intent intent = started();
        assertEquals("/photo_views", intent.getData().getPath());
        HashMap<?, ?> extra = (HashMap<?, ?>) intent.getSerializableExtra("extra");
        // position=1 arrives as curIndex 1, and each url becomes a DDPhotoBean that holds it in
        // host.
        assertEquals(1, extra.get("curIndex"));
        assertEquals("http://h/b.png", ((List<DDPhotoBean>) extra.get("photos")).get(1).host);
    }

    /**
     * The picture viewer's save (a long press, then its first item) opens alsavo://download/image/?path=: the viewed
     * picture is saved in the app's download folder and the viewer says so.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void viewerSavesTheViewedPicture() throws Exception {
        String picture = server.LocalServer.baseUrl() + "preview_files/res/welcome_bg.png";
        DDUriController.openUri(activity, "alsavo://photos/viewer?position=0", new String[]{picture});
        // The viewer activity is built from the intent the route started, so it gets the same
        // extras.
        Activity viewer = Robolectric.buildActivity(com.alsavo.baseui.activity.DDBasePicActivity.class, started()).setup().get();
        View[] photo = new View[1];
        // Polls until a TagPhotoView exists and has a drawable. photo[0] carries the found view
        // out of the lambda for the long press.
        await(() -> (photo[0] = find(viewer.getWindow().getDecorView(), TagPhotoView.class)) != null
                && ((TagPhotoView) photo[0]).getDrawable() != null);
        // The long press opens a dialog, and its item with the alsavo_string_354 text is clicked
        // to save.
        photo[0].performLongClick();
        assertTrue(MgrTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                viewer.getString(com.alsavo.baseui.R.string.alsavo_string_354)));
        // String.valueOf turns a missing toast into "null", so startsWith never meets null while
        // waiting.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(viewer.getString(com.alsavo.baseui.R.string.alsavo_string_217)));
        // The download folder is <external storage>/<package name>/download. It must hold exactly
        // one file, the same length as the served image.
        File[] saved = new File(Environment.getExternalStorageDirectory(), viewer.getPackageName() + "/download").listFiles();
        assertEquals(1, saved.length);
        assertEquals(server.LocalServer.FILES.get("preview_files/res/welcome_bg.png").length, saved[0].length());
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(viewer, "picture-viewer.png");
    }

    /**
     * Searches depth-first and returns the first view that is an instance of type, the root
     * included, or null if there is none.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** alsavo://favor?cancel=&contentId= and alsavo://zan/zan?... set and take back the member's activity at the server. */
    @Test
    public void favorAndZanReachTheServer() throws Exception {
        // One slot per call. Keep fills its slot with the answer or "error", so waiting for
        // non-null waits for either outcome.
        final Object[] answers = new Object[3];
        DDUriController.openUri(activity, Uri.parse("alsavo://favor?cancel=false&c=1&contentId=n7"), new Keep(answers, 0));
        DDUriController.openUri(activity, Uri.parse("alsavo://zan/zan?contentId=n7&cancel=0"), new Keep(answers, 1));
        await(() -> answers[0] != null && answers[1] != null);
        // The backend's recorded activity list must now contain both favor:n7 and like:n7.
        assertTrue(BaseuiHandler.current.activities("").contains("favor:n7"));
        assertTrue(BaseuiHandler.current.activities("").contains("like:n7"));
        // cancel=true on the same content must remove favor:n7 again. The like entry is not
        // checked afterwards.
        DDUriController.openUri(activity, Uri.parse("alsavo://favor?cancel=true&c=1&contentId=n7"), new Keep(answers, 2));
        await(() -> answers[2] != null);
        assertTrue(!BaseuiHandler.current.activities("").contains("favor:n7"));
    }

    /** alsavo://report?type=&id=&content= opens the report screen for that object. */
    @Test
    public void reportOpensTheReportScreen() {
        // The content is encoded so the Chinese text travels as one query value and comes back
        // decoded in the extra.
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
        // The m3u8 url is encoded so its own scheme and slashes stay inside a single query value.
        DDUriController.openUri(activity, "alsavo://radio?contentId=r1&title=FM&m3u8=" + Uri.encode("http://h/r.m3u8"));
        Intent intent = started();
        assertEquals("/radio_detail", intent.getData().getPath());
        assertEquals("FM", ((HashMap<?, ?>) intent.getSerializableExtra("extra")).get("title"));
    }

    /** Keeps what a uri call answered, or "error". */
    static class Keep implements DDUriCallback {
        /**
         * Array shared with the test, written only at index, which the test polls.
         */
        private final Object[] into;
        private final int index;

        Keep(Object[] into, int index) {
            this.into = into;
            this.index = index;
        }

        @Override
        public void success(Object object) {
            // A null success is stored as "" so the slot still becomes non-null and the wait ends.
            into[index] = object == null ? "" : object;
        }

        @Override
        public void error(DDException e) {
            into[index] = "error";
        }
    }
}

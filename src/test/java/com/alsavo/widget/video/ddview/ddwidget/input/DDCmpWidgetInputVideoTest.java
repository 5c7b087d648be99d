/*
 * Tests DDCmpWidgetInputVideo, whose style comes from the JSON {"timeLimit":15}, together with
 * DDVideoGetActivity, the screen it opens to get a clip. The input's action button records a start
 * of the getter, and the test builds the getter from that intent. The getter's shoot choice starts
 * a video capture for result. The test answers it with a new, empty file in the cache dir and
 * registers a frame for that file with ShadowMediaMetadataRetriever. The input then holds the
 * clip: play starts PlayVideoActivity with the path, and prepareAsync tries to compress it and
 * fails. shoot repeats this flow for the later tests, and each test calls onDestroy on its inputs
 * at the end.
 */
package com.alsavo.widget.video.ddview.ddwidget.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.v3.exception.DDException;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.widget.video.R;
import com.alsavo.widget.video.ddview.ddwidget.input.style.DDCmpCfgWidgetInputVideo;
import com.alsavo.widget.video.ui.activity.DDVideoGetActivity;
import com.alsavo.widget.videoinput.activity.PlayVideoActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DDCmpWidgetInputVideoTest {

    /** The video input opens the video getter; a video shot there (within the time limit) comes back to the input, whose play button plays it. */
    @Test
    public void aShotVideoComesBackToTheInputAndPlays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // timeLimit 15 is the value that reappears below as the capture's EXTRA_DURATION_LIMIT.
        DDCmpCfgWidgetInputVideo style = DDJsonUtils.parseBean("{\"timeLimit\":15}", DDCmpCfgWidgetInputVideo.class);
        DDCmpWidgetInputVideo input = new DDCmpWidgetInputVideo(new DDViewContext(activity), null, style);
        // Idling runs the work the input posts while it is built, before its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        input.getView().findViewById(R.id.ibtn_input_video_action).performClick();
        // The start is only recorded. Building the getter from this intent keeps whatever extras
        // the input put in it.
        Intent get = shadowOf(activity).getNextStartedActivity();
        DDVideoGetActivity getter = Robolectric.buildActivity(DDVideoGetActivity.class, get).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((PopupWindow) ReflectionHelpers.getField(getter, "mPopupWindow")).getContentView().findViewById(R.id.video_tv_video_get_shoot).performClick();
        ShadowActivity.IntentForResult shoot = shadowOf(getter).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shoot.intent.getAction());
        // The limit of 15 from the style is passed on as the capture's duration limit.
        assertEquals(15, shoot.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.mp4");
        // createNewFile must return true, so the clip is a new, empty file.
        assertTrue(clip.createNewFile());
        // Registers an 8 by 8 frame at time -1 for the clip's path, so frame lookups on the empty
        // file find a picture.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), -1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The capture answers with the clip's file URI. The getter must pass the clip back and
        // finish.
        shadowOf(getter).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(getter.isFinishing());

        input.getView().findViewById(R.id.ibtn_input_video_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the clip's file path, not its URI, in the "m3u8" extra.
        assertEquals(clip.getPath(), play.getStringExtra("m3u8"));

        // submitting compresses first: ffmpeg fails on a clip that is not a video, and so does the input
        DDException[] failed = new DDException[1];
        // Only a failure fills failed. The wait below ends when onPreparedFail has been called.
        input.prepareAsync(new DDComponentWidgetInput.OnWidgetPreparedListener() {
            @Override public void onPreparedStart(DDComponentWidgetInput widget, String reason) { }
            @Override public void onPreparedFail(DDComponentWidgetInput widget, DDException exception) { failed[0] = exception; }
            @Override public void onWidgetPrepared(DDComponentWidgetInput widget) { }
            @Override public void onCancel(DDComponentWidgetInput widget) { }
        });
        BaseuiTestSupport.waitFor(() -> failed[0] != null);
        // onDestroy is called on the input before the test ends.
        input.onDestroy();
    }

    /** A video shot over one the input already holds replaces it: submitting compresses the new clip (and fails on a clip that is not a video) rather than keep the old one. */
    @Test
    public void aVideoShotOverAnExistingOneIsSubmitted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDCmpWidgetInputVideo input = new DDCmpWidgetInputVideo(new DDViewContext(activity), null, DDJsonUtils.parseBean("{\"timeLimit\":15}", DDCmpCfgWidgetInputVideo.class));
        // The input starts out holding a remote clip at an http address with a duration of 5000.
        input.setDefaultValue("{\"m3u8\":\"http://127.0.0.1/old.mp4\",\"duration\":\"5000\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The new clip is shot while the old one is still held.
        shoot(activity, input, "new.mp4");

        // The slot takes either the exception or the string "prepared". If the input kept the old
        // remote clip and succeeded, the instanceof check below would fail.
        Object[] outcome = new Object[1];
        input.prepareAsync(new DDComponentWidgetInput.OnWidgetPreparedListener() {
            @Override public void onPreparedStart(DDComponentWidgetInput widget, String reason) { }
            @Override public void onPreparedFail(DDComponentWidgetInput widget, DDException exception) { outcome[0] = exception; }
            @Override public void onWidgetPrepared(DDComponentWidgetInput widget) { outcome[0] = "prepared"; }
            @Override public void onCancel(DDComponentWidgetInput widget) { }
        });
        BaseuiTestSupport.waitFor(() -> outcome[0] != null);
        assertTrue(outcome[0] instanceof DDException);
        input.onDestroy();
    }

    /** Of two video inputs on one form, only the one whose getter shot the video takes it; the other still opens the getter. */
    @Test
    public void aShotVideoGoesOnlyToItsInput() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDCmpWidgetInputVideo first = new DDCmpWidgetInputVideo(new DDViewContext(activity), null, DDJsonUtils.parseBean("{\"timeLimit\":15}", DDCmpCfgWidgetInputVideo.class));
        // Both inputs share one activity, so their starts go into the same recorded queue.
        DDCmpWidgetInputVideo second = new DDCmpWidgetInputVideo(new DDViewContext(activity), null, DDJsonUtils.parseBean("{\"timeLimit\":15}", DDCmpCfgWidgetInputVideo.class));
        shadowOf(Looper.getMainLooper()).idle();
        // shoot takes the first input's getter start from that queue, so the second input's click
        // below is the next start recorded.
        File clip = shoot(activity, first, "one.mp4");

        first.getView().findViewById(R.id.ibtn_input_video_play).performClick();
        // The first input's play button opens the player with the clip's path.
        assertEquals(clip.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("m3u8"));
        second.getView().findViewById(R.id.ibtn_input_video_play).performClick();
        // The second input holds no clip, so its play button opens the getter instead.
        assertEquals(DDVideoGetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        first.onDestroy();
        second.onDestroy();
    }

    /** The video getter's choices lie at the foot of the screen under a dimmed rest, which cancels when tapped. */
    @Test
    public void theVideoGetterShowsItsChoicesAtTheFoot() {
        // The getter is built without an input's intent. Only its layout and dismissal are
        // checked.
        DDVideoGetActivity getter = Robolectric.buildActivity(DDVideoGetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = ((PopupWindow) ReflectionHelpers.getField(getter, "mPopupWindow")).getContentView();
        // The content is laid out at 720 by 1280, so positions can be read.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View shoot = root.findViewById(R.id.video_tv_video_get_shoot);
        int[] at = new int[2];
        shoot.getLocationInWindow(at);
        // The shoot choice's top must lie below y 640, the middle of the 1280 height. Its height
        // must be at least 48 dp in pixels, so 48 px at density 1 or 96 px at density 2.
        assertTrue(at[1] > 640 && shoot.getHeight() >= 48 * getter.getResources().getDisplayMetrics().density);
        // A click on the root area outside the choices must finish the getter.
        root.findViewById(R.id.video_fl_video_get_root).performClick();
        assertTrue(getter.isFinishing());
    }

    /** Opens the input's video getter, shoots and returns a clip named name, which the getter hands back. */
    private static File shoot(Activity activity, DDCmpWidgetInputVideo input, String name) throws Exception {
        // The click must be the only start pending on activity, because the next line takes the
        // next recorded start as this input's getter.
        input.getView().findViewById(R.id.ibtn_input_video_action).performClick();
        DDVideoGetActivity getter = Robolectric.buildActivity(DDVideoGetActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((PopupWindow) ReflectionHelpers.getField(getter, "mPopupWindow")).getContentView().findViewById(R.id.video_tv_video_get_shoot).performClick();
        // name must be new in the cache dir, or createNewFile returns false and the assertion
        // fails.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        assertTrue(clip.createNewFile());
        // The frame lets the input's frame lookup on the empty clip find a picture, as in the
        // first test.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), -1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The capture request the getter made is taken and answered in one step with the clip's
        // file URI.
        shadowOf(getter).receiveResult(shadowOf(getter).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        return clip;
    }
}

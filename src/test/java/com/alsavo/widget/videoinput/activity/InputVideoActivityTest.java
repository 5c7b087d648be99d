/*
 * Drives the video input screen under Robolectric in its two modes and checks that the chosen path
 * reaches the callback registered in MediaSelectorCallback under the tag passed in the intent. In
 * inline mode the content picker opens at once, and the first result goes back and closes the
 * screen. On a new page each pick stays on the screen, the cover then opens PlayVideoActivity, and
 * only the done menu item hands back the last pick. Both tests register their callback before
 * building the activity, since the activity looks it up by that tag.
 */
package com.alsavo.widget.videoinput.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.alsavo.widget.mediainputbase.InputMediaActivity;
import com.alsavo.widget.mediainputbase.MediaSelectorCallback;
import com.alsavo.app.AppTestSupport;
import com.alsavo.videoplayer.GiraffePlayer;
import com.alsavo.widget.videoinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InputVideoActivityTest {

    @Test
    public void thePickedVideoGoesBackToTheVideoInput() {
        // A one-element array lets the anonymous callback store the path, since a captured local
        // must be effectively final.
        final String[] result = new String[1];
        MediaSelectorCallback.get().addCallback("vid", new MediaSelectorCallback.SelectorCallback() {
            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputVideoActivity.class)
                .putExtra(InputMediaActivity.INPUT_MODE, InputMediaActivity.INLINE)
                .putExtra(InputMediaActivity.INPUT_MODE_TAG, "vid");
        InputVideoActivity activity = Robolectric.buildActivity(InputVideoActivity.class, intent).setup().get();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());

        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/clip.mp4")));

        assertEquals("/sdcard/DCIM/clip.mp4", result[0]);
        assertTrue(activity.isFinishing());
    }

    /** On its own page a pick stays on the page (it plays there); 完成 hands the last pick back to the input. */
    @Test
    public void onItsOwnPageTheLastPickPlaysAndGoesBackAtDone() throws Exception {
        // Gives the shadow media player a 60000 ms clip with no preparation delay for this path,
        // so it can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/DCIM/clip.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves the type's name out
        // Any lookup of the active network now sees this connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        GiraffePlayer.player = null;
        final String[] result = new String[1];
        MediaSelectorCallback.get().addCallback("page", path -> result[0] = path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputVideoActivity.class)
                .putExtra(InputMediaActivity.INPUT_MODE, InputMediaActivity.NEW_PAGE)
                .putExtra(InputMediaActivity.INPUT_MODE_TAG, "page");
        InputVideoActivity input = Robolectric.buildActivity(InputVideoActivity.class, intent).setup().get();
        // In page mode setup does not open the picker; a click on the cover does.
        input.findViewById(R.id.iv_video_cover).performClick();
        ShadowActivity shadow = shadowOf(input);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/first.mp4")));
        input.onMenuClick(0, null); // 选择 again
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/clip.mp4")));
        // Neither pick has reached the callback yet.
        assertEquals(null, result[0]);

        // With a pick held, the cover starts PlayVideoActivity rather than the picker.
        input.findViewById(R.id.iv_video_cover).performClick();
        Intent play = shadow.getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        player.findViewById(R.id.rl_video_root).performClick();
        // Polls until the player made for PlayVideoActivity reports that it is playing.
        AppTestSupport.await(() -> GiraffePlayer.instance(player).isPlaying());

        input.onMenuClick(1, null); // 完成
        // The second pick, not the first, is the one handed back.
        assertEquals("/sdcard/DCIM/clip.mp4", result[0]);
        assertTrue(input.isFinishing());
    }
}

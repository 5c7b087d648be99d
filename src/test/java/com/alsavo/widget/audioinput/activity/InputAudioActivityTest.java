/*
 * Runs InputAudioActivity as a new page, passing a preset DDAudioBean and the tag "aud" in its
 * intent. It checks that the name, duration, picture and play icon are shown. With no clip set,
 * play starts a chooser for result. The test answers the chooser with a file URI. The picked path
 * reaches the callback registered under the tag only when the menu action is taken, and that
 * action also finishes the page.
 */
package com.alsavo.widget.audioinput.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alsavo.widget.audioinput.R;
import com.alsavo.widget.audioinput.bean.DDAudioBean;
import com.alsavo.widget.mediainputbase.InputMediaActivity;
import com.alsavo.widget.mediainputbase.MediaSelectorCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InputAudioActivityTest {

    @Test
    public void theAudioPageShowsTheClipAndHandsBackAPickedOne() {
        // A one-element array, so the anonymous callback can store the path it receives.
        final String[] result = new String[1];
        // The callback is registered under "aud", the same tag passed as INPUT_MODE_TAG below, so
        // the page's result reaches this callback.
        MediaSelectorCallback.get().addCallback("aud", new MediaSelectorCallback.SelectorCallback() {
            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }
        });
        // The bean has a title and duration but no clip, which is why play opens the chooser
        // below.
        DDAudioBean bean = new DDAudioBean();
        bean.setTitle("Morning song");
        bean.setDuration("03:20");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputAudioActivity.class)
                .putExtra(InputMediaActivity.INPUT_MODE, InputMediaActivity.NEW_PAGE)
                .putExtra(InputMediaActivity.INPUT_MODE_TAG, "aud")
                .putExtra(InputAudioActivity.KEY_BUNDLE_AUDIO, bean);
        // setup takes the activity through create, start and resume, so its views are laid out
        // before widths are read.
        InputAudioActivity activity = Robolectric.buildActivity(InputAudioActivity.class, intent).setup().get();

        assertEquals("Morning song", ((TextView) activity.findViewById(R.id.tv_input_audio_name)).getText().toString());
        assertEquals("03:20", ((TextView) activity.findViewById(R.id.tv_input_audio_duration)).getText().toString());
        TextView name = activity.findViewById(R.id.tv_input_audio_name);
        assertTrue(name.getWidth() >= name.getPaint().measureText("Morning song")); // the whole name shows
        assertTrue(activity.findViewById(R.id.iv_input_audio_image).getWidth() > 0); // the picture to tap (选择音频)
        // The play icon must have a drawable with a real intrinsic width, not only a view.
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.iv_input_audio_action)).getDrawable().getIntrinsicWidth() > 0); // 播放

        // With no clip yet, the play button opens the audio chooser.
        activity.findViewById(R.id.iv_input_audio_action).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals("audio/*", picker.intent.getType());

        // receiveResult delivers this answer to the activity's onActivityResult as RESULT_OK with
        // a file URI.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Music/take1.mp3")));

        // the pick stays on the page; 完成 hands it back
        assertEquals(null, result[0]);
        activity.onMenuClick(1, null);
        assertEquals("/sdcard/Music/take1.mp3", result[0]);
        assertTrue(activity.isFinishing());
    }
}

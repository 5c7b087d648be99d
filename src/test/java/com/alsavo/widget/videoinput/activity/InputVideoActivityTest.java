package com.alsavo.widget.videoinput.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alsavo.widget.mediainputbase.InputMediaActivity;
import com.alsavo.widget.mediainputbase.MediaSelectorCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InputVideoActivityTest {

    @Test
    public void thePickedVideoGoesBackToTheVideoInput() {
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
}

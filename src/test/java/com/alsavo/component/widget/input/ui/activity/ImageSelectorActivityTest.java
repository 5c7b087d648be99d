/*
 * Checks that ImageSelectorActivity hands a picker result to the DDImageCallbackManager callback
 * registered under its "tag" extra, then finishes. The test registers a callback for "images" and
 * starts the activity with that tag and a maximum of 3 images. It then feeds the activity a result
 * carrying a "pics" string list.
 */
package com.alsavo.component.widget.input.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alsavo.baseui.picpicker.DDImageCallbackManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    @Test
    public void thePickedImagesGoBackToTheInputThatAskedForThem() {
        final List<String> received = new ArrayList<>();
        // Registered under "images", the same value as the intent's "tag" extra, so the activity's
        // delivery lands in received.
        DDImageCallbackManager.get().addCallback("images", new DDImageCallbackManager.SelectorCallback() {
            @Override
            public void onSuccess(List<String> paths) {
                received.addAll(paths);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class)
                .putExtra("tag", "images").putExtra(ImageSelectorActivity.COUNT_MAX_IMAGE, 3);
        ImageSelectorActivity activity = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();

        Intent picked = new Intent().putStringArrayListExtra("pics", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        // The result goes straight into onActivityResult with request code 1011 and RESULT_OK,
        // without launching a picker. The same intent is reused below.
        activity.onActivityResult(1011, Activity.RESULT_OK, picked);
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), received);
        assertTrue(activity.isFinishing());

        // the tag is cleared: a second result reaches nobody
        activity.onActivityResult(1011, Activity.RESULT_OK, picked);
        assertEquals(2, received.size());
    }
}

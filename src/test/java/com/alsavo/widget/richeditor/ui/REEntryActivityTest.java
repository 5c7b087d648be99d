/*
 * Tests REEntryActivity for its video, image and audio actions. Each test sets a listener on the
 * RichEditorHelper singleton that stores only the one insert it expects. Each test clears the
 * listener at the end, and the audio test also clears the recording source, because both are
 * shared across tests. The camera tests create the file at the EXTRA_OUTPUT location of the
 * capture request themselves, then answer with RESULT_OK and an empty intent. The activity
 * therefore has to take the file from the location it asked for, not from returned data.
 */
package com.alsavo.widget.richeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alsavo.app.AppTestSupport;
import com.alsavo.widget.richeditor.R;

import com.alsavo.widget.richeditor.helper.RichEditorHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class REEntryActivityTest {

    @Test
    public void aShotVideoIsInsertedIntoTheEditor() throws Exception {
        // A one-element array, so the anonymous listener can store the inserted path.
        final String[] inserted = new String[1];
        RichEditorHelper.get().setRichEditorListener(new RichEditorHelper.RichEditorListener() {
            @Override public void onInsertImage(String uri) { }
            @Override public void onInsertVideo(String path) { inserted[0] = path; }
            @Override public void onInsertAudio(String path) { }
            @Override public void onInsertLink(String title, String link) { }
            @Override public void onColorPicker(int color) { }
        });
        // ACTION_VIDEO makes the activity start a video capture for result as soon as it is set
        // up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), REEntryActivity.class).setAction(REEntryActivity.ACTION_VIDEO);
        REEntryActivity activity = Robolectric.buildActivity(REEntryActivity.class, intent).setup().get();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The capture request carries the file URI the clip should be written to. Its path is the
        // file the test creates.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the clip where it was told to
        File clip = new File(output.getPath());
        clip.getParentFile().mkdirs();
        // createNewFile returns false if a file is already at that path, so a clip left from an
        // earlier run fails the test here.
        assertTrue(clip.createNewFile());

        // The result intent holds no data, so the insert must come from the output location.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        // A video is inserted as the plain file path, unlike a photo, which is inserted as a file
        // URI.
        assertEquals(clip.getPath(), inserted[0]);
        assertTrue(activity.isFinishing());
        RichEditorHelper.get().setRichEditorListener(null);
    }

    /** The system may recreate the entry screen while the camera is in front: the photo it took is still inserted. */
    @Test
    public void aPhotoShotWhileTheScreenWasRecreatedIsInserted() throws Exception {
        final String[] inserted = new String[1];
        RichEditorHelper.get().setRichEditorListener(new RichEditorHelper.RichEditorListener() {
            @Override public void onInsertImage(String uri) { inserted[0] = uri; }
            @Override public void onInsertVideo(String path) { }
            @Override public void onInsertAudio(String path) { }
            @Override public void onInsertLink(String title, String link) { }
            @Override public void onColorPicker(int color) { }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), REEntryActivity.class).setAction(REEntryActivity.ACTION_IMAGE);
        ActivityController<REEntryActivity> controller = Robolectric.buildActivity(REEntryActivity.class, intent).setup();
        // In the image flow setup shows a dialog first. Clicking its item 1 leads to a capture
        // request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());

        // recreate destroys this instance and builds a new one. The new instance must deliver the
        // result of the request the old one made.
        REEntryActivity activity = controller.recreate().get();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        assertEquals(Uri.fromFile(photo).toString(), inserted[0]);
        assertTrue(activity.isFinishing());
        RichEditorHelper.get().setRichEditorListener(null);
    }

    @Test
    public void aRecordingIsInsertedIntoTheEditor() throws Exception {
        // the microphone gives its samples in real time (8000 a second)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // At 8000 samples a second, 8 samples take 1 ms. A read of 1600 samples sleeps
                    // 200 ms, so a recording grows at real speed.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // When the reading thread is interrupted the read reports 0 samples.
                    return 0;
                }
                // Every read reports the full size as read. The buffer's samples are left as they
                // are.
                return size;
            }
        });
        final String[] inserted = new String[1];
        RichEditorHelper.get().setRichEditorListener(new RichEditorHelper.RichEditorListener() {
            @Override public void onInsertImage(String uri) { }
            @Override public void onInsertVideo(String path) { }
            @Override public void onInsertAudio(String path) { inserted[0] = path; }
            @Override public void onInsertLink(String title, String link) { }
            @Override public void onColorPicker(int color) { }
        });
        // The recording is expected as the only file in Recordings on external storage. The folder
        // is created first, so dir.list() does not return null while the test waits.
        final File dir = new File(Environment.getExternalStorageDirectory(), "Recordings");
        dir.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), REEntryActivity.class).setAction(REEntryActivity.ACTION_AUDIO);
        REEntryActivity activity = Robolectric.buildActivity(REEntryActivity.class, intent).setup().get();

        activity.findViewById(R.id.re_ibtn_record).performClick();
        // The wait needs exactly one file and at least one byte in it, since the file may exist
        // before any audio is written.
        AppTestSupport.await(() -> dir.list().length == 1 && new File(dir, dir.list()[0]).length() > 0);
        // re_btn_use inserts the recording, and the assertions below expect the page to finish.
        activity.findViewById(R.id.re_btn_use).performClick();

        // The inserted path is the path of the single recorded file.
        assertEquals(new File(dir, dir.list()[0]).getPath(), inserted[0]);
        assertTrue(activity.isFinishing());
        RichEditorHelper.get().setRichEditorListener(null);
        ShadowAudioRecord.clearSource();
    }
}

package com.alsavo.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.alsavo.audiodetail.DDAudioDetailActivity;
import com.alsavo.base.exception.DDException;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.recorder.util.DDAudioRecordUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDAudioContextTest {

    /** The web bridge's recorder actions and the audio detail share the host alsavo://audio. */
    @Test
    public void recorderActionsAndTheAudioDetailShareTheirHost() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous callback store what it receives, either the success
        // object or the exception, for the asserts to read.
        final Object[] recorded = new Object[1];
        // record_end is opened first so its callback is in place when stop_record delivers the
        // recording.
        DDUriController.openUri(app, "alsavo://audio/record_end", new DDUriCallback() {
            @Override
            public void success(Object object) {
                recorded[0] = object;
            }

            @Override
            public void error(DDException e) {
                recorded[0] = e;
            }
        });
        DDUriController.openUri(app, "alsavo://audio/start_record");
        assertTrue(DDAudioRecordUtils.getInstance().isRecording());
        DDUriController.openUri(app, "alsavo://audio/stop_record");
        assertFalse(DDAudioRecordUtils.getInstance().isRecording());
        // The File arrives through the record_end callback, so this check depends on that
        // registration having happened before stop_record.
        assertTrue(recorded[0] instanceof File);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Title and url are percent-encoded query parameters. Opened from an Activity, this URI
        // results in a started activity, checked below.
        DDUriController.openUri(host, "alsavo://audio?title=%E5%A4%9C%E6%9B%B2&url=http%3A%2F%2F127.0.0.1%2Fa.mp3");
        assertEquals(DDAudioDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}

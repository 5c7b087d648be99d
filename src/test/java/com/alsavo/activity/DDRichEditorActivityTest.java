package com.alsavo.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alsavo.callback.OnRichEditorCompleteListener;
import com.alsavo.manager.DDRichEditorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DDRichEditorActivityTest {

    @Test
    public void completingHandsTheHtmlBackWithItsRemoteImages() {
        final String[] result = new String[1];
        DDRichEditorManager.getInstance().addListener("row1", new OnRichEditorCompleteListener() {
            @Override
            public void onComplete(String html) {
                result[0] = html;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDRichEditorActivity.class)
                .putExtra("key_rich_editor_html", "<p>正文<img src=\"http://127.0.0.1:1/a.png\"/></p>")
                .putExtra("key_rich_editor_tag", "row1")
                .putExtra("title", "正文");
        ActivityController<DDRichEditorActivity> controller = Robolectric.buildActivity(DDRichEditorActivity.class, intent).setup();
        DDRichEditorActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the action bar's complete menu (id 1)
        activity.onMenuClick(1, null);
        assertTrue(activity.isFinishing());
        assertTrue(result[0], result[0].startsWith("<p>正文<img src=\"http://127.0.0.1:1/a.png\""));
        assertFalse(result[0].contains("rich_default_model.png"));
    }
}

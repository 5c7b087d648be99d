/*
 * Robolectric tests of the rich-text editor screen, each built from an intent and driven through
 * its real views. The first test checks that completing hands the edited HTML to the listener
 * registered in DDRichEditorManager under the intent's tag, with the remote image kept. The second
 * follows the picture button through REEntryActivity's chooser and picker into RichEditorHelper's
 * listener. The third checks that, given a style config, the editor's action row sits in the lower
 * half of the screen. Inner views are reached by position inside DDRichEditorView (child 1 is the
 * action row, whose child 0 holds the buttons), through the recursive find helper.
 */
package com.alsavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alsavo.callback.OnRichEditorCompleteListener;
import com.alsavo.manager.DDRichEditorManager;
import com.alsavo.widget.richeditor.helper.RichEditorHelper;
import com.alsavo.widget.richeditor.ui.REEntryActivity;
import com.alsavo.widget.v3.DDRichEditorView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DDRichEditorActivityTest {

    @Test
    public void completingHandsTheHtmlBackWithItsRemoteImages() {
        // A one-element array, because the anonymous listener can only capture a final local; the
        // test reads the delivered HTML from it afterwards.
        final String[] result = new String[1];
        // The key "row1" must match the key_rich_editor_tag extra below, or the activity hands the
        // HTML to no listener and result[0] stays null.
        DDRichEditorManager.getInstance().addListener("row1", new OnRichEditorCompleteListener() {
            @Override
            public void onComplete(String html) {
                result[0] = html;
            }
        });
        // The starting HTML holds one remote image, so the assertions can tell whether that src
        // survives completing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDRichEditorActivity.class)
                .putExtra("key_rich_editor_html", "<p>正文<img src=\"http://127.0.0.1:1/a.png\"/></p>")
                .putExtra("key_rich_editor_tag", "row1")
                .putExtra("title", "正文");
        ActivityController<DDRichEditorActivity> controller = Robolectric.buildActivity(DDRichEditorActivity.class, intent).setup();
        DDRichEditorActivity activity = controller.get();
        // Runs the work that setup posted to the main looper, so the editor holds the given HTML
        // before the complete menu is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // the action bar's complete menu (id 1)
        activity.onMenuClick(1, null);
        // The screen must close on completing, and the returned HTML must still start with the
        // original paragraph and remote src.
        assertTrue(activity.isFinishing());
        assertTrue(result[0], result[0].startsWith("<p>正文<img src=\"http://127.0.0.1:1/a.png\""));
        // The placeholder file name must not appear, so the remote image was not swapped for the
        // local default picture.
        assertFalse(result[0].contains("rich_default_model.png"));
    }

    /** The editor's 图 button opens the picture chooser; 相册 starts the picker, and the picked picture goes into the editor. */
    @Test
    public void thePictureButtonOpensThePickerAndInsertsThePick() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDRichEditorActivity.class).putExtra("title", "正文");
        DDRichEditorActivity host = Robolectric.buildActivity(DDRichEditorActivity.class, intent).setup().get();
        DDRichEditorView editor = find(host.getWindow().getDecorView(), DDRichEditorView.class);
        // Child 1 of the editor is the action row and its child 0 the button strip; if the
        // editor's layout order changes, these casts break first.
        android.view.ViewGroup actions = (android.view.ViewGroup) ((android.view.ViewGroup) editor.getChildAt(1)).getChildAt(0);
        // Index 3 is taken on trust, so the text check on the next line confirms it really is the
        // 图 button.
        android.widget.TextView picture = (android.widget.TextView) actions.getChildAt(3);
        assertEquals("图", picture.getText().toString());
        picture.performClick();
        // Robolectric records started activities without launching them, so the test builds
        // REEntryActivity itself from the recorded intent.
        Intent entry = shadowOf(host).getNextStartedActivity();
        REEntryActivity activity = Robolectric.buildActivity(REEntryActivity.class, entry).setup().get();
        android.app.AlertDialog chooser = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Item 0 of the chooser is the album entry, which must start a picker with ACTION_PICK.
        shadowOf(chooser).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        final String[] inserted = new String[1];
        // The listener is set before the result arrives so that onInsertImage captures the URI;
        // the other callbacks are left empty because this test does not use them.
        RichEditorHelper.get().setRichEditorListener(new RichEditorHelper.RichEditorListener() {
            @Override public void onInsertImage(String uri) { inserted[0] = uri; }
            @Override public void onInsertVideo(String path) { }
            @Override public void onInsertAudio(String path) { }
            @Override public void onInsertLink(String title, String link) { }
            @Override public void onColorPicker(int color) { }
        });
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The picked file must exist on disk; createNewFile returns false if it is already there,
        // which fails the test.
        assertTrue(photo.createNewFile());
        // Feeds the file URI back as the picker's answer; the entry activity must pass it to the
        // editor as a file URI string and then finish.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo).toString(), inserted[0]);
        assertTrue(activity.isFinishing());
        // Clears the listener on RichEditorHelper.get() so that this test's capture does not reach
        // later tests.
        RichEditorHelper.get().setRichEditorListener(null);
    }

    /** As the rich text input opens it (with its style), the editor fills the screen above its action row, all of whose actions are on screen. */
    @Test
    public void theEditorFillsTheScreenAboveItsActions() {
        // The style-config extra is what this test adds over the others; the layout assertions
        // below hold for a screen opened with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDRichEditorActivity.class).putExtra("title", "正文")
                .putExtra("key_rich_editor_config_style", new com.alsavo.style.DDComponentStyleConfigWidgetRichEditor());
        DDRichEditorActivity host = Robolectric.buildActivity(DDRichEditorActivity.class, intent).setup().get();
        // Lets posted layout work run, so that the tops, bottoms and widths read below are the
        // laid-out values.
        shadowOf(Looper.getMainLooper()).idle();
        DDRichEditorView editor = find(host.getWindow().getDecorView(), DDRichEditorView.class);
        int screen = host.getWindow().getDecorView().getWidth();
        android.view.View row = editor.getChildAt(1);
        // The action row starts below half the screen's height and its bottom meets the editor's
        // bottom, so the editing area fills the space above it.
        assertTrue(row.getTop() > host.getWindow().getDecorView().getHeight() / 2 && row.getBottom() == editor.getHeight());
        android.view.ViewGroup actions = (android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(0);
        // The last button in the strip is the colour action; a positive width and a right edge
        // within the screen width mean the row is not clipped.
        android.view.View colour = actions.getChildAt(actions.getChildCount() - 1);
        assertTrue(colour.getWidth() > 0 && colour.getRight() <= screen);
    }

    /**
     * A depth-first search in child order that returns the first view of the type, the root
     * included, or null if there is none; callers use the result without a null check.
     */
    @SuppressWarnings("unchecked")
    private static <T> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}

/*
 * Exercises the Bugtags report and login screens under Robolectric. The first test sends the
 * report broadcast with an activity registered as being in front. It then builds the screenshot
 * screen that this starts, taps the tag cloud to open TagEditFragment, saves a tag through it and
 * closes the screen with the finish broadcast. The second test checks the login form's toasts.
 * Broadcasts and posted work only run when the main looper is idled, so each step that posts is
 * followed by idle().
 */
package com.bugtags.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.bugtags.library.biz.BizSettings;
import com.bugtags.library.fragment.TagEditFragment;
import com.bugtags.library.ui.tag.TagCloudView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Bugtags floating button (FabController, started by ManagerApplication) and its report and login screens. */
@RunWith(RobolectricTestRunner.class)
public class BugtagsFabTest {

    /**
     * Runs everything queued on the main looper, including broadcast deliveries and posted tasks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button's report broadcast screenshots the screen in front; there a tag is added and the report sent. */
    @Test
    public void reportsATaggedScreenshot() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks this activity as the one in front, which the report broadcast then screenshots and
        // starts the report screen from.
        Bugtags.onResume(front);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BizSettings.getReportAction()));
        idle();
        Intent report = shadowOf(front).getNextStartedActivity();
        assertEquals(100, report.getIntExtra("type", 0));
        File shot = new File(report.getStringExtra("file_path"));
        assertTrue(shot.isFile());
        // ImageView cannot open a file under Robolectric on JDK 17 (FileDescriptor is closed by reflection)
        shot.delete();

        BugtagsActivity screen = Robolectric.buildActivity(BugtagsActivity.class, report).setup().get();
        TagCloudView cloud = screen.findViewById(R.id.tagCloudView);
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (50, 60) counts as a tap on the cloud, which opens the tag editor.
        cloud.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 60, 0));
        idle();
        // Commits the editor's transaction so getFragments lists it.
        screen.getFragmentManager().executePendingTransactions();
        Fragment edit = null;
        // Keeps the last TagEditFragment in the list.
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            edit = f instanceof TagEditFragment ? f : edit;
        }
        // The editor's views are taken by position: the text field first, the save button second.
        EditText des = (EditText) ((android.view.ViewGroup) edit.getView()).getChildAt(0);
        des.setText("按钮错位");
        ((Button) ((android.view.ViewGroup) edit.getView()).getChildAt(1)).performClick();
        idle();
        assertEquals(1, cloud.getTagViews().size());
        assertEquals("按钮错位", cloud.getTagViews().get(0).getData().getSummary());

        screen.sendBroadcast(new Intent(BizSettings.getReportFinishAction()));
        idle();
        assertTrue(screen.isFinishing());
    }

    /** The login screen asks for the missing name, then reports the failed sign-in. */
    @Test
    public void loginScreenChecksAndFails() {
        BugtagsActivity screen = Robolectric.buildActivity(BugtagsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BugtagsActivity.class).putExtra("type", 300)).setup().get();
        screen.findViewById(R.id.finishButton).performClick();
        // An empty name is refused with a toast before any sign-in is tried.
        assertEquals(screen.getString(R.string.btg_login_username_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.usernameText)).setText("dev@example.com");
        ((EditText) screen.findViewById(R.id.passwordText)).setText("pw");
        screen.findViewById(R.id.finishButton).performClick();
        idle();
        assertEquals(screen.getString(R.string.btg_login_failed), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests that run DDUpdateUtil.checkUpdate against the local test backend and check
 * what the user is shown: either a toast with the string resource alsavo_string_261 or a dialog
 * whose text holds the offered version. The check answers asynchronously, so each test polls with
 * waitFor until that result appears. Between calls, the first test changes the backend's answer
 * through the shared BaseuiHandler.current instance. The shows helper searches a dialog's whole
 * view tree for the version text.
 */
package com.alsavo.baseui.update;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.app.AppTestSupport;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.R;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BaseuiHandler;

@RunWith(RobolectricTestRunner.class)
public class DDUpdateUtilTest {

    /**
     * The app sends its manifest's versionName: with the backend's latest release it is told it is up to date, and
     * only once the backend has a newer release is it offered the update, with that version.
     */
    @Test
    public void offersOnlyANewerVersion() throws Exception {
        // The backend must be running before checkUpdate is called, because the check's request
        // goes to it.
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDUpdateUtil.checkUpdate(activity, true);
        waitFor(() -> activity.getString(R.string.alsavo_string_261).equals(ShadowToast.getTextOfLatestToast()));
        // An up-to-date answer must end at the toast alone, with no dialog shown by this point.
        assertNull(ShadowDialog.getLatestDialog());

        // Raising latestVersion on the live handler makes the backend report a release newer than
        // the manifest's versionName, so the next check offers an update.
        BaseuiHandler.current.latestVersion = "1.1.0";
        DDUpdateUtil.checkUpdate(activity, false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The version may sit in any TextView inside the dialog, so the whole decor view is
        // searched instead of one known id.
        assertTrue(shows(dialog.getWindow().getDecorView(), "1.1.0"));
    }

    /** A check whose screen closes before the answer comes leaves the next check free to run. */
    @Test
    public void checksAgainAfterAScreenClosedDuringACheck() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        // This snapshot of DDHttp requests lets the wait below tell when the closed screen's check
        // adds nothing beyond it.
        Set<Object> earlier = AppTestSupport.sent(com.alsavo.base.http.DDHttp.class);
        DDUpdateUtil.checkUpdate(closed, false);
        closed.finish();
        // The wait passes once every entry AppTestSupport.sent reports was already in the
        // snapshot.
        waitFor(() -> earlier.containsAll(AppTestSupport.sent(com.alsavo.base.http.DDHttp.class)));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This wait is met only if a check on a fresh activity still runs after the earlier one's
        // screen was finished mid-check.
        DDUpdateUtil.checkUpdate(activity, true);
        waitFor(() -> activity.getString(R.string.alsavo_string_261).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first search that returns true at the first TextView whose text contains the
     * substring. For example, a ViewGroup holding a TextView that reads "1.1.0" returns true
     * through the recursion; a leaf that is not a TextView returns false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

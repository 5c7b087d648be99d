/*
 * Drives DDReportActivity as a user would, reporting comment "c42" to the local backend. Pressing
 * OK before a reason is chosen only shows the alsavo_string_289 toast. Once a reason in the grid
 * is picked and a note is typed, pressing OK posts the report, shows alsavo_string_292 and
 * finishes the screen.
 */
package com.alsavo.baseui.plugins.v2;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.R;
import com.alsavo.baseui.rest.DDAppRest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DDReportActivityTest {

    /** A report needs a reason and a note; then it is posted and the screen closes. */
    @Test
    public void postsReportWithReasonAndNote() throws Exception {
        BaseuiTestSupport.startBackend();
        // The extra keys must match the ones the activity reads, and the type value is the string
        // from the enum's getType.
        Intent intent = new Intent().putExtra("REPORT_TYPE", DDAppRest.REPORT_TYPE.COMMENT.getType())
                .putExtra("REPORT_RELEATIONID", "c42").putExtra("REPORT_RELEATIONCONTENT", "一条评论");
        DDReportActivity activity = Robolectric.buildActivity(DDReportActivity.class, intent).setup().get();

        activity.findViewById(R.id.report_ok_btn).performClick();
        assertEquals(activity.getString(R.string.alsavo_string_289), ShadowToast.getTextOfLatestToast());

        GridView reasons = (GridView) activity.findViewById(R.id.report_gridview);
        // Selects position 1 with id 1 and no row view, which is the second entry of the
        // report_type array.
        reasons.performItemClick(null, 1, 1);
        ((EditText) activity.findViewById(R.id.report_relation_content_et)).setText("广告刷屏");
        activity.findViewById(R.id.report_ok_btn).performClick();
        // The post goes through the backend, so the looper is pumped until the activity finishes
        // rather than checked at once.
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.alsavo_string_292), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Guards that the chosen reason really has text to send.
        assertFalse(activity.getResources().getStringArray(R.array.report_type)[1].isEmpty());
    }
}

/*
 * Checks the segmented sub-module page, built the same way as in the sliding page test and reusing
 * its Host fragment and column col1. The page's controller is parsed from JSON that sets the
 * column style and the cursor, background, selected-text and normal-text colours. The test waits
 * for three segments, taps the third, and checks that the pager, the selection and that segment's
 * text colour follow.
 */
package com.alsavo.app.submodules1;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.app.submodules.sliding.SlidingPageTest;
import com.alsavo.app.submodules1.style.DDConfigPageSubModules1;
import com.alsavo.app.submodules1.style.DDConfigSubModules1;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.tab.DDSegmentedView;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubModulesSegmentsTest {

    /** The segmented sub-module page shows its column's navigators as segments; a tap turns the pager. */
    @Test
    public void segmentsListNavigatorsAndSwitchPages() throws Exception {
        BaseuiTestSupport.startBackend();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        Fragment host = new SlidingPageTest.Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, host).commitNow();

        DDViewContext context = new DDViewContext(activity, host);
        context.mComponentConfig = new DDComponentConfig();
        context.mComponentConfig.id = "col1";
        DDConfigPageSubModules1 config = new DDConfigPageSubModules1();
        // columnTextCurColor #0000FF is the selected-segment colour, checked as Color.BLUE after
        // the tap. No column height is given, and the last assertion relies on that.
        config.controller = DDJsonUtils.parseBean("{\"column_style\":1,\"columnCursorColor\":\"#FF0000\","
                + "\"columnBg\":{\"color\":\"#00FF00\"},\"columnTextCurColor\":\"#0000FF\",\"columnTextNorColor\":\"#333333\"}",
                DDConfigSubModules1.class);
        DDPageSubModules1 page = new DDPageSubModules1(context, null, config);
        ((ViewGroup) host.getView()).addView(page.getView());

        DDSegmentedView tabs = page.getView().findViewById(R.id.submodule_view);
        // Segments appear only after the navigators load, so the count is polled instead of being
        // read at once.
        await(() -> tabs.getChildCount() == 3);
        assertEquals("本地", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = page.getView().findViewById(R.id.pager_view);
        // The pager holds one page per segment.
        assertEquals(3, pager.getAdapter().getCount());

        // No wait follows, so the tap must move the pager to item 2 and select segment 2
        // synchronously.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelection());
        assertEquals(Color.BLUE, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        // without a column height in the config the segments are still tall enough for their labels
        TextView segment = (TextView) tabs.getChildAt(0);
        // The segment's height must be at least one text line plus its top and bottom padding, so
        // the label is not clipped.
        assertTrue(segment.getHeight() >= segment.getLineHeight() + segment.getPaddingTop() + segment.getPaddingBottom());
    }
}

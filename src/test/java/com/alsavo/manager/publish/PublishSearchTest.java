/*
 * Drives the publish search screen under Robolectric against the local server that
 * PublishTestSupport.signIn starts. One PublishSearchActivity class plays two roles. Built without
 * extras, it shows the search box and the keyword history. Built from an intent whose "data" extra
 * holds a keyword, it lists the published items that match. The tests first publish items through
 * the app's API so the results list has real rows, then poll with waitFor, which idles the main
 * looper, until the list or history fills.
 */
package com.alsavo.manager.publish;

import static com.alsavo.manager.publish.PublishTestSupport.find;
import static com.alsavo.manager.publish.PublishTestSupport.publish;
import static com.alsavo.manager.publish.PublishTestSupport.showsText;
import static com.alsavo.manager.publish.PublishTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alsavo.manager.publish.context.DataSharedPreference;
import com.alsavo.manager.publish.view.EditSearchView;
import com.alsavo.baseui.tags.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishSearchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test works signed in against the local server.
        PublishTestSupport.signIn();
    }

    /** A keyword goes into the history and opens the results that match it; the history's delete button clears it, and the page says so. */
    @Test
    public void searchKeepsHistoryAndShowsMatches() throws Exception {
        // Two items are published so the results can be checked both ways: one title contains the
        // keyword and must be listed, the other does not and must be absent.
        publish("news", "春节假期安排");
        publish("news", "元宵灯会");
        PublishSearchActivity search = Robolectric.buildActivity(PublishSearchActivity.class).setup().get();
        ((EditSearchView) find(search.getWindow().getDecorView(), EditSearchView.class)).setEditText("春节");
        // One submit both stores the keyword in the history preferences and starts a results page
        // whose intent carries the keyword under "data", which the next two asserts check.
        search.onMenuClick(4000, null);
        assertTrue(DataSharedPreference.getSp().getSearchKeys().contains("春节"));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("春节", next.getStringExtra("data"));

        // The intent taken from the shadow goes to a new instance of the same activity, which then
        // acts as the results page. Waiting for exactly one child confirms that only the matching
        // item loaded.
        PublishSearchActivity results = Robolectric.buildActivity(PublishSearchActivity.class, next).setup().get();
        final RecyclerView list = results.findViewById(R.id.result_list);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(showsText(list, "春节假期安排"));
        assertFalse(showsText(list, "元宵灯会"));

        // the next search page lists the keyword in its history
        final PublishSearchActivity again = Robolectric.buildActivity(PublishSearchActivity.class).setup().visible().get();
        // This instance is built with visible() so isShown checks work, and the history tag
        // appears only after looper work runs, hence waitFor.
        waitFor(() -> showsText(find(again.getWindow().getDecorView(), TagFlowLayout.class), "春节"));
        // Tapping the clear button opens a MaterialDialog; after its positive button is tapped,
        // the stored keys are empty and the tips view shows the empty-history text.
        com.alsavo.manager.main.MgrTestSupport.tap(again.findViewById(R.id.clear_search));
        com.alsavo.manager.main.MgrTestSupport.tap(((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        assertTrue(DataSharedPreference.getSp().getSearchKeys().isEmpty());
        assertTrue(again.findViewById(R.id.search_tips).isShown() && showsText(again.getWindow().getDecorView(), "暂无搜索历史"));
    }

    /** The results page heads its list with the search's tip (“春节”的搜索结果), above the found rows. */
    @Test
    public void resultTipHeadsTheResults() throws Exception {
        publish("news", "春节假期安排");
        // The results page is built straight from an intent holding the keyword, skipping the
        // search page.
        Intent next = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PublishSearchActivity.class).putExtra("data", "春节");
        final PublishSearchActivity results = Robolectric.buildActivity(PublishSearchActivity.class, next).setup().visible().get();
        final RecyclerView list = results.findViewById(R.id.result_list);
        waitFor(() -> list.getChildCount() == 1);
        // find matches a TextView whose whole text equals the string, so the tip must read exactly
        // this. Its bottom at or above the list's top means it sits above the rows.
        android.view.View tip = find(results.getWindow().getDecorView(), "“春节”的搜索结果");
        assertTrue(tip.isShown() && tip.getBottom() <= list.getTop());
    }

    /** The history's tags keep their background while the delete dialog, holding the focus, is over them. */
    @Test
    public void historyTagsKeepTheirBackgroundUnderTheDeleteDialog() throws Exception {
        // The keyword is written straight into the preferences, so the history has one tag without
        // running a search.
        DataSharedPreference.getSp().addSearchKey("春节");
        // The window gets focus first, so the later change to false is a real loss of focus while
        // the dialog shows.
        org.robolectric.android.controller.ActivityController<PublishSearchActivity> screen =
                Robolectric.buildActivity(PublishSearchActivity.class).setup().visible().windowFocusChanged(true);
        final TagFlowLayout flow = (TagFlowLayout) find(screen.get().getWindow().getDecorView(), TagFlowLayout.class);
        waitFor(() -> showsText(flow, "春节"));
        // The flow's first child wraps the tag view, so the tag itself is one level deeper.
        android.view.View tag = ((android.view.ViewGroup) flow.getChildAt(0)).getChildAt(0);
        // getCurrent returns the drawable for the background's present state; null would mean the
        // tag draws nothing in that state.
        assertTrue(tag.getBackground().getCurrent() != null);
        com.alsavo.manager.main.MgrTestSupport.tap(screen.get().findViewById(R.id.clear_search));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Focus is taken away only once the dialog is confirmed showing; the repeated check shows
        // the background survives that state change.
        screen.windowFocusChanged(false);
        assertTrue(tag.getBackground().getCurrent() != null);
    }
}

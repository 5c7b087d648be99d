/*
 * Checks that LiteSearchActivity shows the history stored in DDSearchSharePreference as tags, and
 * switches to its tips view once that history is cleared. History is seeded before the activity
 * starts. After it is cleared, a pause and resume brings the page up to date.
 */
package com.alsavo.customsearch;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alsavo.customsearch.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiteSearchTest {

    /** The search page lists the history newest first as tags, once each, and hides it once cleared. */
    @Test
    public void showsTheSearchHistory() {
        DDSearchSharePreference.getSp().clearHistory();
        DDSearchSharePreference.getSp().addHistroy("手机");
        DDSearchSharePreference.getSp().addHistroy("电脑");
        // The repeated 手机 is kept once, so three adds give two tags, and the test expects 电脑 in
        // the first position.
        DDSearchSharePreference.getSp().addHistroy("手机");
        ActivityController<LiteSearchActivity> controller = Robolectric.buildActivity(LiteSearchActivity.class).setup();
        LiteSearchActivity page = controller.get();
        TagFlowLayout tags = page.findViewById(R.id.lite_tagFlow);
        assertEquals(2, tags.getChildCount());
        assertEquals("电脑", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_havedata).getVisibility());

        DDSearchSharePreference.getSp().clearHistory();
        controller.pause().resume();
        assertEquals(View.GONE, page.findViewById(R.id.search_havedata).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_tips).getVisibility());
    }
}

/*
 * Builds a ViewPager with a plain text-page adapter and links it to DDPagerTabStrip or to
 * DDSegmentedView. It then checks the tab or segment count, their titles and their selection
 * state. Clicks on the strip must turn the pager, and, for the segmented view, turning the pager
 * must move the selection back.
 */
package com.alsavo.baseui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDPagerTabStripTest {

    /**
     * Makes one TextView page per title and gives getPageTitle the same strings, which is where
     * the strip's tab labels come from.
     */
    private static ViewPager pager(Activity activity, final String... titles) {
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so a page's key object and its
                // view are the same instance.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(titles[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        return pager;
    }

    /**
     * Assumes each tab is a ViewGroup whose first child is the title TextView.
     */
    private static TextView title(DDPagerTabStrip strip, int index) {
        return (TextView) ((ViewGroup) strip.getTabAt(index)).getChildAt(0);
    }

    /** One tab per page; tapping a tab turns the pager, and the selected title takes the current colour. */
    @Test
    public void tabsFollowAndDriveThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        ViewPager pager = pager(activity, "推荐", "本地", "视频");
        DDPagerTabStrip strip = new DDPagerTabStrip(activity);
        root.addView(strip);
        root.addView(pager);
        activity.setContentView(root);
        // Normal tabs are grey and the current tab red; the assertions below tell them apart by
        // these colours.
        strip.setTabTextColorNor(Color.GRAY);
        strip.setTabTextColorCur(Color.RED);
        strip.setIndicatorStyle(DDPagerTabStrip.INDICATOR_STYLE_LINE);
        strip.setViewPager(pager);
        final int[] selected = {-1};
        // The listener is given to the strip, not the pager; the strip still passes the page
        // selection on, as the click below shows.
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });

        assertEquals(3, strip.getTabCount());
        assertEquals("本地", title(strip, 1).getText().toString());
        // Before any click, page 0 is current, so its title is already red.
        assertEquals(Color.RED, title(strip, 0).getCurrentTextColor());

        // One click must turn the pager, notify the listener and swap the colours, all without
        // running the looper.
        strip.getTabAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selected[0]);
        assertEquals(Color.RED, title(strip, 2).getCurrentTextColor());
        assertEquals(Color.GRAY, title(strip, 0).getCurrentTextColor());
    }

    /** The segmented view shows one segment per item and keeps its selection in step with the pager. */
    @Test
    public void segmentedViewFollowsPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        ViewPager pager = pager(activity, "a", "b");
        DDSegmentedView segments = new DDSegmentedView(activity);
        root.addView(segments);
        root.addView(pager);
        activity.setContentView(root);
        segments.setViewPager(pager);
        // Of these four colours, the test only relies on white as the selected segment's text
        // colour.
        segments.setColors(Color.BLUE, Color.WHITE, Color.BLUE, Color.BLACK);
        segments.setStretch(true);
        // Insertion order sets segment order, so segment 0 is "最新" and segment 1 is "最热".
        LinkedHashMap<String, String> items = new LinkedHashMap<>();
        items.put("11", "最新");
        items.put("12", "最热");
        segments.setItems(items);
        // Starts with segment 0 selected, which the first assertions depend on.
        segments.setDefaultSelection(0);

        assertEquals(2, segments.getChildCount());
        assertEquals("最热", ((TextView) segments.getChildAt(1)).getText().toString());
        assertTrue(segments.getChildAt(0).isSelected());

        segments.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(segments.getChildAt(1).isSelected());
        assertEquals(Color.WHITE, ((TextView) segments.getChildAt(1)).getCurrentTextColor());

        // The other direction: a pager change alone must move the segment selection back to 0.
        pager.setCurrentItem(0);
        assertEquals(0, segments.getSelection());
        assertFalse(segments.getChildAt(1).isSelected());
    }
}

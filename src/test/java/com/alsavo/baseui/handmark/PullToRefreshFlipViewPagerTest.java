/*
 * Checks PullToRefreshFlipViewPager, which wraps a FlipViewController, by sending synthetic
 * vertical drags and recording which refresh callback fires. The adapter builds one TextView page
 * per string. The view is measured and laid out at 480 by 800, and the selected page then decides
 * whether a drag fires pull-down, pull-up or nothing.
 */
package com.alsavo.baseui.handmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.flip.FlipViewController;
import com.alsavo.baseui.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alsavo.baseui.handmark.pulltorefresh.library.PullToRefreshFlipViewPager;
import com.alsavo.baseui.listview.DataAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshFlipViewPagerTest {

    /**
     * Makes one gesture of four events sharing a down time, all at x 50 and 10 ms apart: down at
     * fromY, a move halfway, a move to toY, and an up there. A fromY smaller than toY is a
     * downward drag.
     */
    private static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** The flipboard shows one page at a time; pulling down on the first page refreshes, pulling up on the last loads more. */
    @Test
    public void pullsRefreshAtTheEndsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshFlipViewPager ptr = new PullToRefreshFlipViewPager(activity);
        FlipViewController flip = ptr.getRefreshableView();
        // The delegate is null because getView is overridden here; the cast picks the constructor
        // taking a ViewHolderDelegate.
        DataAdapter adapter = new DataAdapter((com.alsavo.baseui.listview.ViewHolderDelegate) null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused, and any other convertView is replaced with a new
                // one.
                TextView page = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                page.setText(String.valueOf(getItem(position)));
                return page;
            }
        };
        adapter.appendData(Arrays.asList("头条", "要闻", "快讯"));
        flip.setAdapter(adapter);
        activity.setContentView(ptr);
        // Exact 480 by 800 specs and a layout give the flip view a size before its selected page
        // is read.
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);
        assertEquals("头条", ((TextView) flip.getSelectedView()).getText().toString());

        final StringBuilder log = new StringBuilder();
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<FlipViewController>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<FlipViewController> refreshView) {
                log.append("down;");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<FlipViewController> refreshView) {
                log.append("up;");
            }
        });
        // A drag from 100 down to 700 on the first page fires onPullDownToRefresh. The view stays
        // refreshing until onRefreshComplete is called.
        pull(ptr, 100, 700);
        assertEquals("down;", log.toString());
        assertTrue(ptr.isRefreshing());
        ptr.onRefreshComplete();
        assertFalse(ptr.isRefreshing());

        // setSelection returns true for an index within the three pages, and false for 3, which is
        // past the end.
        assertTrue(flip.setSelection(1));
        assertEquals("要闻", ((TextView) flip.getSelectedView()).getText().toString());
        // On the middle page the same downward drag fires nothing, so the log is unchanged.
        pull(ptr, 100, 700);
        assertEquals("down;", log.toString());

        flip.setSelection(2);
        // On the last page an upward drag from 700 to 100 fires onPullUpToRefresh.
        pull(ptr, 700, 100);
        assertEquals("down;up;", log.toString());
        assertFalse(flip.setSelection(3));
    }
}

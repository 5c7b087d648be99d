/*
 * Fills a TagFlowLayout with five string tags through a TagAdapter and measures it unbounded, then
 * at about half that width, to check that tags wrap into more rows. It then taps the second tag
 * twice and checks the tag's checked state, the adapter's pre-checked list and the click listener
 * after each tap.
 */
package com.alsavo.baseui.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    /**
     * Gives the layout the touch point first and the click second, in the order a real tap
     * produces them.
     */
    private static void tap(TagFlowLayout layout, View child) {
        // Centre of the child, e.g. left 0 and right 100 give x = 50.
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        layout.performClick();
    }

    /** Tags wrap into rows; a tap checks a tag, a second tap unchecks it, and the listener hears both. */
    @Test
    public void tagsWrapAndToggleSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagFlowLayout layout = new TagFlowLayout(activity);
        final StringBuilder clicked = new StringBuilder();
        layout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, String tag, FlowLayout parent) {
                clicked.append(tag).append(';');
                return true;
            }
        });
        TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("新闻", "体育新闻频道", "财经", "娱乐八卦", "科技")) {
            @Override
            public TagBaseView initTagView(FlowLayout parent, int position, String s) {
                // Each tag view is built from its own string.
                return new TagBaseView(parent.getContext(), s);
            }
        };
        layout.setAdapter(adapter);
        activity.setContentView(layout);
        // One row when unbounded; then half that width, so the tags must wrap.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int oneRowHeight = layout.getMeasuredHeight();
        // E.g. an unbounded width of 400 gives 400 / 2 + 1 = 201 pixels.
        int width = layout.getMeasuredWidth() / 2 + 1;
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Lays out children so their top and right positions can be compared below.
        layout.layout(0, 0, width, layout.getMeasuredHeight());
        assertTrue(layout.getMeasuredHeight() > oneRowHeight);

        assertEquals(5, layout.getChildCount());
        View last = layout.getChildAt(4);
        // The last tag starts lower than the first, so it sits on a later row.
        assertTrue("tags wrap to a second row", last.getTop() > layout.getChildAt(0).getTop());
        // No tag extends past the fixed width.
        assertTrue(last.getRight() <= width);

        TagBaseView second = (TagBaseView) layout.getChildAt(1);
        tap(layout, second);
        assertTrue(second.isChecked());
        // The adapter's pre-checked list follows taps, holding the tag while it is checked.
        assertTrue(adapter.getPreCheckedList().contains("体育新闻频道"));
        tap(layout, second);
        assertFalse(second.isChecked());
        assertFalse(adapter.getPreCheckedList().contains("体育新闻频道"));
        // Both the checking and the unchecking tap reach the listener, once each, in that order.
        assertEquals("体育新闻频道;体育新闻频道;", clicked.toString());
    }
}

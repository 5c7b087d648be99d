/*
 * Drives a DDShopButtonViewLayout capped at a count of 2 by clicking its add and remove children.
 * A listener logs every callback and, inside each success callback, confirms the change back to
 * the button with onCountAddSuccess or onCountDelSuccess. The log string then records the exact
 * order of successes and failures across six clicks.
 */
package com.alsavo.baseui.extend.shopbutton;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.alsavo.baseui.extend.shopbutton.callback.IOnAddDelListener;
import com.alsavo.baseui.extend.shopbutton.customeview.DDShopButtonViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDShopButtonViewLayoutTest {

    /** [+] asks for count+1, the count shows once the cart confirms; [-] at 0 and [+] at the maximum fail. */
    @Test
    public void addAndRemoveGoThroughTheCart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DDShopButtonViewLayout button = new DDShopButtonViewLayout(activity);
        final StringBuilder log = new StringBuilder();
        button.setMaxCount(2).setIgnoreHintArea(true).setOnAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int count) {
                log.append("add").append(count).append(';');
                // The success is confirmed from inside the callback, so by the next click the
                // button's count already includes it.
                button.onCountAddSuccess();
            }

            @Override
            public void onAddFailed(int count, FailType failType) {
                log.append(failType).append(';');
            }

            @Override
            public void onDelSuccess(int count) {
                log.append("del").append(count).append(';');
                button.onCountDelSuccess();
            }

            @Override
            public void onDelFaild(int count, FailType failType) {
                log.append(failType).append(';');
            }
        });
        // Children are taken by position: index 2 is the add control and index 0 the remove
        // control.
        View add = button.getChildAt(2);
        View del = button.getChildAt(0);
        // At count 0 the remove control is hidden.
        assertEquals(View.GONE, del.getVisibility());

        // Trace: the first two clicks give add1 and add2. The third, at the maximum of 2, gives
        // COUNT_MAX and leaves the count at 2. The removes then give del1, del0, and COUNT_MIN
        // once the count is 0.
        add.performClick();
        add.performClick();
        add.performClick();
        assertEquals(2, button.getCount());
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        del.performClick();
        del.performClick();
        assertEquals(0, button.getCount());
        assertEquals("add1;add2;COUNT_MAX;del1;del0;COUNT_MIN;", log.toString());
    }
}

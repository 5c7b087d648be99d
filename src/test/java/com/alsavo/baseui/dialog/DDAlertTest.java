/*
 * Shows a DDAlert list-menu dialog in a Robolectric activity and lays its RecyclerView out by
 * hand. It then clicks every row to see which taps reach the OnAlertMenuSelect listener, which
 * records each tap as itemId:message. findList searches the dialog's view tree depth-first for the
 * list, and the test ends by checking the text of a DDToast message.
 */
package com.alsavo.baseui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.baseui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DDAlertTest {

    /** A list menu reports the tapped item; items that are not clickable and empty menus do nothing. */
    @Test
    public void listMenuReportsTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDAlertMenuItem locked = new DDAlertMenuItem("相机");
        locked.setClickable(false);
        List<DDAlertMenuItem> items = Arrays.asList(new DDAlertMenuItem("相册"), locked,
                new DDAlertMenuItem("举报", "#ff3b30"));
        final List<String> picked = new ArrayList<String>();
        DDAlert.OnAlertMenuSelect listener = new DDAlert.OnAlertMenuSelect() {
            @Override
            public void onClickMenu(Dialog dialog, int itemId, String message) {
                picked.add(itemId + ":" + message);
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        };
        // An empty item list gives no dialog at all, and showListMenu returns null.
        assertNull(DDAlert.showListMenu(activity, new ArrayList<DDAlertMenuItem>(), listener));

        Dialog dialog = DDAlert.showListMenu(activity, items, listener);
        // Idling the main looper lets work posted while the dialog is shown run before its views
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = findList(dialog.getWindow().getDecorView());
        // A RecyclerView builds its row views during layout, so it is measured and laid out by
        // hand before getChildAt is called.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // All three rows are clicked, but only ids 0 and 2 reach the listener. The item marked not
        // clickable at position 1 is skipped, and the others keep their list position as id.
        for (int i = 0; i < 3; i++) list.getChildAt(i).performClick();
        assertEquals("[0:相册, 2:举报]", picked.toString());
        // The six-digit colour string comes back as an ARGB int with full alpha, ff3b30 becoming
        // 0xffff3b30.
        assertEquals(0xffff3b30, items.get(2).getColor());

        DDToast.showToast(R.string.alsavo_string_292);
        assertEquals(activity.getString(R.string.alsavo_string_292), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first RecyclerView found depth-first, or null when the tree holds none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findList(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}

/*
 * Builds a DDBottomBar from a JSON nav bar config parsed with DDJsonUtils, then feeds it a
 * DDContentBean and reads each button's text back. The bar is added to a parent before setNavBar,
 * and the height check reads the value back from its layout params. The right row holds one button
 * whose key is not in the content, to pin what an unmatched key shows.
 */
package com.alsavo.baseui.cmp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.cmp.view.DDActionBarButton;
import com.alsavo.baseui.cmp.view.DDBottomBar;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.v2.bean.DDContentBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDBottomBarTest {

    /** A detail page's bottom bar is built from its nav bar config; changeable buttons show the content's fields. */
    @Test
    public void buildsFromConfigAndShowsContentFields() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        DDBottomBar bar = new DDBottomBar(activity, null);
        // Starts at height 10 so the later 96 can only come from the config.
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        activity.setContentView(root);
        DDNavBar config = DDJsonUtils.parseBean("{\"height\":96,"
                + "\"left\":[{\"buttonType\":\"changeableButton\",\"buttonConfig\":{\"key\":\"comment_num\"}}],"
                + "\"right\":[{\"buttonType\":\"changeableButton\",\"buttonConfig\":{\"key\":\"click_num\"}},"
                + "{\"buttonType\":\"changeableButton\",\"buttonConfig\":{\"key\":\"missing\"}}]}", DDNavBar.class);

        bar.setNavBar(config);
        assertEquals(96, bar.getLayoutParams().height);
        // The bar's child 1 holds the button rows: its child 0 gets the left buttons and its child
        // 2 the right ones.
        LinearLayout content = (LinearLayout) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
        ViewGroup right = (ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(2);
        assertEquals(1, content.getChildCount());
        assertEquals(2, right.getChildCount());

        // Changeable buttons show the bean's value for their key: comment_num gives 12, click_num
        // 3400, and the key absent from the bean gives empty text.
        bar.setDDContentBean(new DDContentBean(new JSONObject("{\"id\":\"7\",\"comment_num\":\"12\",\"click_num\":\"3400\"}")));
        assertEquals("12", text(content.getChildAt(0)));
        assertEquals("3400", text(right.getChildAt(0)));
        assertEquals("", text(right.getChildAt(1)));
    }

    private static String text(android.view.View button) {
        TextView tv = (TextView) ((DDActionBarButton) button).findViewById(R.id.actionbar_tv);
        // A button without the text view also reads as empty, so the missing key passes whether
        // its label is blank or absent.
        return tv == null ? "" : tv.getText().toString();
    }
}

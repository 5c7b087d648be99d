package com.alsavo.component.navigator3.sideslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.component.navigator3.sideslip.parse.DDParseDataNavigatorSideSlip;
import com.alsavo.component.navigator3.sideslip.style.DDStyleConfigNavigatorSideSlip;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDComponentNavigatorSideSlipTest {

    private Activity activity;

    /** Builds a navigator3 item from its config (with the index picture shown or not) for one item. */
    private DDComponentNavigatorSideSlip item(boolean pictureVisible) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"nav\":{\"view\":\"navigator3\",\"isTitleVisiable\":true,\"isIndexPicVisiable\":" + pictureVisible + ",\"style\":0}}", Map.class);
        DDStyleConfigNavigatorSideSlip style = (DDStyleConfigNavigatorSideSlip) new DDConfigFactory().getStyleConfig("nav", page);
        DDParseDataNavigatorSideSlip parser = new DDParseDataNavigatorSideSlip(style);
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"导航三\",\"url\":\"http://example.com/n3\"}]"), true);
        List<?> items = ((com.alsavo.commons.v2.bean.DDComponentBean) parser.getCmpRealAllData()).cmpItems;
        DDComponentNavigatorSideSlip item = (DDComponentNavigatorSideSlip) parser._getItemView(new DDViewContext(activity), null, 0, items.get(0));
        item.setData(0, items.get(0));
        activity.setContentView(item.getView());
        return item;
    }

    /** A navigator3 (side-slip navigator) config and its items give an item showing the item's name; tapping it opens the item's url. */
    @Test
    public void itemShowsItsNameAndOpensItsUrlOnTap() throws Exception {
        DDComponentNavigatorSideSlip item = item(true);
        TextView title = findText(item.getView(), "导航三");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
        // the app ignores a tap within 500 ms of the last one, and earlier tests' taps share that clock
        java.lang.reflect.Field lastTap = com.alsavo.base.utils.DDTimeUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
        findClickable(item.getView()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/n3", started.getStringExtra("data_url"));
    }

    /** With the index picture hidden the item still builds, shows its name and no picture. */
    @Test
    public void itemWithItsPictureHiddenShowsItsNameOnly() throws Exception {
        DDComponentNavigatorSideSlip item = item(false);
        assertTrue(findText(item.getView(), "导航三") != null);
        assertEquals(View.GONE, item.getView().findViewById(com.alsavo.component.navigator.sideslip.R.id.iv_indexpic).getVisibility());
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static View findClickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = findClickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }
}

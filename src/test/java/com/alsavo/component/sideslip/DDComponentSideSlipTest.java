package com.alsavo.component.sideslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.listui.parse.DDParseDataItemView;
import com.alsavo.component.sideslip.style.DDComponentStyleConfigSideSlip;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDComponentSideSlipTest {

    private Activity activity;

    /** Builds a side-slip item from its config (with the index picture shown or not) for one item with this url. */
    private DDComponentSideSlip item(boolean pictureVisible, String url) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"nav\":{\"view\":\"side_slip_item\",\"isTitleVisiable\":true,\"isIndexPicVisiable\":" + pictureVisible
                        + ",\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"name\"}}},\"style\":0}}", Map.class);
        DDComponentStyleConfigSideSlip style = (DDComponentStyleConfigSideSlip) new DDConfigFactory().getStyleConfig("nav", page);
        DDParseDataItemView parser = new DDParseDataItemView(style);
        parser.parseData(new JSONArray().put(new org.json.JSONObject().put("id", "1").put("name", "横滑一").put("url", url)), true);
        List<?> items = (List<?>) parser.getCmpRealAllData();
        DDComponentSideSlip item = (DDComponentSideSlip) parser._getItemView(new DDViewContext(activity), null, 0, items.get(0));
        item.setData(0, items.get(0));
        activity.setContentView(item.getView());
        return item;
    }

    /** Taps the item, past the app's 500 ms guard against double taps (earlier tests' taps share its clock). */
    private Intent tap(DDComponentSideSlip item) throws Exception {
        java.lang.reflect.Field lastTap = com.alsavo.base.utils.DDTimeUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
        findClickable(item.getView()).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A side-slip item config and its items give an item showing the item's name; tapping it opens the item's url. */
    @Test
    public void itemShowsItsNameAndOpensItsUrlOnTap() throws Exception {
        DDComponentSideSlip item = item(true, "http://example.com/s1");
        TextView title = findText(item.getView(), "横滑一");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
        assertEquals("http://example.com/s1", tap(item).getStringExtra("data_url"));
    }

    /** With the index picture hidden the item still builds, shows its name and no picture. */
    @Test
    public void itemWithItsPictureHiddenShowsItsNameOnly() throws Exception {
        DDComponentSideSlip item = item(false, "http://example.com/s1");
        assertTrue(findText(item.getView(), "横滑一") != null);
        assertEquals(View.GONE, item.getView().findViewById(R.id.iv_indexpic).getVisibility());
    }

    /** A url the app does not handle itself (tel:) goes through the uri controller to the system. */
    @Test
    public void nonHttpUrlGoesToTheSystemOnTap() throws Exception {
        Intent started = tap(item(true, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("tel:10086"), started.getData());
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

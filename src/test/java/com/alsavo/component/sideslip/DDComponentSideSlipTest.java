package com.alsavo.component.sideslip;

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

    /** A side-slip item config and its items give an item showing the item's name; tapping it opens the item's url. */
    @Test
    public void itemShowsItsNameAndOpensItsUrlOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        Map<String, Object> page = DDJsonUtils.parseBean(
                "{\"nav\":{\"view\":\"side_slip_item\",\"isTitleVisiable\":true,\"isIndexPicVisiable\":true,\"__meta__\":{\"keyMapping\":{\"title\":{\"key\":\"name\"}}},\"style\":0}}", Map.class);
        DDComponentStyleConfigSideSlip style = (DDComponentStyleConfigSideSlip) new DDConfigFactory().getStyleConfig("nav", page);
        DDParseDataItemView parser = new DDParseDataItemView(style);
        parser.parseData(new JSONArray("[{\"id\":\"1\",\"name\":\"横滑一\",\"url\":\"http://example.com/s1\"}]"), true);
        List<?> items = (List<?>) parser.getCmpRealAllData();
        DDViewContext viewContext = new DDViewContext(activity);
        DDComponentSideSlip item = (DDComponentSideSlip) parser._getItemView(viewContext, null, 0, items.get(0));
        item.setData(0, items.get(0));
        activity.setContentView(item.getView());

        TextView title = findText(item.getView(), "横滑一");
        assertTrue(title != null && title.getVisibility() == View.VISIBLE);
        // the app ignores a tap within 500 ms of the last one, and earlier tests' taps share that clock
        java.lang.reflect.Field lastTap = com.alsavo.base.utils.DDTimeUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
        findClickable(item.getView()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/s1", started.getStringExtra("data_url"));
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

package com.alsavo.cmp.timeddiscount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alsavo.app.R;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.listui.parse.DDParseDataItemView;
import com.alsavo.view.DDViewCmp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DDTimedDiscountComponentTest {

    /** A product in a running timed discount shows its prices and a countdown to the discount's end, which ticks down. */
    @Test
    public void countsDownToTheEndOfARunningDiscount() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        Map<String, Object> page = DDJsonUtils.parseBean("{\"bar\":{\"view\":\"timed_discount\"}}", Map.class);
        DDParseDataItemView parser = new DDParseDataItemView(new DDConfigFactory().getStyleConfig("bar", page));
        parser.parseData(new JSONArray("[{\"id\":\"p1\",\"unit_price\":{\"now\":\"53.1\",\"origin\":\"59\"}}]"), true);
        Object item = ((List<?>) parser.getCmpRealAllData()).get(0);
        DDViewCmp bar = (DDViewCmp) parser._getItemView(new DDViewContext(activity), null, 0, item);
        View view = bar.getView();
        activity.setContentView(view);
        View block = view.findViewById(R.id.root);
        assertEquals(View.GONE, block.getVisibility());
        bar.setData(0, item);

        BaseuiTestSupport.waitFor(() -> block.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) view.findViewById(R.id.tv_cur_price)).getText().toString().endsWith("53.10"));
        assertTrue(((TextView) view.findViewById(R.id.tv_origin_price)).getText().toString().endsWith("59.00"));
        assertEquals(activity.getString(R.string.alsavo_string_872), ((TextView) view.findViewById(R.id.tv_limited_type)).getText().toString());
        CountdownView countdown = view.findViewById(R.id.count_down_view);
        long left = countdown.getRemainTime();
        assertTrue(left > TimeUnit.MINUTES.toMillis(115) && left <= TimeUnit.HOURS.toMillis(2));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(countdown.getRemainTime() <= left - 2000);
    }
}

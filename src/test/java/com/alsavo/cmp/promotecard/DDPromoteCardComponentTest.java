package com.alsavo.cmp.promotecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DDPromoteCardComponentTest {

    /** A product's card loads its promotions: one row joins its reach discounts, one stands for its coupons; a tap opens the list. */
    @Test
    public void showsTheProductsPromotionsByKind() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        Map<String, Object> page = DDJsonUtils.parseBean("{\"card\":{\"view\":\"promote_card\",\"titleTextSize\":14}}", Map.class);
        DDParseDataItemView parser = new DDParseDataItemView(new DDConfigFactory().getStyleConfig("card", page));
        parser.parseData(new JSONArray("[{\"id\":\"p1\",\"title\":\"纯棉T恤\"}]"), true);
        Object item = ((List<?>) parser.getCmpRealAllData()).get(0);
        DDViewCmp card = (DDViewCmp) parser._getItemView(new DDViewContext(activity), null, 0, item);
        RecyclerView list = (RecyclerView) card.getView();
        activity.setContentView(list);
        card.setData(0, item);

        BaseuiTestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("满减", text(list.getChildAt(0), R.id.tv_tag));
        assertEquals("满100减10; 满200减30", text(list.getChildAt(0), R.id.tv_info));
        assertEquals("优惠券", text(list.getChildAt(1), R.id.tv_tag));
        assertEquals("本商品可领取优惠券", text(list.getChildAt(1), R.id.tv_info));

        list.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

package com.alsavo.app.ebusiness;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.ebusiness.adapter.ChargeRecordAdapter;
import com.alsavo.app.ebusiness.adapter.ChargeRecordViewHolder;
import com.alsavo.app.ebusiness.bean.DDChargeBean;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.callback.DDEBPhotosListener;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.context.DDChargeRecordUriContext;
import com.alsavo.app.ebusiness.detail.DDCommodityRecordActivity;
import com.alsavo.app.ebusiness.manager.DDEBPhotosManager;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.rest.DDVirtualCurrencyRest;
import com.alsavo.app.ebusiness.ui.activity.DDPhotosActivity;
import com.alsavo.app.ebusiness.ui.page.DDPageChargeRecord;
import com.alsavo.app.purchase.DDOrderListActivity;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Commodity records, photos, charge records, and the shop's URI routes. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
    }

    /** The records screen lists the product's trade records under its header; without a product it closes. */
    @Test
    public void showsCommodityRecords() throws Exception {
        DDProductsInfo products = new DDProductsInfo();
        DDCommodityInfo member = new DDCommodityInfo();
        member.product = "p3";
        member.number = 1;
        products.products.add(member);
        ShopTestSupport.Answer<DDOrdersInfo> order = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDOrderRest.createOrders(products, null, "", false, order);
        order.await();
        Intent intent = new Intent().putExtra("product_id", "p3");
        DDCommodityRecordActivity activity = Robolectric.buildActivity(DDCommodityRecordActivity.class, intent).setup().get();
        // the list loads its first page a moment after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> listCount(activity) == 2);
        assertTrue(Robolectric.buildActivity(DDCommodityRecordActivity.class).setup().get().isFinishing());
    }

    private static int listCount(Activity activity) {
        ListView list = findList(activity.getWindow().getDecorView());
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picking a photo: the gallery opens, its answer's path goes to whoever asked, and the screen closes. */
    @Test
    public void picksAPhoto() {
        final String[] path = new String[1];
        DDEBPhotosManager.getInstance().setDDEBPhotosListener(new DDEBPhotosListener() {
            public void onResult(String p) {
                path[0] = p;
            }
        });
        ActivityController<DDPhotosActivity> controller = Robolectric.buildActivity(DDPhotosActivity.class,
                new Intent(DDConstants.ACTION_SELECT_PHOTOS)).setup();
        DDPhotosActivity activity = controller.get();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("/sdcard/a.jpg", path[0]);
        assertTrue(activity.isFinishing());
    }

    /** A coin charge order shows in the charge records, unpaid (the billing stand-in takes no money). */
    @Test
    public void listsChargeRecords() throws Exception {
        ShopTestSupport.Answer<DDOrdersInfo> order = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDVirtualCurrencyRest.postOrder("v2", order);
        order.await();
        ShopTestSupport.Answer<DDChargeBean> records = new ShopTestSupport.Answer<DDChargeBean>() {
        };
        DDVirtualCurrencyRest.getCharge(DDVirtualCurrencyRest.TYPE_COIN, 1, records);
        records.await();
        assertEquals(1, records.value.data.size());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChargeRecordAdapter adapter = new ChargeRecordAdapter(records.value.data);
        ChargeRecordViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(activity.getString(R.string.eb_common_order_status_un_pain),
                ((TextView) holder.itemView.findViewById(R.id.tv_charge_record_status)).getText().toString());

        Bundle arguments = new DDChargeRecordUriContext().getArguments(null);
        assertEquals(DDPageChargeRecord.class.getName(), arguments.getString("__page_class__"));
    }

    /** The purchase module's order list opens as the app's private screen and lists the orders placed. */
    @Test
    public void listsPurchaseOrders() throws Exception {
        DDProductsInfo products = new DDProductsInfo();
        DDCommodityInfo member = new DDCommodityInfo();
        member.product = "p3";
        member.number = 2;
        products.products.add(member);
        ShopTestSupport.Answer<DDOrdersInfo> order = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDOrderRest.createOrders(products, null, "", false, order);
        order.await();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToOrderList(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DDOrderListActivity.class.getName(), home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        DDOrderListActivity list = Robolectric.buildActivity(DDOrderListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> listCount(list) == 1);
    }

    /** Each shop URI reaches its context (assets/uri). */
    @Test
    public void routesShopUris() {
        DDUriController.init(Robolectric.buildActivity(Activity.class).setup().get());
        String[][] routes = {{"alsavo://ebusiness", "DDEbusinessContext"}, {"alsavo://ebusiness/shopping_cart", "DDShoppingTrolleyUriContext"},
                {"alsavo://ebusiness/dd_confirm_order", "DDConfirmOrderUriContext"}, {"alsavo://ebusiness/dd_my_order", "DDMyOrderUriContext"},
                {"alsavo://ebusiness/dd_order_detail", "DDOrderDetailUriContext"}, {"alsavo://ebusiness/virtual_charge_record", "DDChargeRecordUriContext"},
                {"alsavo://sku_page", "DDPageSkuContext"}};
        for (String[] route : routes) {
            assertEquals("com.alsavo.app.ebusiness.context." + route[1], DDUriController.getContextConfig(route[0]).getContext());
        }
    }
}

/*
 * Follows one order from the member's shop side to the manager's side and back, checking that both
 * read the same order store. The member creates an order through DDOrderRest, the test marks it
 * paid directly in OrdersHandler's store, and then the manager preferences are pointed at the
 * local server under the same GUID. The manager ships the order through OrderDeliveryActivity. The
 * member's order detail, opened through its URI, must then show the parcel, open tracking on a tap
 * and complete the order on 确认收货. managerOrder is polled to see each status change land.
 */
package com.alsavo.app.ebusiness;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.ebusiness.R;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.orders.OrderDeliveryActivity;
import com.alsavo.manager.orders.bean.ExpressBean;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.context.OrdersApiHolder;
import com.alsavo.manager.orders.context.OrdersContext;
import com.alsavo.manager.orders.utils.DataParseUtils;
import com.alsavo.baseui.activity.DDModuleActivity;

import io.reactivex.Flowable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;
import server.OrdersHandler;

/** The app's one order store: the order a member submits in the shop is the one the manager ships. */
@RunWith(RobolectricTestRunner.class)
public class OrderShipmentTest {

    /** The manager ships the member's paid order; the member's order detail shows the parcel, and 确认收货 completes it. */
    @Test
    public void managerShipsMembersOrderAndMemberReceivesIt() throws Exception {
        ShopTestSupport.start();
        // This address gives the buyer name that the manager's copy of the order must show.
        DDDeliveryAddress address = ShopTestSupport.addAddress("李雷", "13800000001", "上海市 黄浦区", "南京东路2号");
        DDProductsInfo products = new DDProductsInfo();
        DDCommodityInfo cup = new DDCommodityInfo();
        cup.product = "p2";
        cup.number = 1;
        products.products.add(cup);
        ShopTestSupport.Answer<DDOrdersInfo> submitted = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        // Passing the address here is what later makes 李雷 the buyer on the manager side.
        DDOrderRest.createOrders(products, address, "", false, submitted);
        String orderNo = submitted.await().value.order_no;
        // payment is a billing service that is not rebuilt: the test marks the order paid
        OrdersHandler.store(BaseuiTestSupport.GUID).get(0).addProperty("status", "paid");

        // the manager of the same app sees the order and ships it with an express company
        BaseDataSharedPreference sp = BaseDataSharedPreference.getSp();
        // Both API addresses point at the same local server that holds the member's order.
        sp.saveApi(LocalServer.baseUrl(), "", LocalServer.baseUrl());
        sp.saveSession("u1", "token-1", "");
        // The member's GUID, so the manager reads the very store where the order was marked paid.
        sp.changeCurrentGuid(BaseuiTestSupport.GUID);
        // Reset after the preferences change and before the first managerOrder call, which reads
        // the GUID through OrdersContext.
        OrdersContext.reset();
        OrderDataBean paid = managerOrder(orderNo);
        assertEquals("李雷", paid.getBuyerName());
        // The delivery screen gets the order as the data extra, in the same form managerOrder
        // parsed it.
        OrderDeliveryActivity delivery = Robolectric.buildActivity(OrderDeliveryActivity.class,
                new Intent().putExtra("data", paid)).setup().get();
        delivery.findViewById(com.alsavo.manager.orders.R.id.layout_choose_express).performClick();
        // receiveResult looks up the request code of the chooser intent itself; 1001 goes in as
        // the result code, with the express company as the data extra.
        Intent chooser = shadowOf(delivery).getNextStartedActivityForResult().intent;
        shadowOf(delivery).receiveResult(chooser, 1001, new Intent().putExtra("data", new ExpressBean("shunfeng", "顺丰速运")));
        ((EditText) delivery.findViewById(com.alsavo.manager.orders.R.id.et_input_expressNO)).setText("SF2002");
        // Every item of the order is selected before the shipment is submitted.
        delivery.findViewById(com.alsavo.manager.orders.R.id.checkbox_choose_all).performClick();
        delivery.findViewById(com.alsavo.manager.orders.R.id.btn_submit_deliver).performClick();
        // The shipment lands asynchronously, so the manager's order is polled until its status
        // reads delivery.
        waitFor(() -> "delivery".equals(managerOrder(orderNo).getStatus()));

        // the member's order detail shows the parcel; 确认收货 completes the order
        ShopTestSupport.Answer<DDOrdersInfo> shipped = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDOrderRest.getOrderInfo(orderNo, shipped);
        // The fetched order goes in as the page option, so the detail shows this order's parcel.
        View detail = openPage("alsavo://ebusiness/dd_order_detail", shipped.await().value);
        TextView number = detail.findViewById(R.id.eb_tv_express_number);
        waitFor(() -> number.getText().toString().contains("SF2002"));
        assertEquals("物流公司：顺丰速运", ((TextView) detail.findViewById(R.id.eb_tv_company_name)).getText().toString());
        // a tap on the parcel's lines opens its tracking page
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        com.alsavo.manager.main.MgrTestSupport.tap(number);
        assertNotNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        detail.findViewById(R.id.eb_btn_order_detail_action_receive).performClick();
        // The confirm button is found by its text anywhere in the latest dialog's view tree, not
        // by id.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getContext().getString(R.string.eb_tips_order_receiver_ok)).performClick();
        waitFor(() -> "success".equals(managerOrder(orderNo).getStatus()));
    }

    /**
     * Depth-first, pre-order search that returns the first TextView, Button included, whose text
     * equals text exactly, or null when none does.
     */
    private static View button(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = button(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Fetches the order through the manager's API with the current GUID, parses it, and blocks
     * until the first item arrives, so it can run inside waitFor.
     */
    private static OrderDataBean managerOrder(String orderNo) {
        return Flowable.fromPublisher(DataParseUtils.parseOrder().apply(
                OrdersApiHolder.get().getOrderDetail(OrdersContext.getGUID(), orderNo))).blockingFirst();
    }

    /** Opens a page URI the way the app does: the context starts the module window, which shows the page. */
    private static View openPage(String uri, Object option) {
        // Installs the config factory before the URI is opened; each call also builds a fresh home
        // activity for DDUriController.
        DDConfigController.init(new DDConfigFactory());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.init(home);
        DDUriController.openUri(home, uri, option);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The decor view is returned so callers can find views by id across the whole module
        // window.
        return Robolectric.buildActivity(DDModuleActivity.class, started).setup().get().getWindow().getDecorView();
    }
}

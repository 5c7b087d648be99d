/*
 * Drives the purchase module's pages against the local shop server. One test walks from a product
 * detail fetched through the contents rest call, via a uri, to the submit page, chooses a SKU and
 * count there, submits, and checks the pay page that follows and the order the server stored. The
 * other creates two orders by rest call and checks how the order list lays out their goods. Each
 * test calls ShopTestSupport.start itself and waits with waitFor for every answer and every page
 * that starts after a server reply.
 */
package com.alsavo.app.ebusiness;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alsavo.app.component.member.MemberFormPageTest;
import com.alsavo.app.purchase.DDOrderListActivity;
import com.alsavo.app.purchase.DDPayOrderActivity;
import com.alsavo.app.purchase.DDSubmitOrderActivity;
import com.alsavo.app.purchase.R;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.app.purchase.model.OrderModel;
import com.alsavo.app.purchase.rest.DDPurchaseRest;
import com.alsavo.dduri.DDUriController;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Robolectric runs the activities and views; the first test also draws them natively for its
 * snapshots.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderTest {

    /** The purchase module's submit page reads the product the detail page cached; a chosen SKU (in its timed discount) and
     *  the count tapped with − (not below one) and + price the order it submits, at the server too (no address: no
     *  express fee); the pay page follows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp-mdpi")
    public void submitsTheOrderOfTheCachedProductAtItsSkuPrice() throws Exception {
        // No @Before here, so the shop and member are set up inside each test.
        ShopTestSupport.start();
        ShopTestSupport.Answer<JSONObject> detail = new ShopTestSupport.Answer<JSONObject>() {
        };
        // Fetching the detail components of p1 is what leaves the product cached for the submit
        // page.
        DDContentsRest.getComponents("detail", Collections.singletonMap("id", "p1"), detail);
        detail.await();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.openUri(home, "alsavo://purchase/submit_order?contentId=p1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The uri only starts an intent; resolving it checks that it leads to the submit page
        // before that page is built with it.
        assertEquals(DDSubmitOrderActivity.class.getName(), home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity submit = Robolectric.buildActivity(DDSubmitOrderActivity.class, intent).setup().get();
        assertEquals("纯棉T恤", ((TextView) submit.findViewById(R.id.text_goods_name)).getText().toString());
        SkuChoiceTest.click((ViewGroup) submit.findViewById(R.id.category_container), "黑色");
        SkuChoiceTest.click((ViewGroup) submit.findViewById(R.id.category_container), "L");
        // the chosen colour is checked and drawn otherwise than the other one
        ViewGroup colours = (ViewGroup) ((ViewGroup) ((ViewGroup) submit.findViewById(R.id.category_container)).getChildAt(0)).getChildAt(1);
        CompoundButton white = (CompoundButton) colours.getChildAt(0), black = (CompoundButton) colours.getChildAt(1);
        // Comparing the current drawable's constant state tells whether the two buttons are drawn
        // with different states.
        assertTrue(black.isChecked() && !white.isChecked()
                && black.getBackground().getCurrent().getConstantState() != white.getBackground().getCurrent().getConstantState());
        // − at a count of one leaves one
        com.alsavo.manager.main.MgrTestSupport.tap(submit.findViewById(R.id.img_minus));
        assertEquals("1", ((TextView) submit.findViewById(R.id.text_num)).getText().toString());
        // One tap of plus takes the count from 1 to 2.
        submit.findViewById(R.id.img_plus).performClick();
        assertEquals("2", ((TextView) submit.findViewById(R.id.text_num)).getText().toString());
        // Black L at 65 in its 90% discount is 58.5, and 2 × 58.5 = 117.00.
        assertEquals("¥117.00", ((TextView) submit.findViewById(R.id.text_sum_price)).getText().toString());
        MemberFormPageTest.snapshot(submit, "submit_order.png");
        submit.findViewById(R.id.btn_submit_order).performClick();

        // Submitting waits on the server, so the pay page starts only once the answer arrives.
        waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent pay = shadowOf(submit).getNextStartedActivity();
        assertEquals(DDPayOrderActivity.class.getName(), home.getPackageManager().resolveActivity(pay, 0).activityInfo.name);
        // The amount is passed as the string of a float, hence "117.0".
        assertEquals("117.0", pay.getStringExtra("AMOUNT"));
        // the pay page names the server's channels (the first chosen) and its button
        Activity payPage = Robolectric.buildActivity(DDPayOrderActivity.class, pay).setup().get();
        TextView alipay = payPage.findViewById(R.id.text_alipay), wx = payPage.findViewById(R.id.text_wxpay);
        // The channels come from the server, so the first is selected only once its answer
        // arrives.
        waitFor(alipay::isSelected);
        assertTrue(wx.isShown() && !wx.isSelected());
        assertEquals("支付宝 微信支付 付款", alipay.getText() + " " + wx.getText() + " " + ((TextView) payPage.findViewById(R.id.btn_pay)).getText());
        MemberFormPageTest.snapshot(payPage, "purchase_pay.png");
        ShopTestSupport.Answer<OrderModel> order = new ShopTestSupport.Answer<OrderModel>() {
        };
        DDPurchaseRest.getOrderDetail(pay.getStringExtra("ORDER_NUM"), order);
        // The server priced the piece at the discounted 58.5 too, and the total at 117 with no
        // express fee.
        assertEquals(58.5f, order.await().value.getItems().get(0).getUnit_price(), 0.001f);
        assertEquals(117f, order.value.getTotal(), 0.001f);
    }

    /** The member's orders list each order's goods (name on one line beside the 50 dp picture), with no loading cover left over them. */
    @Test
    public void theOrderListShowsEachOrdersGoods() throws Exception {
        ShopTestSupport.start();
        for (int i = 0; i < 2; i++) {
            com.alsavo.base.http.v2.volley.DDParamter order = new com.alsavo.base.http.v2.volley.DDParamter();
            // Each order holds one piece of p1 with SKU 103 (black M).
            order.put("items", new org.json.JSONArray().put(new JSONObject().put("product", "p1").put("number", 1).put("sku_id", 103)));
            ShopTestSupport.Answer<OrderModel> created = new ShopTestSupport.Answer<OrderModel>() {
            };
            DDPurchaseRest.createOrder(order, created);
            created.await();
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToOrderList(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(DDOrderListActivity.class, intent).setup().get();
        // The list loads asynchronously; the wait ends when both orders' goods names are on
        // screen.
        waitFor(() -> com.alsavo.manager.main.MgrTestSupport.texts(list).stream().filter("纯棉T恤"::equals).count() == 2);
        // findViewById returns the first match, so the layout checks concern the first order's
        // goods.
        TextView name = list.findViewById(R.id.text_goods_name);
        android.view.View picture = list.findViewById(R.id.img_pic);
        assertEquals(1, name.getLineCount());
        // 50 dp in pixels is density × 50; a pixel of rounding is allowed.
        assertEquals(list.getResources().getDisplayMetrics().density * 50, picture.getWidth(), 1);
        assertTrue(picture.getRight() <= ((android.view.View) name.getParent()).getLeft());
        // Walks the whole view tree breadth-first, appending each group's children to the list
        // while reading it by index; any DDCoverLayer found must be hidden.
        java.util.List<android.view.View> all = new java.util.ArrayList<>(Collections.singletonList(list.getWindow().getDecorView()));
        for (int i = 0; i < all.size(); i++) {
            assertTrue(!(all.get(i) instanceof com.alsavo.baseui.widget.DDCoverLayer) || !all.get(i).isShown());
            for (int c = 0; all.get(i) instanceof ViewGroup && c < ((ViewGroup) all.get(i)).getChildCount(); c++) all.add(((ViewGroup) all.get(i)).getChildAt(c));
        }
    }
}

/*
 * Drives the shop's commodity detail page and two older shop screens through their entry points
 * under Robolectric. setUp starts the shop backend and builds a bare home activity, and
 * DDUriController must be initialised with it before any openUri call. Each test opens a URI or
 * controller call from home, takes the intent from home's shadow and builds the target activity
 * from it. The SKU window, the trolley contents read back through DDCartRest, and requests seen by
 * the local server serve as the evidence. Two tests share askedAfterClosing, which records every
 * request path and runs the clock forward after the page is destroyed.
 */
package com.alsavo.app.ebusiness;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.rest.DDAddressRest;
import com.alsavo.app.ebusiness.pay.DDPayUtil;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.AppTestSupport;
import com.alsavo.app.ebusiness.ui.activity.DDEbusinessActivity;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;
import com.alsavo.manager.main.MgrTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Commodity detail by its URI (SKU, number, trolley, buy) and the old shop fragments in their host (address, pay). */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailTest {
    /**
     * Launch point for every test: its shadow records each activity that a URI or controller call
     * starts, so getNextStartedActivity hands back that intent.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before the first openUri in each test, so URIs resolve against this test's home
        // activity.
        DDUriController.init(home);
    }

    /** The Youzan filter's detail URI opens the product; the SKU window takes SKU and number to the trolley, then buys. */
    @Test
    public void choosesSkuAndNumberOnTheCommodityDetail() throws Exception {
        DDUriController.openUri(home, "alsavo://youzan_product_detail/module?alias=p1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Resolving through the package manager checks which activity the intent reaches, even
        // when the intent names no component directly.
        assertEquals(DDEbusinessActivity.class.getName(), home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity detail = Robolectric.buildActivity(DDEbusinessActivity.class, intent).setup().get();
        // The detail loads asynchronously; the title shows only once the product data has arrived,
        // so the stock text is read after that.
        waitFor(() -> "纯棉T恤".equals(text(detail, R.id.eb_tv_commodity_detail_title)));
        assertEquals("库存21件", text(detail, R.id.eb_tv_commodity_detail_num));

        detail.findViewById(R.id.eb_btn_commodity_detail_add_cart).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        ViewGroup skus = (ViewGroup) window.findViewById(R.id.ll_sku_skus);
        // Both choices are needed before the selected-SKU line, read from the detail page and not
        // the window, shows colour and size together.
        SkuChoiceTest.click(skus, "黑色");
        SkuChoiceTest.click(skus, "L");
        assertEquals("已选：颜色:黑色;尺码:L", text(detail, R.id.eb_tv_commodity_detail_sku));
        ((ViewGroup) window.findViewById(R.id.eb_dsel_sku_window_num_edit)).getChildAt(4).performClick();
        window.findViewById(R.id.eb_btn_commodity_confirm).performClick();
        // The window closes only after the trolley add has run, so reading the trolley before this
        // could miss the new item.
        waitFor(() -> !window.isShowing());
        // The empty body makes an anonymous subclass, whose generic superclass keeps
        // DDShoppingTrolleyBeans visible at runtime.
        ShopTestSupport.Answer<DDShoppingTrolleyBeans> cart = new ShopTestSupport.Answer<DDShoppingTrolleyBeans>() {
        };
        DDCartRest.getShoppingCartInfoByNative(cart);
        cart.await();
        // Black in size L is the SKU with id 104, so this checks that the choices made in the
        // window reached the trolley, not just the label.
        assertEquals("104", cart.value.valid.get(0).items.get(0).sku.sku_id);
        assertEquals(2, cart.value.valid.get(0).items.get(0).number);

        detail.findViewById(R.id.eb_btn_commodity_detail_buy).performClick();
        // Buy reopens the same dialog object that add-to-trolley used, so the earlier reference
        // still works.
        assertTrue(window.isShowing());
        window.findViewById(R.id.eb_btn_commodity_confirm).performClick();
        waitFor(() -> !window.isShowing());
        // A confirmed buy must start some further activity from the detail page; which one is not
        // checked.
        assertNotNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * Opens the detail of alias (the stand-in's answer to its promotions replaced by promotions, when given), waits until it
     * shows title and has asked for its promotions, closes it, lets the clock run on by later, and gives what was asked then.
     */
    private java.util.List<String> askedAfterClosing(String alias, String title, String promotions, java.time.Duration later) throws Exception {
        // Copy-on-write because the server thread appends paths while the test thread reads,
        // streams and clears the list.
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The empty prefix sees every request. It records each path and answers only this alias's
        // promotions when a body was given; returning null leaves the request to the next handler.
        server.LocalServer.register("", request -> {
            asked.add(request.path);
            return promotions != null && request.path.endsWith("product_promotions/" + alias + "/") ? promotions : null;
        });
        server.LocalServer.register("", new server.ShopHandler()); // answers after the one above
        // Snapshot of what has been sent before the page opens; the later checks hold once nothing
        // outside this snapshot remains in sent().
        java.util.Set<Object> earlier = AppTestSupport.sent();
        DDUriController.openUri(home, "alsavo://youzan_product_detail/module?alias=" + alias);
        org.robolectric.android.controller.ActivityController<DDEbusinessActivity> page =
                Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Three conditions together: the title shows, the promotions were asked for, and no
        // request sent since the snapshot is still outstanding, so the page has settled before it
        // is closed.
        waitFor(() -> title.equals(text(page.get(), R.id.eb_tv_commodity_detail_title))
                && asked.stream().anyMatch(path -> path.contains("product_promotions"))
                && earlier.containsAll(AppTestSupport.sent()));
        // Takes the page through pause, stop and destroy in that order, the way a real close does,
        // so any countdown it started outlives only a destroyed page.
        page.pause().stop().destroy();
        // Clearing here means only requests made after the close are returned.
        asked.clear();
        // Runs the main looper's clock forward by later, which fires every message posted to it
        // that falls due in that span, countdown ticks included.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(later);
        // A real sleep lets any request that a fired callback handed to another thread reach the
        // server before the final wait.
        Thread.sleep(500);
        waitFor(() -> earlier.containsAll(AppTestSupport.sent()));
        return asked;
    }

    /** A detail page closed while its timed discount (限时9折, two hours left) counts down asks for nothing when the discount ends. */
    @Test
    public void closedDetailDoesNotReloadWhenTheDiscountEnds() throws Exception {
        // Three hours is past the two hours left on p1's discount, so its end falls inside the
        // idled span.
        java.util.List<String> asked = askedAfterClosing("p1", "纯棉T恤", null, java.time.Duration.ofHours(3));
        assertTrue(asked.toString(), asked.isEmpty());
    }

    /** A detail page closed while its kill-buy (秒杀, a minute left) counts down asks for nothing when the countdown ends. */
    @Test
    public void closedDetailDoesNotRefetchWhenTheKillBuyEnds() throws Exception {
        // remain_time is 60 for the kill-buy, and two minutes of idling carry the clock past its
        // end.
        java.util.List<String> asked = askedAfterClosing("p2", "保温杯", "{\"error_code\":0,\"error_message\":\"\",\"result\":"
                + "[{\"id\":\"k1\",\"type_id\":\"5\",\"type\":\"kill_buy\",\"info\":\"秒杀\",\"remain_time\":60}]}", java.time.Duration.ofMinutes(2));
        assertTrue(asked.toString(), asked.isEmpty());
    }

    /** A buy of one leaves the loaded stock (21) as it is: adding two to the trolley afterwards is not refused as not enough. */
    @Test
    public void addsToTheTrolleyAfterABuyOfOne() throws Exception {
        DDUriController.openUri(home, "alsavo://youzan_product_detail/module?alias=p1");
        Activity detail = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> "纯棉T恤".equals(text(detail, R.id.eb_tv_commodity_detail_title)));
        // Buy of one: no number tap is made before confirming, unlike the trolley add below.
        MgrTestSupport.tap(detail.findViewById(R.id.eb_btn_commodity_detail_buy));
        Dialog window = ShadowDialog.getLatestDialog();
        MgrTestSupport.tap(MgrTestSupport.find(window.findViewById(R.id.ll_sku_skus), "黑色"));
        MgrTestSupport.tap(MgrTestSupport.find(window.findViewById(R.id.ll_sku_skus), "L"));
        MgrTestSupport.tap(window.findViewById(R.id.eb_btn_commodity_confirm));
        AppTestSupport.await(() -> !window.isShowing());

        MgrTestSupport.tap(detail.findViewById(R.id.eb_btn_commodity_detail_add_cart));
        // The same index-4 tap as in the first test, giving 2, the count that the stock of 21 must
        // still allow.
        MgrTestSupport.tap(((ViewGroup) window.findViewById(R.id.eb_dsel_sku_window_num_edit)).getChildAt(4));
        MgrTestSupport.tap(window.findViewById(R.id.eb_btn_commodity_confirm));
        // Read right after confirming and before the window closes, when a refusal toast would
        // already be the latest one.
        assertNotEquals(detail.getString(R.string.eb_commodity_not_enough), ShadowToast.getTextOfLatestToast());
        AppTestSupport.await(() -> !window.isShowing());
        ShopTestSupport.Answer<DDShoppingTrolleyBeans> cart = new ShopTestSupport.Answer<DDShoppingTrolleyBeans>() {
        };
        DDCartRest.getShoppingCartInfoByNative(cart);
        assertEquals(2, cart.await().value.valid.get(0).items.get(0).number);
    }

    /** The old edit-address fragment opens in the shop's host and saves a new address. */
    @Test
    public void savesAnAddressInTheShopHost() throws Exception {
        // Opens the address editor through the controller with no address passed, then fills each
        // field by hand.
        DDController.goToEditAddress(home, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(DDEbusinessActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.eb_et_edit_address_consignee)).setText("张三");
        ((EditText) edit.findViewById(R.id.eb_et_edit_address_phone)).setText("13800000000");
        ((TextView) edit.findViewById(R.id.tv_edit_address_district)).setText("浙江省 杭州市 西湖区");
        ((EditText) edit.findViewById(R.id.eb_et_edit_address_detail)).setText("文三路1号");
        edit.findViewById(R.id.eb_btn_save).performClick();
        // Saving finishes the activity; the address list is read only after that.
        waitFor(edit::isFinishing);
        ShopTestSupport.ListAnswer<DDDeliveryAddress> list = new ShopTestSupport.ListAnswer<DDDeliveryAddress>() {
        };
        DDAddressRest.getDeliveryAddressList(list);
        list.await();
        assertEquals("文三路1号", list.value.get(0).detail);
    }

    /** The old pay fragment opens in the shop's host; the billing stand-in answers unpaid, so it reports and closes. */
    @Test
    public void payInTheShopHostAnswersUnpaid() throws Exception {
        // An order of one p3 is built by hand, without going through the trolley.
        DDProductsInfo products = new DDProductsInfo();
        DDCommodityInfo member = new DDCommodityInfo();
        member.product = "p3";
        member.number = 1;
        products.products.add(member);
        ShopTestSupport.Answer<DDOrdersInfo> order = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        // Arguments after the products are null for the address, an empty string and false,
        // followed by the callback holder.
        DDOrderRest.createOrders(products, null, "", false, order);
        // The created order is handed to the pay page, which starts a new activity from home.
        DDPayUtil.gotoPayPage(home, order.await().value);
        Activity pay = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // With the charge answered unpaid, the page finishes by itself; the test waits for that
        // before reading the toast.
        waitFor(pay::isFinishing);
        assertEquals(pay.getString(R.string.eb_pay_order_charge_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Throws a ClassCastException when the view with the id is not a TextView, and a
     * NullPointerException when there is none.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}

/*
 * Runs the shop's order lifecycle against the local shop server. Each test first starts the shop
 * backend. settle fetches the trolley, marks its first item checked and settles the checked items
 * into an order preview, which tests then edit (address, coupon, message) before creating the
 * order. Later steps read the order back through the order list, order detail and pay endpoints
 * and compare amounts and statuses. Two tests bind a view holder or convert status strings with no
 * server involved.
 */
package com.alsavo.app.ebusiness;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.app.ebusiness.bean.DDCreateOrderRequestBean;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.bean.DDSettleRequestBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.bean.wrapper.DDOrdersInfoWrapper;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.controller.confirmorder.DDCoDataController;
import com.alsavo.app.ebusiness.enums.DDOrderStatus;
import com.alsavo.app.ebusiness.rest.DDAddressRest;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.rest.DDCommodityRest;
import com.alsavo.app.ebusiness.rest.DDIOrderRest;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.rest.DDPayRest;
import com.alsavo.app.ebusiness.ui.viewholder.confirmorder.DDCoCouponsViewHolder;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.network.RetrofitInstance;
import com.alsavo.pay.callback.PingPayCallback;
import com.alsavo.pay.utils.DDPingPayUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Confirm order (address, coupon, extend fields), submit, order list and detail, pay (unpaid); the order status. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
    }

    /**
     * Only the first item of the first valid group is marked checked, and only checked items go
     * into the settlement.
     */
    private static DDOrderPreviewBeans settle() throws Exception {
        ShopTestSupport.Answer<DDShoppingTrolleyBeans> cart = new ShopTestSupport.Answer<DDShoppingTrolleyBeans>() {
        };
        DDCartRest.getShoppingCartInfoByNative(cart);
        cart.await();
        cart.value.valid.get(0).items.get(0).isCheck = true;
        ShopTestSupport.Answer<DDOrderPreviewBeans> preview = new ShopTestSupport.Answer<DDOrderPreviewBeans>() {
        };
        DDCartRest.settle(DDSettleRequestBean.convertStBeanListWhereIsCheckedTrue(cart.value.valid), preview);
        return preview.await().value;
    }

    @Test
    public void confirmsSubmitsListsAndClosesAnOrder() throws Exception {
        // Asked before any address exists, so the answer is an error with the not-found code, not
        // a value.
        ShopTestSupport.Answer<DDDeliveryAddress> none = new ShopTestSupport.Answer<DDDeliveryAddress>() {
        };
        DDAddressRest.getDefaultDeliveryAddress(none);
        assertEquals(DDConstants.CODE_ADDRESS_NOT_FOUND, none.await().error.code);
        DDDeliveryAddress address = ShopTestSupport.addAddress("张三", "13800000000", "上海市 黄浦区", "南京东路1号");
        // The first address a member adds comes back as the default.
        assertTrue(address.is_default);

        // Three of p1 in SKU 101; at 53.1 each that is 159.3 of the asserted total below.
        ShoppingTrolleyTest.add("p1", "101", 3);
        takeCoupon("g2"); // 满50可用 (5 off), taken on p1: settled with the member's own coupons
        DDCoDataController data = new DDCoDataController();
        data.setOrderPreviewBeans(settle());
        // Both flags are read from the preview after setOrderPreviewBeans; p1 is not virtual, and
        // the coupon taken above counts as one the whole order can use.
        assertFalse(data.isAllVirtual());
        assertTrue(data.isHaveGlobalCoupons());
        DDOrderPreviewBeans beans = data.getOrderPreviewBeans();
        // 59 in its timed discount (限时9折): 53.1; the sums to the cent
        assertEquals(167.3f, beans.total, 0f);
        // Choosing the first coupon is what turns the 167.3 total into the 162.3 to pay: 167.3
        // minus 5.
        beans.selectCoupon = beans.coupons.get(0);
        data.setSelectAddress(address);
        // The message set on the first order must come back in the order detail below.
        beans.orders.get(0).message = "尽快发货";

        ShopTestSupport.Answer<DDPayBean> pay = new ShopTestSupport.Answer<DDPayBean>() {
        };
        DDOrderRest.createOrders(DDCreateOrderRequestBean.convertOrderPreviewBeans(beans), pay);
        pay.await();
        assertEquals(162.3f, pay.value.payAmount, 0f);
        // A new order starts unpaid, which is why deleting it later is refused and closing it is
        // allowed.
        assertTrue(pay.value.getOrderStatus().isUnPaid());

        // The base URL is set before createApi, so the direct list call reaches the same host the
        // shop REST helpers use.
        RetrofitInstance.setBaseUrl(DDRest.getHost());
        // Page 1 of the unpaid list, mapped to the wrapper type; the new order is expected first.
        DDOrdersInfoWrapper unpaid = RetrofitInstance.createApi(DDIOrderRest.class).getMyOrderList(1, "unpaid")
                .compose(DDRxUtils.res2Model(DDOrdersInfoWrapper.class)).blockingFirst();
        assertEquals(pay.value.orderNo, unpaid.data.get(0).order_no);

        ShopTestSupport.Answer<DDOrdersInfo> detail = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDOrderRest.getOrderInfo(pay.value.orderNo, detail);
        DDOrdersInfo order = detail.await().value;
        assertEquals("南京东路1号", order.address.detail);
        assertEquals("尽快发货", order.message);
        ShopTestSupport.Answer<JSONObject> notYet = new ShopTestSupport.Answer<JSONObject>() {
        };
        // Deleting an unpaid order is answered with an error; closing it is what sets its status
        // to closed.
        DDOrderRest.deleteOrders(order, notYet);
        assertNotNull(notYet.await().error);
        ShopTestSupport.Answer<JSONObject> closed = new ShopTestSupport.Answer<JSONObject>() {
        };
        DDOrderRest.closeOrders(order, closed);
        assertEquals("closed", closed.await().value.optString("status"));
    }

    /** The billing stand-in answers unpaid: the charge fails, the pay module reports an error, the order stays unpaid. */
    @Test
    public void paymentAnswersUnpaid() throws Exception {
        // One p2 with no SKU; its 47 does not reach the coupon's 50 threshold.
        ShoppingTrolleyTest.add("p2", null, 1);
        takeCoupon("g2");
        DDOrderPreviewBeans beans = settle();
        assertNull("47 does not reach the coupon's 50", beans.coupons);
        // Clearing the address makes the next create fail, then a fresh address is set on the same
        // preview and it succeeds.
        beans.selectDeliveryAddress = null;
        ShopTestSupport.Answer<DDPayBean> pay = new ShopTestSupport.Answer<DDPayBean>() {
        };
        DDOrderRest.createOrders(DDCreateOrderRequestBean.convertOrderPreviewBeans(beans), pay);
        assertNotNull("an order to deliver needs an address", pay.await().error);

        DDDeliveryAddress address = ShopTestSupport.addAddress("李四", "13900000000", "北京市 东城区", "王府井1号");
        beans.selectDeliveryAddress = address;
        pay = new ShopTestSupport.Answer<DDPayBean>() {
        };
        DDOrderRest.createOrders(DDCreateOrderRequestBean.convertOrderPreviewBeans(beans), pay);
        String orderNo = pay.await().value.orderNo;

        ShopTestSupport.Answer<String> charge = new ShopTestSupport.Answer<String>() {
        };
        DDPayRest.doCharge(orderNo, null, charge);
        // The charge endpoint answers 402 for this order.
        assertEquals(402, charge.await().error.code);
        final String[] result = new String[1];
        // The activity is only created, not set up; the callback result is read right after pay
        // returns, so it must have been called during pay.
        DDPingPayUtils.pay(Robolectric.buildActivity(Activity.class).get(), orderNo, "{}", new PingPayCallback() {
            public void onPaySuccess() {
                result[0] = "paid";
            }

            public void onPayError(String errorInfo) {
                result[0] = errorInfo;
            }

            public void onPayCancel() {
                result[0] = "cancel";
            }
        });
        // The error text passed to onPayError is the UNPAID constant itself.
        assertEquals(DDPingPayUtils.UNPAID, result[0]);
        ShopTestSupport.Answer<DDOrdersInfo> detail = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDOrderRest.getOrderInfo(orderNo, detail);
        assertTrue(detail.await().value.isUnPaid());
    }

    /** The coupon row bound once to a settlement without its title is hidden, and shows, at its height, when one with a title comes. */
    @Test
    public void theCouponRowShowsAgainAfterItWasHidden() {
        // Binds the holder around a plain LinearLayout in a set-up activity, with no adapter or
        // list around it.
        DDCoCouponsViewHolder row = new DDCoCouponsViewHolder(new LinearLayout(Robolectric.buildActivity(Activity.class).setup().get()));
        DDOrderPreviewBeans beans = new DDOrderPreviewBeans();
        row.setData(beans);
        // A preview without discountInfo hides the row by giving it zero height.
        assertEquals(0, row.itemView.getLayoutParams().height);
        beans.discountInfo = "已优惠10元";
        row.setData(beans);
        // Binding again with discountInfo set must make the row visible and restore a positive
        // height.
        assertTrue(row.itemView.getVisibility() == View.VISIBLE && row.itemView.getLayoutParams().height > 0);
    }

    /**
     * Takes the coupon for the member; a null value means the server refused it.
     */
    private static void takeCoupon(String id) throws Exception {
        ShopTestSupport.Answer<JSONObject> taken = new ShopTestSupport.Answer<JSONObject>() {
        };
        DDCommodityRest.getCoupon(id, taken);
        assertNotNull(taken.await().value);
    }

    /** Unknown status strings are shown as unknown; the checks follow the status. */
    @Test
    public void readsOrderStatus() {
        // Any status string that is not recognised maps to UN_KNOW, not to null.
        assertEquals(DDOrderStatus.UN_KNOW, DDOrderStatus.convert("whatever"));
        assertTrue(DDOrderStatus.convert("delivery").isDelivery());
        DDOrdersInfo order = new DDOrdersInfo();
        order.status = "paid";
        assertTrue(order.isPaid());
        assertFalse(order.isUnPaid());
    }
}

package com.alsavo.manager.orders;

import static com.alsavo.manager.orders.OrdersTestSupport.order;
import static com.alsavo.manager.orders.OrdersTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.orders.bean.ExpressBean;
import com.alsavo.manager.orders.bean.GoodsBean;
import com.alsavo.manager.orders.bean.OrderDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderDeliveryTest {
    // the stand-in's orders cycle through the statuses: the 2nd and the 8th are paid, with two goods each
    private static final String PAID_A = "2017000107";
    private static final String PAID_B = "2017000101";

    @Before
    public void setUp() throws Exception {
        OrdersTestSupport.signIn();
    }

    private static Intent with(OrderDataBean order) {
        return new Intent().putExtra("data", order);
    }

    /** The detail page shows the order and offers delivery for a paid one. */
    @Test
    public void detailShowsPaidOrder() throws Exception {
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                with(order(PAID_B))).setup().get();
        final RecyclerView list = detail.findViewById(R.id.order_detail_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.bt_order_deliver).getVisibility());
        // the paid total shows with its amount after the price tag
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        TextView paid = detail.findViewById(R.id.price_paid_total);
        assertEquals("¥" + order(PAID_B).getTotal(), paid.getText().toString());
        // a paid order has no delivery time: its row is hidden, not left blank
        assertFalse(detail.findViewById(R.id.order_deliver_time).isShown());
    }

    /** Delivery without an express company ships all checked goods; the order becomes delivered. */
    @Test
    public void deliversWithoutExpress() throws Exception {
        OrderDeliveryActivity delivery = Robolectric.buildActivity(OrderDeliveryActivity.class,
                with(order(PAID_A))).setup().get();
        delivery.findViewById(R.id.radio_no_express).performClick();
        delivery.findViewById(R.id.checkbox_choose_all).performClick();
        delivery.findViewById(R.id.btn_submit_deliver).performClick();
        waitFor(() -> OrderDataBean.STATUS.DELIVERY.getTag().equals(order(PAID_A).getStatus()));
    }

    /** Delivery with an express company needs the company chosen and a number; one of two goods, tapped, ships. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deliversOneItemWithExpressCompany() throws Exception {
        OrderDeliveryActivity delivery = Robolectric.buildActivity(OrderDeliveryActivity.class,
                with(order(PAID_B))).setup().get();
        delivery.findViewById(R.id.layout_choose_express).performClick();
        ShadowActivity shadow = shadowOf(delivery);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ExpressChooseActivity.class.getName(), chooser.getComponent().getClassName());
        shadow.receiveResult(chooser, 1001, new Intent().putExtra("data", new ExpressBean("shunfeng", "顺丰速运")));
        assertEquals("顺丰速运", ((TextView) delivery.findViewById(R.id.express_company)).getText().toString());
        ((EditText) delivery.findViewById(R.id.et_input_expressNO)).setText("SF1001");
        android.view.ViewGroup goods = delivery.findViewById(R.id.layout_goods_group);
        // a finger's tap on the first good's row (on its box) chooses it
        com.alsavo.manager.main.MgrTestSupport.tap(((android.view.ViewGroup) goods.getChildAt(0)).getChildAt(0).findViewById(R.id.option_check));
        delivery.findViewById(R.id.btn_submit_deliver).performClick();
        waitFor(() -> {
            OrderDataBean now = order(PAID_B);
            GoodsBean first = now.getGoodsItem(0);
            return "delivery".equals(first.getStatus());
        });
        OrderDataBean now = order(PAID_B);
        assertEquals("paid", now.getStatus());
        assertEquals("paid", now.getGoodsItem(1).getStatus());
    }

    /** After one good ships with a company, the form asks again for the company of the next: the first one's is not sent for it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void nextShipmentAsksForItsCompany() throws Exception {
        OrderDeliveryActivity delivery = Robolectric.buildActivity(OrderDeliveryActivity.class,
                with(order(PAID_B))).setup().visible().get();
        com.alsavo.manager.main.MgrTestSupport.tap(delivery.findViewById(R.id.layout_choose_express));
        ShadowActivity shadow = shadowOf(delivery);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, 1001, new Intent().putExtra("data", new ExpressBean("shunfeng", "顺丰速运")));
        final EditText number = delivery.findViewById(R.id.et_input_expressNO);
        number.setText("SF1001");
        final android.view.ViewGroup goods = delivery.findViewById(R.id.layout_goods_group);
        com.alsavo.manager.main.MgrTestSupport.tap(((android.view.ViewGroup) goods.getChildAt(0)).getChildAt(0).findViewById(R.id.option_check));
        com.alsavo.manager.main.MgrTestSupport.tap(delivery.findViewById(R.id.btn_submit_deliver));
        // shipped: the form is cleared and the second good is the one left to ship
        waitFor(() -> number.length() == 0 && ((android.view.ViewGroup) goods.getChildAt(0)).getChildCount() == 1);
        assertEquals("选择物流公司", ((TextView) delivery.findViewById(R.id.express_company)).getText().toString());
        com.alsavo.manager.main.MgrTestSupport.waitFor(() -> !com.alsavo.manager.main.MgrTestSupport.texts(delivery).contains("已发货")); // its note no longer covers 发货
        number.setText("SF1002");
        com.alsavo.manager.main.MgrTestSupport.tap(((android.view.ViewGroup) goods.getChildAt(0)).getChildAt(0).findViewById(R.id.option_check));
        com.alsavo.manager.main.MgrTestSupport.tap(delivery.findViewById(R.id.btn_submit_deliver));
        assertTrue(com.alsavo.manager.main.MgrTestSupport.texts(delivery).contains("请选择物流公司"));
        assertEquals("paid", order(PAID_B).getGoodsItem(1).getStatus());
    }

    /** A tap on the search bar opens its box; the typed name shows whole and filters the express company list, which returns the tapped company. */
    @Test
    public void choosesExpressCompanyWithFilter() throws Exception {
        ExpressChooseActivity choose = Robolectric.buildActivity(ExpressChooseActivity.class,
                new Intent()).setup().get();
        final RecyclerView list = choose.findViewById(R.id.express_companys);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // a tap on the search bar (the box under its title is still disabled) opens the box
        android.view.View bar = choose.findViewById(R.id.layout_search);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(choose.findViewById(R.id.tip_search_title).isShown());
        assertTrue(choose.findViewById(R.id.et_search_key).isEnabled());
        EditText key = choose.findViewById(R.id.et_search_key);
        key.setText("EMS".toLowerCase());
        assertEquals(1, list.getAdapter().getItemCount());
        // the typed words fit in the box, not cut by its padding
        assertTrue(key.getTextSize() <= key.getHeight() - key.getCompoundPaddingTop() - key.getCompoundPaddingBottom());
        ExpressBean ems = (ExpressBean) ((CustomRvAdapter) list.getAdapter()).getItem(0);
        assertEquals("ems", ems.getTag());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(choose.isFinishing());
        assertEquals(1001, shadowOf(choose).getResultCode());
        assertEquals("EMS", ((ExpressBean) shadowOf(choose).getResultIntent().getSerializableExtra("data")).getName());
    }
}

package com.alsavo.manager.orders;

import static com.alsavo.manager.orders.OrdersTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alsavo.app.purchase.model.OrderModel;
import com.alsavo.app.purchase.rest.DDPurchaseRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.orders.context.OrdersContext;
import com.alsavo.manager.orders.bean.OrderDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdersManagerTest {

    @Before
    public void setUp() throws Exception {
        OrdersTestSupport.signIn();
    }

    /** ddmanager://order_manager opens the orders screen: today's statistics and the first page of all orders. */
    @Test
    public void showsStatisticsAndPagesOfOrders() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(home, "ddmanager://order_manager");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(OrdersManager.class.getName(), started.getComponent().getClassName());

        final OrdersManager manager = Robolectric.buildActivity(OrdersManager.class, started).setup().get();
        final TextView all = manager.findViewById(R.id.all_order_num);
        waitFor(() -> all.getText().length() > 0);
        assertEquals("今日", ((TextView) manager.findViewById(R.id.order_statics_time)).getText().toString());

        final RecyclerView list = manager.findViewById(R.id.orders_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // scrolling to the end loads the next 20 orders
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 40);
    }

    /** With 40 orders, scrolling past the second page finds no more orders: the 40 rows stay on screen, no empty cover over them. */
    @Test
    public void loadMorePastTheLastOrderKeepsTheRows() throws Exception {
        java.util.List<com.google.gson.JsonObject> store = server.OrdersHandler.store("shop1");
        store.subList(40, store.size()).clear();
        final OrdersManager manager = Robolectric.buildActivity(OrdersManager.class).setup().visible().get();
        final RecyclerView list = manager.findViewById(R.id.orders_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        for (int page = 2; page <= 3; page++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            list.scrollBy(0, 100000); // to the end: the list asks for the next page, and waits until it is answered
            final Object refresh = list.getParent();
            assertTrue((Boolean) org.robolectric.util.ReflectionHelpers.getField(refresh, "loadingMore"));
            waitFor(() -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(refresh, "loadingMore"));
            assertEquals(40, list.getAdapter().getItemCount());
        }
        View cover = manager.getSupportFragmentManager().findFragmentByTag("all").getView().findViewById(R.id.loading_cover);
        assertTrue(list.isShown() && !cover.isShown());
    }

    /** A tap on the statistics' period (今日) opens its choice: the periods stand one below the other, parted by thin lines. */
    @Test
    public void periodChoiceShowsPeriodsPartedByLines() throws Exception {
        final OrdersManager manager = Robolectric.buildActivity(OrdersManager.class).setup().visible().get();
        waitFor(() -> ((TextView) manager.findViewById(R.id.all_order_num)).getText().length() > 0);
        MgrTestSupport.tap(manager.findViewById(R.id.order_statics_time));
        View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View yesterday = MgrTestSupport.find(menu, "昨日"), today = MgrTestSupport.find(menu, "今日");
        // the rows' margins (15 dp each) and a line between them
        assertTrue(today.getTop() - yesterday.getBottom() <= 32 * manager.getResources().getDisplayMetrics().density);
    }

    /** The newest order's freight of ¥0.5 shows in its row as in its detail, not as 免运费. */
    @Test
    public void listShowsFreightBelowOneYuan() throws Exception {
        server.OrdersHandler.store("shop1").get(0).addProperty("express_fee", 0.5f);
        final OrdersManager manager = Robolectric.buildActivity(OrdersManager.class).setup().visible().get();
        final RecyclerView list = manager.findViewById(R.id.orders_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("运费：¥0.5", ((TextView) list.getChildAt(0).findViewById(R.id.order_express_fee)).getText().toString());
    }

    /** The 待发货 tab lists only paid orders. */
    @Test
    public void statusTabFiltersOrders() throws Exception {
        final OrdersManager manager = Robolectric.buildActivity(OrdersManager.class).setup().get();
        com.alsavo.manager.orders.widget.MoreChooseTab tabs = manager.findViewById(R.id.orders_tab);
        tabs.setCurrentTab(2);
        waitFor(() -> manager.getSupportFragmentManager().findFragmentByTag("paid") != null
                && manager.getSupportFragmentManager().findFragmentByTag("paid").getView() != null);
        final RecyclerView list = manager.getSupportFragmentManager().findFragmentByTag("paid").getView()
                .findViewById(R.id.orders_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object item = ((com.alsavo.manager.base.refreshlist.CustomRvAdapter) list.getAdapter()).getItem(i);
            assertTrue(OrderDataBean.STATUS.PAID.getTag().equals(((OrderDataBean) item).getStatus()));
        }
    }
    /** Confirming the first order of the 未确认 tab from its detail removes its row: the list then shows the next order. */
    @Test
    public void confirmedOrderLeavesUnconfirmedList() throws Exception {
        final OrdersManager manager = Robolectric.buildActivity(OrdersManager.class).setup().get();
        com.alsavo.manager.orders.widget.MoreChooseTab tabs = manager.findViewById(R.id.orders_tab);
        tabs.setCurrentTab(3);
        waitFor(() -> manager.getSupportFragmentManager().findFragmentByTag("unconfirmed") != null
                && manager.getSupportFragmentManager().findFragmentByTag("unconfirmed").getView() != null);
        final RecyclerView list = manager.getSupportFragmentManager().findFragmentByTag("unconfirmed").getView()
                .findViewById(R.id.orders_list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        String second = rowNumber(list, 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.bt_order_confirm).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), detail.getString(R.string.btn_order_confirm)).performClick();
        waitFor(() -> !rowNumber(list, 0).isEmpty() && rowNumber(list, 0).equals(second));
    }

    /** A member's order of two goods from the preview: a tap on its row opens the detail, each good's picture at row size beside its name and price, the totals on screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void detailShowsGoodsPicturesBesideTheirNames() throws Exception {
        final OrdersManager manager = membersOrderInList(false);
        final RecyclerView list = manager.findViewById(R.id.orders_list);
        MgrTestSupport.tap(list.getChildAt(0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().visible().get();
        final RecyclerView goods = detail.findViewById(R.id.order_detail_list);
        waitFor(() -> MgrTestSupport.texts(goods).containsAll(java.util.Arrays.asList("纯棉T恤", "保温杯")));
        int rows = 0;
        for (int i = 0; i < goods.getChildCount(); i++) {
            if (goods.getChildAt(i).findViewById(R.id.goods_image) != null) {
                assertBesideName(goods.getChildAt(i));
                rows++;
            }
        }
        assertEquals(2, rows);
        View total = detail.findViewById(R.id.price_paid_total);
        assertTrue(total.isShown() && total.getBottom() + ((View) total.getParent()).getTop() <= goods.getHeight());
    }

    /** The member's order's row in the list: its first good's picture at row size beside its name and total, 关闭订单 on screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void listShowsGoodsPictureBesideItsName() throws Exception {
        final OrdersManager manager = membersOrderInList(false);
        View row = ((RecyclerView) manager.findViewById(R.id.orders_list)).getChildAt(0);
        assertBesideName(row);
        assertOnScreen(row.findViewById(R.id.bt_order_cancel), manager.findViewById(R.id.orders_list));
    }

    /** The member's paid order: 发货, on screen in its row, opens delivery, each good's picture at row size beside its name and price, all above 发货. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deliveryShowsGoodsPicturesBesideTheirNames() throws Exception {
        final OrdersManager manager = membersOrderInList(true);
        View deliver = ((RecyclerView) manager.findViewById(R.id.orders_list)).getChildAt(0).findViewById(R.id.bt_order_deliver);
        assertOnScreen(deliver, manager.findViewById(R.id.orders_list));
        MgrTestSupport.tap(deliver);
        OrderDeliveryActivity delivery = Robolectric.buildActivity(OrderDeliveryActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().visible().get();
        final android.view.ViewGroup goods = (android.view.ViewGroup) ((android.view.ViewGroup) delivery.findViewById(R.id.layout_goods_group)).getChildAt(0);
        waitFor(() -> goods.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertBesideName(goods.getChildAt(i));
            assertOnScreen(goods.getChildAt(i).findViewById(R.id.goods_now_price), delivery.findViewById(R.id.btn_submit_deliver));
        }
    }

    /** tester1's order of two goods with pictures, placed in the preview shop; the manager's order list shows it first. */
    private static OrdersManager membersOrderInList(boolean paid) throws Exception {
        com.alsavo.baseui.BaseuiTestSupport.startBackend();
        OrdersContext.reset();
        com.alsavo.base.http.v2.volley.DDParamter order = new com.alsavo.base.http.v2.volley.DDParamter();
        order.put("items", new org.json.JSONArray("[{\"product\":\"p1\",\"number\":1,\"sku_id\":103},{\"product\":\"p2\",\"number\":2}]"));
        final boolean[] placed = new boolean[1];
        DDPurchaseRest.createOrder(order, new ObjectRCB<OrderModel>() {
            public void onSuccess(OrderModel data) {
                placed[0] = true;
            }

            public void onError(NetCode code) {
            }
        });
        waitFor(() -> placed[0]);
        if (paid) {
            // payment is a billing service that is not rebuilt: the test marks the order paid
            server.OrdersHandler.store(com.alsavo.baseui.BaseuiTestSupport.GUID).get(0).addProperty("status", "paid");
        }
        final OrdersManager manager = Robolectric.buildActivity(OrdersManager.class).setup().visible().get();
        final RecyclerView list = manager.findViewById(R.id.orders_list);
        waitFor(() -> list.getChildCount() > 0);
        return manager;
    }

    private static void assertBesideName(View row) throws Exception {
        final android.widget.ImageView image = row.findViewById(R.id.goods_image);
        waitFor(() -> image.getDrawable() != null);
        View name = row.findViewById(R.id.goods_subject_title);
        assertTrue(image.getHeight() < row.getHeight() && image.getRight() <= ((View) name.getParent()).getLeft());
    }

    /** The view's bottom lies above the bottom of the list (or the top of the button) it is shown with. */
    private static void assertOnScreen(View view, View limit) {
        int[] at = new int[2], end = new int[2];
        view.getLocationInWindow(at);
        limit.getLocationInWindow(end);
        assertTrue(view.isShown() && at[1] + view.getHeight() <= end[1] + (limit instanceof RecyclerView ? limit.getHeight() : 0));
    }

    /**
     * The order detail names its amounts and times: 实付款： stands beside the paid total, 订单编号： beside the number;
     * a seeded order with freight adds up: 原始总价 (the goods) + 运费 = 实付款.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void detailLabelsItsAmountsAndTimes() throws Exception {
        final OrdersManager manager = Robolectric.buildActivity(OrdersManager.class).setup().visible().get();
        final RecyclerView list = manager.findViewById(R.id.orders_list);
        waitFor(() -> list.getChildCount() > 0);
        MgrTestSupport.tap(list.getChildAt(1)); // the second newest order pays ¥10 freight
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, MgrTestSupport.nextActivity(manager)).setup().visible().get();
        final RecyclerView rows = detail.findViewById(R.id.order_detail_list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // the price and time panels close the detail
        waitFor(() -> detail.findViewById(R.id.price_paid_total) != null && detail.findViewById(R.id.order_number) != null);
        for (int value : new int[]{R.id.price_paid_total, R.id.order_number}) {
            View shown = detail.findViewById(value);
            TextView label = (TextView) ((android.view.ViewGroup) shown.getParent()).getChildAt(0);
            assertTrue(label.getText().toString(), label.getText().toString().matches("(实付款|订单编号)：") && label.getRight() <= shown.getLeft());
        }
        float[] sums = new float[3];
        int[] ids = {R.id.price_ori_total, R.id.order_express_fee, R.id.price_paid_total};
        for (int i = 0; i < 3; i++) {
            sums[i] = Float.parseFloat(((TextView) detail.findViewById(ids[i])).getText().toString().substring(1));
        }
        assertTrue(sums[1] > 0);
        assertEquals(sums[2], sums[0] + sums[1], 0.001f);
        com.alsavo.app.component.member.MemberFormPageTest.snapshot(detail, "order-detail-sums.png");
    }

    private static String rowNumber(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.order_number)).getText().toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}

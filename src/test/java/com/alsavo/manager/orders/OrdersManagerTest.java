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

import com.alsavo.dduri.DDUriController;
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

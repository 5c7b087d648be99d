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
}

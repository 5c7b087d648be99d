package com.alsavo.app.ebusiness;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.alsavo.app.ebusiness.ui.activity.DDEbusinessActivity;
import com.alsavo.app.ebusiness.ui.activity.DDPhotosActivity;
import com.alsavo.app.ebusiness.ui.dialog.DDPayWayDialog;
import com.alsavo.app.ebusiness.ui.page.DDPageChargeRecord;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDSettleRequestBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.bean.wrapper.DDOrdersInfoWrapper;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.rest.DDIOrderRest;
import com.alsavo.app.ebusiness.ui.widget.DDTrolleyEditLayout;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.app.purchase.DDOrderDetailActivity;
import com.alsavo.app.purchase.DDOrderListActivity;
import com.alsavo.app.purchase.DDPayOrderActivity;
import com.alsavo.app.component.member.MemberFormPageTest;
import com.alsavo.baseui.activity.DDModuleActivity;
import com.alsavo.baseui.activity.DDModuleDialogActivity;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.network.RetrofitInstance;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Commodity records, photos, charge records, and the shop's URI routes. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
    }

    /** The commodity detail's records link lists the product's trade records under a header; without a product it closes. */
    @Test
    public void showsCommodityRecords() throws Exception {
        placeOrder(1);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.init(home);
        DDUriController.openUri(home, "alsavo://youzan_product_detail/module?alias=p3");
        Activity detail = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.eb_tv_commodity_detail_record).isShown());
        detail.findViewById(R.id.eb_tv_commodity_detail_record).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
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

    /** The purchase module's order list opens as the app's private screen and lists the orders the member placed (not another's). */
    @Test
    public void listsPurchaseOrders() throws Exception {
        DDMemberBean other = new DDMemberBean();
        other.setId("m2");
        DDMemberManager.saveMember(other);
        placeOrder(2);
        other.setId("m1");
        DDMemberManager.saveMember(other);
        placeOrder(2);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToOrderList(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DDOrderListActivity.class.getName(), home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        DDOrderListActivity list = Robolectric.buildActivity(DDOrderListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> listCount(list) == 1);
    }

    /**
     * alsavo://ebusiness/shopping_cart opens the trolley page with the member's items, the invalid ones apart, and the total;
     * a tap on a row's + adds one.
     */
    @Test
    public void trolleyPageShowsTheItems() throws Exception {
        ShoppingTrolleyTest.add("p2", null, 1);
        ShoppingTrolleyTest.add("p4", null, 1);
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        View page = openPage("alsavo://ebusiness/shopping_cart", null);
        waitFor(() -> hasText(page, "保温杯"));
        waitFor(() -> earlier.containsAll(com.alsavo.app.AppTestSupport.sent())); // the page loads the trolley twice and checks its goods: all answered
        assertTrue(hasText(page, "下架商品"));
        // the valid goods are kept in the local trolley, the invalid ones not
        com.alsavo.base.db.DDSqlite db = com.alsavo.base.db.DDSqlite.create(page.getContext());
        assertTrue(com.alsavo.baseui.utils.DDCartCacheUtils.getValidCommodityDataById(db, "p2") != null
                && com.alsavo.baseui.utils.DDCartCacheUtils.getValidCommodityDataById(db, "p4") == null);
        View store = page.findViewById(R.id.eb_ll_st_content);
        assertEquals(((View) store.getParent()).getWidth(), store.getWidth());
        TextView total = page.findViewById(R.id.eb_tv_common_price_total);
        assertEquals("¥39.00", total.getText().toString());
        assertEquals("结算", ((TextView) page.findViewById(R.id.eb_btn_trolley_settlement)).getText().toString());
        ViewGroup number = (ViewGroup) find(page, DDTrolleyEditLayout.class);
        float dp = number.getResources().getDisplayMetrics().density; // its - and + a finger wide, on a line of its own height
        assertTrue(number.getChildAt(0).getWidth() >= 24 * dp && number.getChildAt(4).getWidth() >= 24 * dp && number.getHeight() <= 40 * dp);
        tap(number.getChildAt(4));
        waitFor(() -> "¥78.00".equals(total.getText().toString()));
    }

    /** A tap on a trolley row's check area unchecks its goods, and the total follows. */
    @Test
    public void trolleyRowsCheckAreaUnchecksIt() throws Exception {
        ShoppingTrolleyTest.add("p2", null, 1);
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        View page = openPage("alsavo://ebusiness/shopping_cart", null);
        waitFor(() -> hasText(page, "保温杯"));
        waitFor(() -> earlier.containsAll(com.alsavo.app.AppTestSupport.sent()));
        TextView total = page.findViewById(R.id.eb_tv_common_price_total);
        android.widget.CheckBox box = page.findViewById(R.id.eb_cb_trolley_select);
        assertTrue(box.isChecked() && "¥39.00".equals(total.getText().toString()));
        tap(page.findViewById(R.id.eb_fl_trolley_select));
        waitFor(() -> !box.isChecked() && "¥0.00".equals(total.getText().toString()));
    }

    /** A trolley row swiped left from its + shows its 删除 beside the goods; a tap on it asks whether to delete them. */
    @Test
    public void trolleyRowSwipedLeftShowsItsDelete() throws Exception {
        ShoppingTrolleyTest.add("p2", null, 1);
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        View page = openPage("alsavo://ebusiness/shopping_cart", null);
        waitFor(() -> hasText(page, "保温杯"));
        waitFor(() -> earlier.containsAll(com.alsavo.app.AppTestSupport.sent()));
        View plus = ((ViewGroup) find(page, DDTrolleyEditLayout.class)).getChildAt(4);
        int[] at = new int[2];
        plus.getLocationInWindow(at);
        float x = at[0] + plus.getWidth() / 2f, y = at[1] + plus.getHeight() / 2f, dp = plus.getResources().getDisplayMetrics().density;
        long now = android.os.SystemClock.uptimeMillis();
        View root = plus.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) { // a finger's move, a frame apart
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 16 * i, android.view.MotionEvent.ACTION_MOVE, x - 30 * dp * i, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_UP, x - 120 * dp, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(page.findViewById(R.id.eb_tv_trolley_delete));
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除该商品？"));
    }

    /** An address deleted on its edit page, left before the server answers, is gone; the left page takes the answer. */
    @Test
    public void addressDeletedFromALeftEditPageIsGone() throws Exception {
        Intent intent = new Intent().putExtra("address", ShopTestSupport.addAddress("张三", "13800000000", "上海市 黄浦区", "南京东路1号"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToEditAddress(home, intent);
        ActivityController<DDEbusinessActivity> edit = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        tap(edit.get().findViewById(R.id.eb_btn_edit_address_delete));
        edit.pause().stop().destroy();
        waitFor(() -> earlier.containsAll(com.alsavo.app.AppTestSupport.sent())); // the delete's answer is in
        ShopTestSupport.ListAnswer<com.alsavo.app.ebusiness.bean.DDDeliveryAddress> left = new ShopTestSupport.ListAnswer<com.alsavo.app.ebusiness.bean.DDDeliveryAddress>() {
        };
        com.alsavo.app.ebusiness.rest.DDAddressRest.getDeliveryAddressList(left);
        assertTrue(left.await().value.isEmpty());
    }

    /** alsavo://ebusiness/buy with a quantity settles that many of a good without SKUs for the confirm page. */
    @Test
    public void buyUriSettlesItsQuantity() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.init(home);
        DDUriController.openUri(home, "alsavo://ebusiness/buy?id=p2&quantity=3");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        DDOrderPreviewBeans preview = (DDOrderPreviewBeans) shadowOf(home).getNextStartedActivity().getSerializableExtra("__option__");
        assertEquals("保温杯", preview.orders.get(0).products.get(0).subject);
        assertEquals(3, preview.orders.get(0).products.get(0).number);
    }

    /**
     * The settled trolley opens alsavo://ebusiness/dd_confirm_order with the preview, under its title bar (the app's global
     * navbar); its settle button, on screen below the goods, submits the order at a tap. Its two goods stand one below the
     * other there, in its my-orders row and in its detail.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void confirmOrderPageSubmitsTheOrder() throws Exception {
        ShopTestSupport.addAddress("张三", "13800000000", "上海市 黄浦区", "南京东路1号");
        ShoppingTrolleyTest.add("p2", null, 1);
        ShoppingTrolleyTest.add("p1", "101", 3);
        ShopTestSupport.Answer<DDShoppingTrolleyBeans> cart = new ShopTestSupport.Answer<DDShoppingTrolleyBeans>() {
        };
        DDCartRest.getShoppingCartInfoByNative(cart);
        cart.await().value.valid.get(0).items.get(0).isCheck = true;
        cart.value.valid.get(0).items.get(1).isCheck = true;
        ShopTestSupport.Answer<DDOrderPreviewBeans> preview = new ShopTestSupport.Answer<DDOrderPreviewBeans>() {
        };
        DDCartRest.settle(DDSettleRequestBean.convertStBeanListWhereIsCheckedTrue(cart.value.valid), preview);
        View page = openPage("alsavo://ebusiness/dd_confirm_order", preview.await().value);
        waitFor(() -> hasText(page, "保温杯") && hasText(page, "纯棉T恤") && hasText(page, "南京东路1号"));
        assertTrue(hasText(page, "确认订单"));
        assertGoodsStacked(page.findViewById(R.id.eb_ll_co_commodity));
        // 3 × 53.1 (59 at 9折) + 39 + 8 express, to the cent
        assertEquals("¥206.3", ((TextView) page.findViewById(R.id.eb_tv_common_price_total)).getText().toString());
        MemberFormPageTest.snapshot(window, "shop-confirm-order.png");
        tap(page.findViewById(R.id.eb_btn_confirm_order_settlement));
        waitFor(() -> !unpaidOrders().isEmpty());
        assertEquals("南京东路1号", unpaidOrders().get(0).address.detail);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DDPayWayDialog);
        assertPaySum("206.30");
        // online payment opens the order once, then the pay page
        Dialog choice = ShadowDialog.getLatestDialog();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MgrTestSupport.tap(choice.findViewById(R.id.view_pay_app));
        MgrTestSupport.tap(choice.findViewById(R.id.btn_opt));
        int orderPages = 0, payPages = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            orderPages += "alsavo://ebusiness/dd_order_detail".equals(next.getStringExtra("__uri__")) ? 1 : 0;
            payPages += "pay".equals(next.getStringExtra("module_name")) ? 1 : 0;
        }
        assertEquals("1 1", orderPages + " " + payPages);

        View list = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(list, "纯棉T恤"));
        assertGoodsStacked(list.findViewById(R.id.eb_ll_my_order_commodity_info));
        View detail = openPage("alsavo://ebusiness/dd_order_detail", unpaidOrders().get(0));
        waitFor(() -> hasText(detail, "纯棉T恤"));
        assertGoodsStacked(detail.findViewById(R.id.eb_ll_order_detail_commoditys));
        assertFalse(detail.findViewById(R.id.eb_tv_express_number).isShown()); // no parcel before it ships
        // but for the goods' rows (a good without SKU keeps its SKU line), an empty message or freight tip stands beside its label
        assertEquals(blankLines(detail.findViewById(R.id.eb_ll_order_detail_commoditys)), blankLines(detail));
    }

    /** The shown texts that are empty yet take a line of the screen's width. */
    private static int blankLines(View v) {
        int blank = v.isShown() && v instanceof TextView && ((TextView) v).length() == 0 && v.getWidth() > 0 ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            blank += blankLines(((ViewGroup) v).getChildAt(i));
        }
        return blank;
    }

    /** An order's two goods stand one below the other, each as wide as the screen and as high as the other, its picture as large
     *  as a trolley row's. */
    private static void assertGoodsStacked(View view) {
        ViewGroup goods = (ViewGroup) view;
        assertEquals(2, goods.getChildCount());
        assertEquals(goods.getRootView().getWidth(), goods.getWidth());
        for (int i = 0; i < 2; i++) {
            assertEquals(goods.getWidth(), goods.getChildAt(i).getWidth());
            assertEquals(goods.getChildAt(i).getHeight(), goods.getChildAt(1 - i).getHeight());
            assertEquals(Math.round(80 * goods.getResources().getDisplayMetrics().density),
                    goods.getChildAt(i).findViewById(R.id.eb_iv_commodity_image).getHeight());
            TextView price = goods.getChildAt(i).findViewById(R.id.eb_tv_common_commodity_price);
            assertTrue(!price.isShown() || price.length() > 0); // no blank line in a row
        }
        assertTrue(goods.getChildAt(1).getTop() >= goods.getChildAt(0).getBottom());
    }

    /**
     * tester1 buys 电子书会员: 立即购买 on its detail opens the order form, which shows each kind of extra field the product
     * has (a label, a text, a multi-line text, a switch, a choice, a date, a date and time); each takes a value by touch.
     * 回访时间 opens the day and time sheet: its tabs name each day's weekday over the date, today's past slots are greyed,
     * 确定 without a slot is refused. The order keeps the values and its detail, opened by a tap on its my-orders row, shows
     * them as the form does: the group across the width, its switch at the right.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void orderFormTakesEachKindOfExtraField() throws Exception {
        // local 22:xx whatever the hour the tests run at, so today's slots are mostly past
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        int utcHour = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", (34 - utcHour) % 24 - 12)));
        try {
            fillOrderForm();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    private void fillOrderForm() throws Exception {
        com.alsavo.member.MemberPagesTest.logIn("tester1");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.init(home);
        DDUriController.openUri(home, "alsavo://youzan_product_detail/module?alias=p3");
        Activity detail = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> hasText(detail.getWindow().getDecorView(), "电子书会员"));
        tap(detail.findViewById(R.id.eb_btn_commodity_detail_buy));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.eb_btn_commodity_confirm));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<DDModuleActivity> page =
                Robolectric.buildActivity(DDModuleActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        window = page.get();
        View form = window.getWindow().getDecorView();
        waitFor(() -> hasText(form, "付款后即开通会员"));
        assertTrue(hasText(form, "自动续费") && hasText(form, "会员时长")); // the switch's and the choice's names

        typeInto(form, "手机号", "13700000000");
        typeInto(form, "备注", "工作日\n晚上联系");
        android.widget.ToggleButton renew = (android.widget.ToggleButton) find(form, android.widget.ToggleButton.class);
        int off = faceOf(renew);
        tapShown(renew);
        assertTrue(renew.isChecked() && faceOf(renew) != off); // 自动续费 looks different on and off
        tapShown(MgrTestSupport.find(form, "三个月"));
        Dialog choice = ShadowDialog.getLatestDialog();
        dragUp(find(choice.getWindow().getDecorView(), com.alsavo.baseui.widget.pickerview.lib.WheelView.class)); // to the next option
        tap(MgrTestSupport.find(choice.getWindow().getDecorView(), "确定"));
        assertTrue(hasText(form, "一年"));

        tapShown(fieldOf(form, "生效日期"));
        Robolectric.buildActivity(DDModuleDialogActivity.class, shadowOf(window).getNextStartedActivity()).setup();
        tap(MgrTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, ((TextView) fieldOf(form, "生效日期")).getText().toString());

        tapShown(fieldOf(form, "回访时间"));
        MemberFormPageTest.snapshot(window, "shop-order-form.png");
        DDModuleDialogActivity sheet = Robolectric.buildActivity(DDModuleDialogActivity.class, shadowOf(window).getNextStartedActivity()).setup().get();
        TabLayout days = sheet.findViewById(R.id.tl_date_point_date);
        ViewGroup slots = sheet.findViewById(R.id.fbl_date_point_time);
        waitFor(() -> slots.getChildCount() > 0);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_YEAR, 1)) {
            assertEquals("周" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1) + "\n"
                    + new java.text.SimpleDateFormat("MM-dd").format(day.getTime()), days.getTabAt(i).getText().toString());
        }
        // hourly from 09:00 to 20:00 at +08:00, in the device's time
        assertEquals(12, slots.getChildCount());
        assertEquals(at8(9, "HH:mm"), ((TextView) slots.getChildAt(0)).getText().toString());
        assertEquals(at8(20, "HH:mm"), ((TextView) slots.getChildAt(11)).getText().toString());
        boolean greyed = false;
        for (int i = 0; i < 12; i++) greyed |= !slots.getChildAt(i).isEnabled();
        assertTrue("a slot of today is past", greyed);
        MemberFormPageTest.snapshot(sheet, "shop-order-form-date-point.png");
        tap(sheet.findViewById(R.id.btn_date_point_ok));
        assertEquals(sheet.getString(R.string.alsavo_string_866), ShadowToast.getTextOfLatestToast());
        tap(((ViewGroup) days.getChildAt(0)).getChildAt(1)); // tomorrow
        tap(slots.getChildAt(1));
        tap(sheet.findViewById(R.id.btn_date_point_ok));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sheet.isFinishing());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        String call = new java.text.SimpleDateFormat("yyyy-MM-dd ").format(tomorrow.getTime()) + at8(10, "HH:mm:ss");
        assertEquals(call, ((TextView) fieldOf(form, "回访时间")).getText().toString());

        tap(form.findViewById(R.id.eb_btn_confirm_order_settlement));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DDPayWayDialog); // the order is made, its pay choice shows
        page.pause().stop().destroy(); // its page leaves EventBus, else it would answer a later test's 提交订单 too
        DDOrdersInfo order = unpaidOrders().get(0);
        java.util.Map<String, String> values = new java.util.HashMap<>();
        for (com.alsavo.app.ebusiness.bean.DDOrderExtendField field : order.getExtraFields().get(order.items.get(0).getId()).get(0).getFields()) {
            values.put(field.getKey(), field.getValue());
        }
        assertEquals("13700000000", values.get("phone"));
        assertEquals("工作日\n晚上联系", values.get("remark"));
        assertEquals("true", values.get("renew"));
        assertEquals("一年", values.get("plan"));
        assertEquals(today, values.get("start"));
        assertEquals(call, values.get("call"));

        View list = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(list, "电子书会员"));
        tap(list.findViewById(R.id.eb_tv_commodity_title));
        window = Robolectric.buildActivity(DDModuleActivity.class, shadowOf(window).getNextStartedActivity()).setup().get();
        View shown = window.getWindow().getDecorView();
        waitFor(() -> hasText(shown, call));
        for (String value : new String[]{"付款后即开通会员", "13700000000", "工作日\n晚上联系", "一年", today}) {
            assertTrue(value, hasText(shown, value));
        }
        View shownRenew = find(shown, android.widget.ToggleButton.class);
        assertTrue(((android.widget.ToggleButton) shownRenew).isChecked());
        ViewGroup groups = shown.findViewById(R.id.eb_order_extend_field_layout);
        shownRenew.requestRectangleOnScreen(new android.graphics.Rect(0, 0, shownRenew.getWidth(), shownRenew.getHeight()), true);
        MemberFormPageTest.snapshot(window, "shop-order-detail-fields.png");
        int[] at = new int[2], renewAt = new int[2];
        groups.getLocationInWindow(at);
        shownRenew.getLocationInWindow(renewAt);
        assertEquals(groups.getWidth(), groups.getChildAt(0).getWidth());
        assertTrue(renewAt[0] > at[0] + groups.getWidth() / 2);
    }

    /** The time of day at hour on +08:00, in the device's zone. */
    private static String at8(int hour, String pattern) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+08:00"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return new java.text.SimpleDateFormat(pattern).format(c.getTime());
    }

    /** The colour of the toggle's face as it stands. */
    private static int faceOf(android.widget.ToggleButton toggle) {
        return ((android.graphics.drawable.GradientDrawable) toggle.getButtonDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /** The view of the order form's field named name (its title line above it). */
    private static View fieldOf(View form, String name) {
        return ((ViewGroup) ((ViewGroup) MgrTestSupport.find(form, name).getParent()).getChildAt(1)).getChildAt(0);
    }

    /** Taps the field with the hint and types the text. */
    static void typeInto(View form, String hint, String text) {
        TextView input = (TextView) findHint(form, hint);
        tapShown(input);
        input.setText(text);
    }

    private static View findHint(View v, String hint) {
        if (v instanceof android.widget.EditText && hint.contentEquals(((TextView) v).getHint())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findHint(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    /** Scrolls the view onto the screen, as a finger would, and taps it. */
    private static void tapShown(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(view);
    }

    /** A finger drags the wheel up by one item and lifts it at rest. */
    private static void dragUp(View wheel) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f, item = 36 * wheel.getResources().getDisplayMetrics().density;
        long now = android.os.SystemClock.uptimeMillis();
        View root = wheel.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, y - item, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, x, y - item, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With no address, the confirm page's address row opens the address list; its add button opens the edit page, whose
     *  new address comes back to both; a tap on the row hands it to the confirm page, which submits the order with it. */
    @Test
    public void addressListAddsAnAddressAndHandsItToTheConfirmPage() throws Exception {
        ShoppingTrolleyTest.add("p2", null, 1);
        ShopTestSupport.Answer<DDShoppingTrolleyBeans> cart = new ShopTestSupport.Answer<DDShoppingTrolleyBeans>() {
        };
        DDCartRest.getShoppingCartInfoByNative(cart);
        cart.await().value.valid.get(0).items.get(0).isCheck = true;
        ShopTestSupport.Answer<DDOrderPreviewBeans> preview = new ShopTestSupport.Answer<DDOrderPreviewBeans>() {
        };
        DDCartRest.settle(DDSettleRequestBean.convertStBeanListWhereIsCheckedTrue(cart.value.valid), preview);
        View page = openPage("alsavo://ebusiness/dd_confirm_order", preview.await().value);
        waitFor(() -> page.findViewById(R.id.eb_ll_confirm_order_address_empty).isShown());
        page.findViewById(R.id.eb_ll_confirm_order_address_empty).performClick();
        Activity list = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
        list.findViewById(R.id.eb_btn_address_list_add).performClick();
        Activity edit = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.eb_et_edit_address_consignee)).setText("李四");
        ((TextView) edit.findViewById(R.id.eb_et_edit_address_phone)).setText("13900000000");
        ((TextView) edit.findViewById(R.id.tv_edit_address_district)).setText("浙江省 杭州市 西湖区");
        ((TextView) edit.findViewById(R.id.eb_et_edit_address_detail)).setText("文三路2号");
        edit.findViewById(R.id.eb_btn_save).performClick();
        waitFor(edit::isFinishing);
        waitFor(() -> hasText(page, "文三路2号") && hasText(list.getWindow().getDecorView(), "文三路2号"));
        RecyclerView rows = list.findViewById(R.id.eb_rv_address_list);
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        page.findViewById(R.id.eb_btn_confirm_order_settlement).performClick();
        waitFor(() -> !unpaidOrders().isEmpty());
        assertEquals("文三路2号", unpaidOrders().get(0).address.detail);
        // the ordered goods leave the trolley, though the page settled again with the address
        ShopTestSupport.Answer<DDShoppingTrolleyBeans> left = new ShopTestSupport.Answer<DDShoppingTrolleyBeans>() {
        };
        DDCartRest.getShoppingCartInfoByNative(left);
        assertTrue(left.await().value.valid.isEmpty());

        // the member's address list by its URI
        DDUriController.openUri(list, "alsavo://ebusiness/delivery_address");
        Activity byUri = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> hasText(byUri.getWindow().getDecorView(), "文三路2号"));
    }

    /** alsavo://ebusiness/dd_my_order lists the member's orders; alsavo://ebusiness/dd_order_detail shows one; each has its title bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myOrderAndOrderDetailPagesShowTheOrder() throws Exception {
        placeOrder(1);
        // the row's total; 付款 opens the pay choice of the app's pay page (preview page 203), whose online payment the
        // billing stand-in answers unpaid
        View list = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(list, "电子书会员") && list.findViewById(R.id.eb_btn_my_order_cancel).isShown());
        assertTrue(hasText(list, "我的订单") && hasText(list, "共1件商品 合计：¥30.00"));
        list.findViewById(R.id.eb_btn_my_order_pay).performClick();
        payOnline(list.getContext().getString(R.string.eb_pay_order_charge_error), "30.00");

        // closed from my orders: the list redraws through EventBus, the row without its buttons
        View list2 = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(list2, "电子书会员") && list2.findViewById(R.id.eb_btn_my_order_cancel).isShown());
        list2.findViewById(R.id.eb_btn_my_order_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        String closed = list2.getContext().getString(R.string.eb_common_order_status_closed);
        waitFor(() -> hasText(list2, closed));
        assertFalse(list2.findViewById(R.id.eb_btn_my_order_cancel).isShown() || list2.findViewById(R.id.eb_btn_my_order_pay).isShown());

        // closed from the detail: its state and buttons follow
        View detail = openPage("alsavo://ebusiness/dd_order_detail", placeOrder(1));
        waitFor(() -> hasText(detail, "电子书会员"));
        assertTrue(hasText(detail, "订单详情"));
        MemberFormPageTest.snapshot(window, "shop-order-detail.png");
        // 订单编号 and 下单时间 open below the title bar
        View bar = find(detail, com.alsavo.baseui.cmp.view.DDActionBar.class);
        TextView number = detail.findViewById(R.id.eb_tv_order_detail_info_no), time = detail.findViewById(R.id.eb_tv_order_detail_order_time);
        assertTrue(number.getText().toString().startsWith("订单编号") && top(number) >= top(bar) + bar.getHeight());
        assertTrue(time.getText().toString().startsWith("下单时间") && time.getHeight() > 0 && top(time) + time.getHeight() <= detail.getHeight());
        assertTrue(hasText(detail, "总价：")); // the total is named, as the freight and discount lines are
        detail.findViewById(R.id.eb_btn_order_detail_action_pay).performClick();
        assertPaySum("30.00");
        assertTrue(hasText(detail, "订单自动关闭倒计时："));
        tap(detail.findViewById(R.id.eb_btn_order_detail_action_cancel));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TextView status = detail.findViewById(R.id.eb_tv_order_detail_status);
        waitFor(() -> closed.equals(status.getText().toString()));
        assertFalse(detail.findViewById(R.id.tv_limited_time).isShown()); // a closed order's countdown goes with its strip
        // the status reads on its band
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(status.getCurrentTextColor(),
                ((android.graphics.drawable.ColorDrawable) status.getBackground()).getColor()) > 4.5);
        assertFalse(detail.findViewById(R.id.eb_btn_order_detail_action_cancel).isShown());
    }

    /** A my-orders row shows its good's picture (the stand-in's) beside the good's name; a tap on it opens the order's
     *  detail, whose row shows the picture beside the name too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void orderRowsShowThePictureBesideTheName() throws Exception {
        placeOrder(1);
        View list = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(list, "电子书会员"));
        View image = list.findViewById(R.id.eb_iv_commodity_image);
        waitFor(() -> ((android.widget.ImageView) image).getDrawable() != null);
        assertBeside(image, list.findViewById(R.id.eb_tv_commodity_title));
        tap(image);
        window = Robolectric.buildActivity(DDModuleActivity.class, shadowOf(window).getNextStartedActivity()).setup().get();
        View detail = window.getWindow().getDecorView();
        waitFor(() -> hasText(detail, "电子书会员"));
        assertBeside(detail.findViewById(R.id.eb_iv_commodity_image), detail.findViewById(R.id.eb_tv_commodity_title));
    }

    /** An order's detail, opened by a tap on its my-orders row, names its discount: none, ¥0.00. */
    @Test
    public void orderDetailShowsItsDiscount() throws Exception {
        placeOrder(1);
        View list = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(list, "电子书会员"));
        tap(list.findViewById(R.id.eb_tv_commodity_title));
        window = Robolectric.buildActivity(DDModuleActivity.class, shadowOf(window).getNextStartedActivity()).setup().get();
        TextView discount = window.findViewById(R.id.eb_order_delail_perferential_value);
        waitFor(() -> hasText(window.getWindow().getDecorView(), "电子书会员"));
        assertEquals("优惠：¥0.00", discount.getText().toString());
    }

    private static void assertBeside(View image, View name) {
        int[] at = new int[2], nameAt = new int[2];
        image.getLocationInWindow(at);
        name.getLocationInWindow(nameAt);
        assertTrue(at[1] == nameAt[1] && at[0] + image.getWidth() <= nameAt[0]);
    }

    /** Two my-orders windows: a tab chosen in the second loads the second's list only; the first keeps its list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myOrdersTabLoadsItsOwnWindowOnly() throws Exception {
        placeOrder(1);
        View first = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(first, "电子书会员"));
        View second = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(second, "电子书会员"));

        ((TabLayout) second.findViewById(R.id.eb_tl_my_order_tab)).getTabAt(2).select();
        RecyclerView orders = (RecyclerView) find(second, RecyclerView.class);
        waitFor(() -> orders.getAdapter().getItemCount() == 0);
        assertEquals(1, ((RecyclerView) find(first, RecyclerView.class)).getAdapter().getItemCount());
        MemberFormPageTest.snapshot((Activity) first.findViewById(R.id.eb_tl_my_order_tab).getContext(), "my_orders_first.png");
    }

    /** A received order is listed under my orders' 待评价 tab; its detail's 评价 opens the comment page, which posts the good's
     *  score, text and picture; the order then reads 已评价. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receivedOrderIsListedToComment() throws Exception {
        DDOrdersInfo order = placeOrder(1);
        // paying and shipping are not the member's: the test marks the order shipped
        server.OrdersHandler.store(com.alsavo.baseui.BaseuiTestSupport.GUID).get(0).addProperty("status", "delivery");
        ShopTestSupport.Answer<org.json.JSONObject> received = new ShopTestSupport.Answer<org.json.JSONObject>() {
        };
        DDOrderRest.receiveOrders(order, received);
        received.await();
        View list = openPage("alsavo://ebusiness/dd_my_order", null);
        waitFor(() -> hasText(list, "电子书会员"));
        RecyclerView orders = (RecyclerView) find(list, RecyclerView.class);
        TabLayout tabs = list.findViewById(R.id.eb_tl_my_order_tab);
        com.alsavo.manager.main.MgrTestSupport.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(4));
        assertEquals(4, tabs.getSelectedTabPosition()); // the list cleared, to load the tab's orders
        waitFor(() -> orders.getAdapter().getItemCount() == 1 && hasText(list, "电子书会员"));

        com.alsavo.manager.main.MgrTestSupport.tap(list.findViewById(R.id.eb_tv_commodity_title));
        ActivityController<DDModuleActivity> detail = Robolectric.buildActivity(DDModuleActivity.class,
                shadowOf(window).getNextStartedActivity()).setup();
        TextView evaluate = detail.get().findViewById(R.id.eb_btn_order_detail_action_evaluate);
        waitFor(evaluate::isShown);
        com.alsavo.manager.main.MgrTestSupport.tap(evaluate);
        Activity page = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        ViewGroup goods = page.findViewById(R.id.eb_ll_comment_order_list);
        assertEquals(1, goods.getChildCount());
        assertTrue(hasText(goods, "电子书会员"));
        // three stars, a text and a picture from the picker
        com.alsavo.manager.main.MgrTestSupport.tap(goods.findViewById(R.id.eb_sb_comment_order_score));
        ((TextView) goods.findViewById(R.id.eb_et_comment_order_text)).setText("很好用");
        RecyclerView pics = goods.findViewById(R.id.eb_rv_comment_order_pics);
        com.alsavo.manager.main.MgrTestSupport.tap(pics.getChildAt(0));
        DDPhotosActivity picker = Robolectric.buildActivity(DDPhotosActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        java.io.File picture = java.io.File.createTempFile("photo", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> pics.getAdapter().getItemCount() == 2);
        MemberFormPageTest.snapshot(page, "shop-order-comment.png");
        com.alsavo.manager.main.MgrTestSupport.tap(page.findViewById(R.id.eb_btn_comment_order_submit));
        waitFor(page::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        ShopTestSupport.ListAnswer<com.alsavo.commons.v2.bean.DDCommentBean> comments = new ShopTestSupport.ListAnswer<com.alsavo.commons.v2.bean.DDCommentBean>() {
        };
        com.alsavo.baseui.rest.DDContentsRest.getComments(order.items.get(0).id, 1, 20, comments);
        com.alsavo.commons.v2.bean.DDCommentBean comment = comments.await().value.get(0);
        assertTrue("很好用".equals(comment.comment) && "3".equals(comment.star) && comment.img.size() == 1);

        // back on the detail, it reloads: 已评价, no longer a button
        detail.pause().resume();
        waitFor(() -> "已评价".equals(evaluate.getText().toString()));
        assertFalse(evaluate.isClickable());
    }

    /** alsavo://ebusiness/virtual_charge lists the coin plans below the balance header, priced in yuan. */
    @Test
    public void virtualChargePageListsThePlans() throws Exception {
        View page = openPage("alsavo://ebusiness/virtual_charge", null);
        waitFor(() -> hasText(page, "¥6.00") && hasText(page, "¥98.00"));
        RecyclerView plans = page.findViewById(R.id.rv_virtual_charge_list);
        assertTrue(plans.getChildAt(0).getHeight() < plans.getHeight() / 2);
        // a plan opens the pay choice of the app's charge page (preview page 204): online payment only, answered unpaid
        plans.getChildAt(1).findViewById(R.id.eb_btn_virtual_charge_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DDPayWayDialog);
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.view_pay_coin).isShown());
        // its one way, online pay, names itself on the button with the plan's sum
        assertEquals("应付 ¥6.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_opt)).getText().toString());
        payOnline(page.getContext().getString(R.string.eb_pay_order_charge_error), "6.00");
    }

    /** The pay choice shows the sum; its online payment (at that sum) opens the pay page, whose charge the billing stand-in answers unpaid. */
    private static void payOnline(String unpaid, String sum) throws Exception {
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof DDPayWayDialog && choice.isShowing());
        assertPaySum(sum);
        choice.findViewById(R.id.view_pay_app).performClick();
        assertTrue(((TextView) choice.findViewById(R.id.btn_opt)).getText().toString().contains(sum));
        choice.findViewById(R.id.btn_opt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started = "pay".equals(next.getStringExtra("module_name")) ? next : started;
        }
        Robolectric.buildActivity(DDEbusinessActivity.class, started).setup();
        waitFor(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Taps the view where it shows: it lies within the window, with a height. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        assertTrue(view.isShown() && view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight());
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay choice shown last shows the sum. */
    private static void assertPaySum(String sum) {
        assertEquals(sum, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_price)).getText().toString());
    }

    /** alsavo://ebusiness/virtual_charge_record lists the member's coin charges. */
    @Test
    public void chargeRecordPageListsTheCharges() throws Exception {
        ShopTestSupport.Answer<DDOrdersInfo> order = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDVirtualCurrencyRest.postOrder("v2", order);
        order.await();
        View page = openPage("alsavo://ebusiness/virtual_charge_record", null);
        waitFor(() -> hasText(page, page.getContext().getString(R.string.eb_common_order_status_un_pain)));
    }

    /** The member orders number pieces of product p3 through the shop's REST API; returns the order. */
    private static DDOrdersInfo placeOrder(int number) throws Exception {
        DDProductsInfo products = new DDProductsInfo();
        DDCommodityInfo member = new DDCommodityInfo();
        member.product = "p3";
        member.number = number;
        products.products.add(member);
        ShopTestSupport.Answer<DDOrdersInfo> order = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDOrderRest.createOrders(products, null, "", false, order);
        return order.await().value;
    }

    /** Opens a page URI the way the app does: the context starts the module window, which shows the page. */
    /** The window that openPage opened last. */
    private static Activity window;

    static View openPage(String uri, Object option) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.init(home);
        DDUriController.openUri(home, uri, option);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DDModuleActivity.class.getName(), started.getComponent().getClassName());
        window = Robolectric.buildActivity(DDModuleActivity.class, started).setup().get();
        return window.getWindow().getDecorView();
    }

    static java.util.List<DDOrdersInfo> unpaidOrders() {
        return RetrofitInstance.createApi(DDIOrderRest.class).getMyOrderList(1, "unpaid")
                .compose(DDRxUtils.res2Model(DDOrdersInfoWrapper.class)).blockingFirst().data;
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The purchase module's order detail shows the order; its pay button opens the pay screen, where the billing stand-in answers unpaid. */
    @Test
    public void purchaseOrderIsShownAndPaymentAnswersUnpaid() throws Exception {
        DDOrdersInfo order = placeOrder(1);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DDController.goToOrderDetail(home, order.order_no);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DDOrderDetailActivity.class.getName(), home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        DDOrderDetailActivity detail = Robolectric.buildActivity(DDOrderDetailActivity.class, intent).setup().get();
        waitFor(() -> hasText(detail.getWindow().getDecorView(), "电子书会员"));

        detail.findViewById(com.alsavo.app.purchase.R.id.btn_pay).performClick();
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(DDPayOrderActivity.class.getName(), home.getPackageManager().resolveActivity(payIntent, 0).activityInfo.name);
        DDPayOrderActivity pay = Robolectric.buildActivity(DDPayOrderActivity.class, payIntent).setup().get();
        // the button does nothing until the pay channels have loaded and one is chosen
        waitFor(() -> pay.findViewById(com.alsavo.app.purchase.R.id.text_alipay).isSelected()
                || pay.findViewById(com.alsavo.app.purchase.R.id.text_wxpay).isSelected());
        pay.findViewById(com.alsavo.app.purchase.R.id.btn_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pay.getString(com.alsavo.app.purchase.R.string.alsavo_string_347), ShadowToast.getTextOfLatestToast());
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

package com.alsavo.app.ebusiness;

import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alsavo.app.R;
import com.alsavo.app.component.member.MemberFormPageTest;
import com.alsavo.app.ebusiness.bean.DDOrderExtendField;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.detail.DDPreferentialChooseDialog;
import com.alsavo.app.ebusiness.ui.activity.DDEbusinessActivity;
import com.alsavo.baseui.activity.DDModuleActivity;
import com.alsavo.coupons.CouponsTest;
import com.alsavo.coupons.utils.DDCouponsConstants;
import com.alsavo.member.MemberPagesTest;

import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.model.DDLoginModelImpl;
import com.alsavo.app.component.member.presenter.DDLoginPresenterImpl;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.manager.preview.PreviewHomeActivity;
import com.alsavo.manager.preview.PreviewPagesFragment;
import com.alsavo.manager.preview.PreviewTestSupport;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The shop pages of the previewed app (stubs/server/preview/shop.json), opened from the preview's page list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPreviewPagesTest {

    /**
     * Member tester1 signs in to the previewed app; its 购物车 page lists what the member put in the trolley, under the
     * app's title bar (the global style's navbar). Its 编辑 turns the bottom button into 删除, which deletes the checked items.
     */
    @Test
    public void trolleyPageListsTheMembersItems() throws Exception {
        PreviewHomeActivity home = openAsTester1();
        ShoppingTrolleyTest.add("p2", null, 1);

        home.updatePreviewPage("200");
        waitFor(() -> shown(home).getView() != null && hasText(shown(home).getView(), "保温杯"));
        View page = shown(home).getView();
        assertTrue(hasText(page, "购物车"));
        // the row shows its goods' picture, loaded from the server (no resource of the app's)
        ImageView picture = page.findViewById(R.id.eb_iv_commodity_image);
        waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() <= 0);
        MemberFormPageTest.snapshot(home, "preview-200.png");

        MgrTestSupport.clickText(page, "编辑");
        Button delete = page.findViewById(R.id.eb_btn_trolley_settlement);
        assertEquals("删除", delete.getText().toString());
        CheckBox all = page.findViewById(R.id.eb_cb_trolley_select_all);
        if (!all.isChecked()) all.performClick();
        delete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> !hasText(page, "保温杯"));
        home.updatePreviewPage("200");
        waitFor(() -> shown(home).getView() != page && shown(home).getView() != null);
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        assertFalse(hasText(shown(home).getView(), "保温杯"));
    }

    /**
     * tester1 settles two goods over ¥100 from its 购物车: the confirm page shows the coupon row, whose tap lists the member's
     * own usable coupon. Chosen after an address is added (the page settles again with it), 满100减10 takes ¥10 off the
     * total, and so does the order (优惠 ¥10.00 in its detail); 我的优惠券 then lists the coupon as used, no longer as unused.
     * The buyer's message (留言), begun before the address and finished after the coupon, goes with the order whole.
     */
    @Test
    public void aCouponChosenAfterTheAddressGoesWithTheOrder() throws Exception {
        PreviewHomeActivity home = openAsTester1();
        ShoppingTrolleyTest.add("p1", "101", 1);
        ShoppingTrolleyTest.add("p2", null, 2);
        Activity confirm = settleAll(home, "保温杯").get();
        View page = confirm.getWindow().getDecorView();
        // 53.1 (59 in its 9折) + 2 × 39 + 8 express
        TextView total = confirm.findViewById(R.id.eb_ll_co_bottom_bar_root).findViewById(R.id.eb_tv_common_price_total);
        waitFor(() -> hasText(page, "优惠券：1张可用") && "¥139.1".equals(total.getText().toString()));

        EditText message = page.findViewById(R.id.eb_et_confirm_order_message);
        // the freight and the sums stand beside their names, the message line names what it takes
        assertTrue(MgrTestSupport.texts(page).containsAll(Arrays.asList("运费：", "小计：", "总价：")) && message.getHint().length() > 0);
        MgrTestSupport.tap(message);
        message.setText("工作日送货，");

        // an address added from the confirm page's address row
        waitFor(() -> page.findViewById(R.id.eb_ll_confirm_order_address_empty).isShown());
        MgrTestSupport.tap(page.findViewById(R.id.eb_ll_confirm_order_address_empty));
        Activity list = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
        MgrTestSupport.tap(list.findViewById(R.id.eb_btn_address_list_add));
        Activity edit = Robolectric.buildActivity(DDEbusinessActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.eb_et_edit_address_consignee)).setText("李四");
        ((TextView) edit.findViewById(R.id.eb_et_edit_address_phone)).setText("13900000000");
        ((TextView) edit.findViewById(R.id.tv_edit_address_district)).setText("浙江省 杭州市 西湖区");
        ((TextView) edit.findViewById(R.id.eb_et_edit_address_detail)).setText("文三路2号");
        java.util.Set<Object> earlier = com.alsavo.app.AppTestSupport.sent();
        MgrTestSupport.tap(edit.findViewById(R.id.eb_btn_save));
        waitFor(() -> hasText(page, "文三路2号"));
        waitFor(() -> earlier.containsAll(com.alsavo.app.AppTestSupport.sent())); // the page settles again with the address: its answer is in
        for (int i = 0; i < 20; i++) waitFor(() -> true);

        MgrTestSupport.tap(MgrTestSupport.find(page, "优惠券：1张可用"));
        View offered = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DDPreferentialChooseDialog);
        assertEquals(Arrays.asList("优惠券", "满100减10"), MgrTestSupport.texts(offered));
        MgrTestSupport.tap(MgrTestSupport.find(offered, "满100减10"));
        waitFor(() -> "¥129.1".equals(total.getText().toString()) && hasText(page, "已优惠10元"));
        message.append("谢谢");
        MemberFormPageTest.snapshot(confirm, "shop-confirm-coupon.png");

        MgrTestSupport.tap(confirm.findViewById(R.id.eb_btn_confirm_order_settlement));
        waitFor(() -> !ShopScreensTest.unpaidOrders().isEmpty());
        DDOrdersInfo order = ShopScreensTest.unpaidOrders().get(0);
        assertEquals("129.1 ¥10.00 工作日送货，谢谢", order.total + " " + order.discount_info + " " + order.message);
        View detail = ShopScreensTest.openPage("alsavo://ebusiness/dd_order_detail", order);
        waitFor(() -> hasText(detail, "纯棉T恤"));
        assertEquals("优惠：¥10.00", ((TextView) detail.findViewById(R.id.eb_order_delail_perferential_value)).getText().toString());
        assertEquals("工作日送货，谢谢", ((TextView) detail.findViewById(R.id.eb_tv_order_detail_buyer_message)).getText().toString());

        Activity coupons = MemberPagesTest.open("alsavo://ebusiness/coupons");
        View root = coupons.getWindow().getDecorView();
        for (String tab : new String[]{DDCouponsConstants.COUPON_USED_NAME, DDCouponsConstants.COUPON_VALID_NAME}) {
            waitFor(() -> MgrTestSupport.texts(coupons).contains("无门槛5元"));
            assertTrue(MgrTestSupport.clickText(root, tab));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888))); // a frame: the pager scrolls
            View used = CouponsTest.text(root, "满100减10");
            assertEquals(tab, tab.equals(DDCouponsConstants.COUPON_USED_NAME), used != null && CouponsTest.at(used)[0] >= 0 && CouponsTest.at(used)[0] < root.getWidth());
        }
    }

    /**
     * tester1 settles 电子书会员 ×4 (¥120), one product, so the confirm page asks for its extra fields: 手机号 filled after
     * 满100减10 is chosen (the page settles again) goes with the order.
     */
    @Test
    public void extraFieldsFilledAfterACouponGoWithTheOrder() throws Exception {
        PreviewHomeActivity home = openAsTester1();
        ShoppingTrolleyTest.add("p3", null, 4);
        ActivityController<DDModuleActivity> window = settleAll(home, "电子书会员");
        Activity confirm = window.get();
        View page = confirm.getWindow().getDecorView();
        waitFor(() -> hasText(page, "付款后即开通会员"));
        RecyclerView rows = confirm.findViewById(R.id.eb_rv_confirm_order_content);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // the coupon row, below the fields
        waitFor(() -> hasText(page, "优惠券：1张可用"));
        MgrTestSupport.tap(MgrTestSupport.find(page, "优惠券：1张可用"));
        MgrTestSupport.tap(MgrTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "满100减10"));
        TextView total = confirm.findViewById(R.id.eb_ll_co_bottom_bar_root).findViewById(R.id.eb_tv_common_price_total);
        waitFor(() -> "¥110.0".equals(total.getText().toString()));
        ShopScreensTest.typeInto(page, "手机号", "13700000000");

        MgrTestSupport.tap(confirm.findViewById(R.id.eb_btn_confirm_order_settlement));
        waitFor(() -> !ShopScreensTest.unpaidOrders().isEmpty());
        DDOrdersInfo order = ShopScreensTest.unpaidOrders().get(0);
        DDOrderExtendField phone = order.getExtraFields().get(order.items.get(0).getId()).get(0).getFields().get(1);
        assertEquals("phone 13700000000", phone.getKey() + " " + phone.getValue());
        window.pause().stop().destroy(); // its page leaves EventBus, else it would answer a later test's 提交订单 too
    }

    /** The 购物车 page (once it shows goods), all checked, 结算: the confirm page that opens. */
    private static ActivityController<DDModuleActivity> settleAll(PreviewHomeActivity home, String goods) throws Exception {
        home.updatePreviewPage("200");
        waitFor(() -> shown(home).getView() != null && hasText(shown(home).getView(), goods));
        CheckBox all = shown(home).getView().findViewById(R.id.eb_cb_trolley_select_all);
        if (!all.isChecked()) MgrTestSupport.tap(all);
        MgrTestSupport.tap(shown(home).getView().findViewById(R.id.eb_btn_trolley_settlement));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(DDModuleActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** The preview's page list, with member tester1 signed in to the previewed app as its login page does. */
    private static PreviewHomeActivity openAsTester1() throws Exception {
        PreviewTestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://preview");
        PreviewHomeActivity home = Robolectric.buildActivity(PreviewHomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(home) instanceof PreviewPagesFragment);
        DDLoginPresenterImpl login = new DDLoginPresenterImpl();
        login.setModel(new DDLoginModelImpl());
        login.setView(new DDILoginView() {
            @Override
            public void disMissLoading() {
            }

            @Override
            public void openNextPage() {
            }
        });
        login.login("tester1", "123456");
        waitFor(DDMemberManager::isLogin);
        return home;
    }

    private static Fragment shown(PreviewHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(com.alsavo.app.R.id.content_container);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}

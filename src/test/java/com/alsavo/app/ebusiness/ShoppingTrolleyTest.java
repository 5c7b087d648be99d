/*
 * Exercises the shopping trolley against the local shop server that ShopTestSupport.start
 * registers, with member m1 logged in. Before each test three products are added through the cart
 * rest call, each add waiting for its answer. Two tests drive DDShoppingTrolleyECPresenter over a
 * DDSTtDataController, and one checks the controller's sums directly with no server. The presenter
 * reports through the callback from callback(), which appends tags to events and stores the total;
 * tests poll both with waitFor. Loading must come first, because the later steps take their items
 * from the lists the load fills.
 */
package com.alsavo.app.ebusiness;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavo.app.ebusiness.bean.DDChargeBean;
import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDProductParamBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.callback.DDSTPresenterCallback;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.controller.shoppingtrolley.DDSTtDataController;
import com.alsavo.app.ebusiness.presenter.shoppingTrolley.DDShoppingTrolleyECPresenter;
import com.alsavo.app.ebusiness.rest.DDAddressRest;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.rest.DDVirtualCurrencyRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shopping trolley: load, change a count (the total follows), delete, clear the invalid items; the sums. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTrolleyTest {
    /**
     * Tags appended by the callback, polled by waitFor; a failure appends "fail …" instead, so the
     * awaited tag never appears.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Starts at -1 so no wait on a real sum can pass before the presenter first calls
     * onUpdateTotal; getCommodityTotal hands this value back to the presenter.
     */
    private float total = -1;

    /**
     * Runs before each test, so each starts from a fresh shop holding the same three additions.
     */
    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
        // p1 with SKU 104 and a count of two; the other two are added with no SKU.
        add("p1", "104", 2);
        add("p2", null, 1);
        add("p4", null, 1);
    }

    /**
     * Blocks until the server answers, so a load made afterwards already sees the item.
     */
    static void add(String product, String sku, int number) throws Exception {
        ShopTestSupport.Answer<JSONObject> answer = new ShopTestSupport.Answer<JSONObject>() {
        };
        DDCartRest.addToCardByNative(new DDProductParamBean(product, sku, number), answer);
        answer.await();
    }

    @Test
    public void changesCountsDeletesAndClearsInvalidItems() throws Exception {
        DDSTtDataController data = new DDSTtDataController();
        DDShoppingTrolleyECPresenter presenter = new DDShoppingTrolleyECPresenter();
        presenter.setDataController(data);
        presenter.setCallback(callback());
        // The answer arrives asynchronously and ends in onGetShoppingCartCommoditySuccess, hence
        // the wait for "loaded".
        presenter.loadShoppingCartCommodity();
        waitFor(() -> events.contains("loaded"));
        // Of the three additions, two valid items land in one store group and the third is listed
        // apart as invalid.
        assertEquals(1, data.getShoppingTrolleyBeanList().size());
        assertEquals(2, data.getShoppingTrolleyBeanList().get(0).items.size());
        assertEquals("下架商品", data.getCommodityInfoInvalidList().get(0).subject);

        // Checking every item makes the presenter work out a new total and report it through
        // onUpdateTotal.
        presenter.autoCheckAllCommodity();
        // the T-shirt at 65 in its timed discount (限时9折)
        waitFor(() -> total == 2 * 58.5f + 39f);
        // The T-shirt counts 58.5 a piece (65 at 90%) and the other valid item 39: 2 × 58.5 + 39 =
        // 156. These sums are exact in float, so the waits can use ==.
        DDCommodityInfo tshirt = data.getShoppingTrolleyBeanList().get(0).items.get(0);
        tshirt.setNumber(3);
        // Only the bean is changed locally; numberChanged sends it, and the new total is 3 × 58.5
        // + 39 = 214.5.
        presenter.numberChanged(tshirt);
        waitFor(() -> total == 3 * 58.5f + 39f);

        // Deletes the second valid item, leaving the T-shirt as the only one.
        presenter.deleteCommodity(data.getShoppingTrolleyBeanList().get(0).items.get(1));
        waitFor(() -> events.contains("deleted"));
        assertEquals(1, data.getAllCommodityList().size());
        presenter.clearInvalidCommodity();
        waitFor(() -> events.contains("cleared"));
        assertTrue(data.getCommodityInfoInvalidList().isEmpty());

        // The callback records "settled" only when the preview's first order holds exactly one
        // product, the T-shirt left after the deletion.
        presenter.settle();
        waitFor(() -> events.contains("settled"));
    }

    /** Each member has their own trolley, addresses and coin charges: another member sees none of the first one's. */
    @Test
    public void keepsEachMembersOwnTrolleyAddressesAndCharges() throws Exception {
        // Member m1 gets an address and a coin charge first; m2 must then see neither.
        ShopTestSupport.addAddress("张三", "13800000000", "上海市 黄浦区", "南京东路1号");
        ShopTestSupport.Answer<DDOrdersInfo> charge = new ShopTestSupport.Answer<DDOrdersInfo>() {
        };
        DDVirtualCurrencyRest.postOrder("v2", charge);
        charge.await();

        DDMemberBean other = new DDMemberBean();
        other.setId("m2");
        // Saving another member switches the logged-in member, so the following calls answer for
        // m2.
        DDMemberManager.saveMember(other);
        ShopTestSupport.Answer<DDShoppingTrolleyBeans> cart = new ShopTestSupport.Answer<DDShoppingTrolleyBeans>() {
        };
        DDCartRest.getShoppingCartInfoByNative(cart);
        // The left operand calls await, so cart.value is filled before the right operand reads it.
        assertTrue(cart.await().value.valid.isEmpty() && cart.value.invalid.isEmpty());
        ShopTestSupport.Answer<DDDeliveryAddress> none = new ShopTestSupport.Answer<DDDeliveryAddress>() {
        };
        DDAddressRest.getDefaultDeliveryAddress(none);
        // With no address, the call ends in onError, so value stays unset and the error carries
        // the code.
        assertEquals(DDConstants.CODE_ADDRESS_NOT_FOUND, none.await().error.code);
        ShopTestSupport.Answer<DDChargeBean> records = new ShopTestSupport.Answer<DDChargeBean>() {
        };
        // Asks for the first page of coin charges.
        DDVirtualCurrencyRest.getCharge(DDVirtualCurrencyRest.TYPE_COIN, 1, records);
        assertEquals(0, records.await().value.count);
    }

    /** Counted are the pieces of the checked items; a store without items leaves the trolley. */
    @Test
    public void sumsCheckedItems() {
        // No server here: the controller is filled by hand with one store holding item a (2
        // pieces, checked) and b (3 pieces, unchecked).
        DDSTtDataController data = new DDSTtDataController();
        DDShoppingTrolleyBean store = new DDShoppingTrolleyBean();
        DDCommodityInfo a = item(2, true), b = item(3, false);
        store.items = new ArrayList<>(Arrays.asList(a, b));
        data.setShoppingTrolleyBeanList(Arrays.asList(store));
        // Only checked pieces count, so 2; b keeps isAllChecked false.
        assertEquals(2, data.getCheckedCommodityNumber());
        assertFalse(data.isAllChecked());
        data.unifyAllCheckState(true);
        assertTrue(data.isAllChecked());
        // After checking all: 2 + 3 = 5.
        assertEquals(5, data.getCheckedCommodityNumber());
        data.deleteCheckedCommodious();
        // Both items were checked and deleted, so the store, now empty, leaves the list.
        assertTrue(data.getShoppingTrolleyBeanList().isEmpty());
        assertFalse(data.isHasCommodityChecked());
        // On an empty trolley nothing counts as all checked.
        assertFalse(data.isAllChecked());
    }

    /**
     * The id is built from the count, so items with different counts get different ids ("c2",
     * "c3").
     */
    private static DDCommodityInfo item(int number, boolean checked) {
        DDCommodityInfo info = new DDCommodityInfo();
        info.id = "c" + number;
        info.number = number;
        info.isCheck = checked;
        return info;
    }

    /**
     * Maps each presenter callback to a tag; callbacks the tests don't wait on record nothing.
     */
    private DDSTPresenterCallback callback() {
        return new DDSTPresenterCallback() {
            public void onGetShoppingCartCommoditySuccess() {
                events.add("loaded");
            }

            public void onGetShoppingCartCommodityFail(NetCode error) {
                events.add("fail " + error.msg);
            }

            public void onCommodityStateChangeFail(NetCode error) {
                events.add("fail " + error.msg);
            }

            public float getCommodityTotal() {
                return total;
            }

            public void onUpdateTotal(float t) {
                total = t;
            }

            public void onCheckAllCommodityFail(NetCode error) {
                events.add("fail " + error.msg);
            }

            public void onNotifyDataSetChanged() {
            }

            public void onNumberChangedSuccess(Object o) {
            }

            public void onNumberChangedFail(NetCode error) {
                events.add("fail " + error.msg);
            }

            public void onDeleteCommoditySuccess() {
                events.add("deleted");
            }

            public void onDeleteCommodityFail(NetCode error) {
                events.add("fail " + error.msg);
            }

            public void onDeleteCheckCommoditySuccess() {
            }

            public void onDeleteCheckCommodityFail(NetCode error) {
            }

            public void onClearInvalidCommoditySuccess() {
                events.add("cleared");
            }

            public void onClearInvalidCommodityFail(NetCode error) {
                events.add("fail " + error.msg);
            }

            public void onSettleSuccess(DDOrderPreviewBeans beans) {
                // One product in the first order means only the remaining T-shirt was settled.
                events.add(beans.orders.get(0).products.size() == 1 ? "settled" : "bad settle");
            }

            public void onSettleFail(NetCode error) {
                events.add("fail " + error.msg);
            }

            public void onSettleByYouZanSuccess(String url) {
            }

            public void onSettleByYouZanFail(NetCode error) {
            }
        };
    }
}

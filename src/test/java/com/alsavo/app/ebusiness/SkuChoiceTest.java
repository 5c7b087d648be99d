/*
 * Tests SKU choice for the T-shirt built from TSHIRT: the SKU dialog's taps and number editor, the
 * buyer's message sent with each add to the trolley, and the SKU controller's stock rules. Each
 * test starts a fresh shop with member m1 and parses its own bean, since the tests mark values
 * checked and set fields on it. The dialog tests find option views by their text through click or
 * MgrTestSupport, then confirm; the listener passed to setOnActionListener receives the chosen
 * SKU, count and messages. The first test then sends that choice through the cart rest calls and
 * reads the trolley back.
 */
package com.alsavo.app.ebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDProductParamBean;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBeans;
import com.alsavo.app.ebusiness.detail.DDCommoditySKUInfoDialog;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.sku.component.callback.OnSkuDataUpdateCallback;
import com.alsavo.app.ebusiness.sku.controller.DDComponentSkuController;
import com.alsavo.app.ebusiness.sku.util.DDSkuCrossCombinationsUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.v2.bean.DDCommodityBean;
import com.alsavo.commons.v2.bean.DDSkuBean;
import com.alsavo.ebusiness.R;
import com.alsavo.manager.main.MgrTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Commodity detail: choosing the SKU and the number, then adding it to the trolley; the SKU rules. */
@RunWith(RobolectricTestRunner.class)
public class SkuChoiceTest {
    /** The T-shirt of the stand-in shop: colour x size, white L out of stock. */
    static final String TSHIRT = "{\"id\":\"p1\",\"title\":\"纯棉T恤\",\"num\":21,\"buy_quota\":5,\"skus\":{"
            + "\"types\":[{\"kid\":\"10\",\"k\":\"颜色\",\"values\":[{\"vid\":\"101\",\"v\":\"白色\"},{\"vid\":\"102\",\"v\":\"黑色\"}]},"
            + "{\"kid\":\"20\",\"k\":\"尺码\",\"values\":[{\"vid\":\"201\",\"v\":\"M\"},{\"vid\":\"202\",\"v\":\"L\"}]}],"
            + "\"maps\":[{\"sku_id\":101,\"key\":\"10_101_20_201\",\"price\":\"59\",\"quantity\":\"10\"},{\"sku_id\":102,\"key\":\"10_101_20_202\",\"price\":\"59\",\"quantity\":\"0\"},"
            + "{\"sku_id\":103,\"key\":\"10_102_20_201\",\"price\":\"65\",\"quantity\":\"3\"},{\"sku_id\":104,\"key\":\"10_102_20_202\",\"price\":\"65\",\"quantity\":\"8\"}]}}";

    /**
     * Parsed anew before each test; value() and the controller tests change fields on its SKU
     * values.
     */
    private DDCommodityBean bean;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.start();
        bean = DDJsonUtils.parseBean(TSHIRT, DDCommodityBean.class);
    }

    @Test
    public void choosesSkuAndNumberAndAddsToTrolley() throws Exception {
        // A plain Activity, set up, serves only as the dialog's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDCommoditySKUInfoDialog dialog = new DDCommoditySKUInfoDialog(activity);
        // The anonymous listener can capture only effectively final variables, so the chosen SKU
        // and count come back through this array's slots.
        final Object[] chosen = new Object[2];
        dialog.setOnActionListener(new DDCommoditySKUInfoDialog.OnActionListener() {
            @Override
            public boolean onAddCart(DDSkuBean.DDSkuMapsBean sku, int number, List<String> messages) {
                chosen[0] = sku;
                chosen[1] = number;
                return true;
            }

            @Override
            public boolean onBuy(DDSkuBean.DDSkuMapsBean sku, int number, List<String> messages) {
                return false;
            }
        });
        // The data must be set before show, which builds the option views from it.
        dialog.setData(bean);
        dialog.show(DDCommoditySKUInfoDialog.TYPE.CART);
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.ll_sku_skus);
        // Black then L picks the map keyed 10_102_20_202: SKU 104, price 65, 8 in stock.
        click(root, "黑色");
        click(root, "L");
        // The test takes child 4 of the number editor as its plus control; one tap raises the
        // count from 1 to 2.
        View plus = ((ViewGroup) dialog.findViewById(R.id.eb_dsel_sku_window_num_edit)).getChildAt(4);
        plus.performClick();
        // Confirming calls onAddCart with the chosen SKU and count.
        dialog.findViewById(R.id.eb_btn_commodity_confirm).performClick();

        DDSkuBean.DDSkuMapsBean sku = (DDSkuBean.DDSkuMapsBean) chosen[0];
        assertEquals("10_102_20_202", sku.key);
        assertEquals(2, chosen[1]);
        ShopTestSupport.Answer<JSONObject> added = new ShopTestSupport.Answer<JSONObject>() {
        };
        // sku_id is a number in the JSON, so it is turned into the string that DDProductParamBean
        // takes.
        DDCartRest.addToCardByNative(new DDProductParamBean(bean.id, String.valueOf(sku.sku_id), 2), added);
        added.await();
        ShopTestSupport.Answer<DDShoppingTrolleyBeans> cart = new ShopTestSupport.Answer<DDShoppingTrolleyBeans>() {
        };
        DDCartRest.getShoppingCartInfoByNative(cart);
        cart.await();
        // The shop was fresh, so the added T-shirt is the first valid item, and the server reports
        // its SKU id as the string "104".
        assertEquals("104", cart.value.valid.get(0).items.get(0).sku.sku_id);
        assertEquals(2, cart.value.valid.get(0).items.get(0).number);
    }

    /** The buyer's message goes with each add to the trolley once, also when the window is opened again. */
    @Test
    @Config(qualifiers = "h640dp")
    public void sendsTheMessageOnceOnEachAdd() {
        // Adds one text message field named 刻字 right after buy_quota; the replace only takes
        // effect while TSHIRT contains exactly "\"buy_quota\":5,".
        DDCommodityBean engraved = DDJsonUtils.parseBean(TSHIRT.replace("\"buy_quota\":5,", "\"buy_quota\":5,\"messages\":[{\"name\":\"刻字\",\"type\":\"text\"}],"), DDCommodityBean.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DDCommoditySKUInfoDialog dialog = new DDCommoditySKUInfoDialog(activity);
        // Holds a copy of each message list, so later changes to the list the dialog passed can't
        // alter what was recorded.
        final List<List<String>> sent = new ArrayList<>();
        dialog.setOnActionListener(new DDCommoditySKUInfoDialog.OnActionListener() {
            @Override
            public boolean onAddCart(DDSkuBean.DDSkuMapsBean sku, int number, List<String> messages) {
                sent.add(new ArrayList<>(messages));
                // Closing the dialog here lets the second show open it again.
                dialog.dismiss();
                return true;
            }

            @Override
            public boolean onBuy(DDSkuBean.DDSkuMapsBean sku, int number, List<String> messages) {
                return false;
            }
        });
        dialog.setData(engraved);
        dialog.show(DDCommoditySKUInfoDialog.TYPE.CART);
        // Runs the work that show posted to the main looper before the taps.
        shadowOf(Looper.getMainLooper()).idle();
        MgrTestSupport.tap(MgrTestSupport.find(dialog.findViewById(R.id.ll_sku_skus), "黑色"));
        MgrTestSupport.tap(MgrTestSupport.find(dialog.findViewById(R.id.ll_sku_skus), "L"));
        ((EditText) dialog.findViewById(R.id.et_purchase_message_text)).setText("Tom");
        MgrTestSupport.tap(dialog.findViewById(R.id.eb_btn_commodity_confirm));
        // Reopened without typing again; the message must still go with this add, once.
        dialog.show(DDCommoditySKUInfoDialog.TYPE.CART);
        shadowOf(Looper.getMainLooper()).idle();
        MgrTestSupport.tap(dialog.findViewById(R.id.eb_btn_commodity_confirm));
        // Two adds, each with the one message "Tom".
        assertEquals(Arrays.asList(Arrays.asList("Tom"), Arrays.asList("Tom")), sent);
    }

    /**
     * Depth-first search for a TextView (buttons included) whose text equals the given one; a
     * return after a click ends only the loop of that group, and the caller's loop goes on with
     * the next siblings.
     */
    static void click(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            } else if (child instanceof ViewGroup) {
                click((ViewGroup) child, text);
            }
        }
    }

    /** A value is offered only while some SKU with it and the values chosen so far has stock. */
    @Test
    public void offersOnlyValuesWithStock() {
        // getInstance returns a shared controller, so it is initialised with this test's SKUs
        // before use.
        DDComponentSkuController controller = DDComponentSkuController.getInstance();
        controller.init(bean.skus);
        final DDSkuBean.DDSkuMapsBean[] updated = new DDSkuBean.DDSkuMapsBean[1];
        controller.setOnSkuDataUpdateCallback(new OnSkuDataUpdateCallback() {
            @Override
            public void onUpdateSku(DDSkuBean.DDSkuMapsBean sku) {
                updated[0] = sku;
            }

            @Override
            public void onOutOfStock() {
            }

            @Override
            public void notifyDataSetChanged() {
            }
        });
        // Type 0 is colour (white, black) and type 1 is size (M, L).
        DDSkuBean.DDSkuTypesBean.DDSkuValuesBean white = value(0, 0), black = value(0, 1), m = value(1, 0), l = value(1, 1);
        // 2 colours × 2 sizes = 4 combinations.
        assertEquals(4, DDSkuCrossCombinationsUtils.crossCombinations(bean.skus.types).size());
        // The checked flag is set on the bean before it is passed, as a tap in the dialog would
        // set it.
        l.isChecked = true;
        controller.comeOnSkuValueBean(l);
        // A size alone matches no full SKU, so no update is sent yet.
        assertNull(updated[0]);
        // White L has quantity 0, so white is not offered with L; black L has 8.
        assertFalse(controller.isEnabled(white, false));
        assertTrue(controller.isEnabled(black, false));
        black.isChecked = true;
        controller.comeOnSkuValueBean(black);
        // Black and L together complete the key of SKU 104, which is sent to the callback.
        assertEquals("10_102_20_202", updated[0].key);
        // Black M has 3 in stock, so M stays offered after black is chosen.
        assertTrue(controller.isEnabled(m, false));
    }

    /**
     * Copies the type's kid onto the value, since in the parsed JSON only the type carries it.
     */
    private DDSkuBean.DDSkuTypesBean.DDSkuValuesBean value(int type, int index) {
        DDSkuBean.DDSkuTypesBean.DDSkuValuesBean value = bean.skus.types.get(type).values.get(index);
        value.kid = bean.skus.types.get(type).kid;
        return value;
    }
}

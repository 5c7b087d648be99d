/*
 * Robolectric tests for the promote card on the preview's page 504, driven against the local test
 * backend. The card helper opens that page through DDUriController and climbs from the first
 * tv_tag view up to the RecyclerView that holds the card's rows. Tapping a row opens a dialog, and
 * find locates the dialog's list inside it. The coupon test also calls DDCommodityRest directly to
 * confirm the server's state. It registers a member first and clears it in a finally block, so the
 * member set by DDMemberManager never carries over into other tests.
 */
package com.alsavo.cmp.promotecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.rest.DDCommodityRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.component.sideslip.DDComponentSideSlipTest;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.main.MgrTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DDPromoteCardComponentTest {

    /** A product's card loads its promotions: one row joins its reach discounts, one stands for its coupons; a tap opens the list. */
    @Test
    public void showsTheProductsPromotionsByKind() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = card(activity);

        // There are exactly two rows: the first joins the reach discounts and the second stands
        // for the coupons.
        BaseuiTestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals(activity.getString(R.string.alsavo_string_257), text(list.getChildAt(0), R.id.tv_tag));
        // Both reach discounts are joined in one text, separated by "; ", in the order the server
        // lists them.
        assertEquals("满100减10; 满200减30", text(list.getChildAt(0), R.id.tv_info));
        assertEquals(activity.getString(R.string.alsavo_string_258), text(list.getChildAt(1), R.id.tv_tag));
        assertEquals(activity.getString(R.string.alsavo_string_259), text(list.getChildAt(1), R.id.tv_info));
        // Writes a PNG of the card under target/ for visual inspection; no assertion depends on
        // it.
        DDComponentSideSlipTest.save(list, "target/promote-card.png");
        // each row shows an arrow: it can be tapped
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.iv_arrow)).getDrawable() != null);

        // the reach-discount list lists each offer in a row of its own, all within the list
        MgrTestSupport.tap(list.getChildAt(0));
        // The offers list lives in the latest dialog's window, and find returns the first
        // RecyclerView it meets depth-first.
        RecyclerView offers = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // The wait only needs some row to appear; the exact count of two is asserted once rows are
        // laid out.
        BaseuiTestSupport.waitFor(() -> offers.getChildCount() > 0);
        DDComponentSideSlipTest.save(offers.getRootView(), "target/promote-card-reach-discounts.png");
        assertEquals(2, offers.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = offers.getChildAt(i);
            assertEquals(i == 0 ? "满100减10" : "满200减30", text(row, R.id.tv_info));
            // A positive height that ends within the list's height means no offer row is collapsed
            // or pushed below the visible list.
            assertTrue(row.getHeight() > 0 && row.getBottom() <= offers.getHeight());
        }
    }

    /** A member takes a coupon from the card's coupon dialog: success is shown, and the server keeps it as theirs, once. */
    @Test
    public void aMemberTakesACouponOnce() throws Exception {
        // Started here rather than shared, so each test gets a fresh backend.
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDMemberBean member = new DDMemberBean();
        member.setId("coupon-taker");
        // The claim is made as this saved member; without one, the coupon button has no member to
        // claim for.
        DDMemberManager.saveMember(member);
        try {
            RecyclerView list = card(activity);
            BaseuiTestSupport.waitFor(() -> list.getChildCount() == 2);
            // The second row is the coupons row, and tapping it opens the coupon dialog.
            MgrTestSupport.tap(list.getChildAt(1));
            RecyclerView coupons = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
            BaseuiTestSupport.waitFor(() -> coupons.getChildCount() == 1);
            DDComponentSideSlipTest.save(coupons.getRootView(), "target/promote-card-coupons.png");
            Button take = (Button) coupons.getChildAt(0).findViewById(R.id.btn_opt);
            assertEquals("满50可用", text(coupons.getChildAt(0), R.id.tv_info));
            // the amount stands out from the text beside it (it read as a stray digit)
            TextView worth = (TextView) coupons.getChildAt(0).findViewById(R.id.tv_worth);
            // Compares the text sizes in pixels of the amount and the condition text in the same
            // coupon row.
            assertTrue(worth.getTextSize() > ((TextView) coupons.getChildAt(0).findViewById(R.id.tv_info)).getTextSize());
            assertEquals("立即领取", take.getText().toString());

            // The click sends the claim. Success shows toast alsavo_string_377, and the button
            // then reads a different label and is disabled.
            take.performClick();
            BaseuiTestSupport.waitFor(() -> activity.getString(R.string.alsavo_string_377).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("已达上限", take.getText().toString());
            assertFalse(take.isEnabled());

            // the server holds it: the product's promotions show it taken, and a second claim is refused
            List<DDPromotion> promotions = new ArrayList<>();
            // A one-element array lets the anonymous callback store the error code in a local that
            // must stay effectively final.
            NetCode[] refused = new NetCode[1];
            // Asks the server directly, bypassing the card, for product p1's promotions, so the
            // result reflects the server's stored state rather than the UI.
            DDCommodityRest.getPromotions("p1", new ArrayRCB<DDPromotion>() {
                @Override
                public void onSuccess(ArrayList<DDPromotion> result) {
                    promotions.addAll(result);
                }

                @Override
                public void onError(NetCode code) {
                }
            });
            // A second claim on coupon g2 by the same member; only onError records anything, and
            // the test expects this claim to be refused.
            DDCommodityRest.getCoupon("g2", new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject taken) {
                }

                @Override
                public void onError(NetCode code) {
                    refused[0] = code;
                }
            });
            // Waits for both answers: all four of p1's promotions and an error code for the
            // repeated claim.
            BaseuiTestSupport.waitFor(() -> promotions.size() == 4 && refused[0] != null);
            // get() throws if no promotion has id g2, so a missing coupon fails the test here.
            DDPromotion coupon = promotions.stream().filter(p -> "g2".equals(p.id)).findFirst().get();
            assertTrue(coupon.isToLimit());
            // After this member's claim the server reports 19 of the coupon remaining.
            assertEquals(19, coupon.coupon_remain);
            assertEquals(DDPromotion.ERROR_TO_LIMIT, refused[0].code);
        } finally {
            // Clearing the saved member even when an assertion fails keeps later tests from
            // running as this member.
            DDMemberManager.clearAll();
        }
    }

    /** The promote card of the shop's first product on the preview's page 504, opened as the program opens it. */
    public static RecyclerView card(Activity caller) throws Exception {
        // Opening by URI matches how the app reaches the page; the shadow only records the intent,
        // so the activity is built from it below.
        DDUriController.openUri(caller, "alsavo://page_container?module_id=504");
        Intent open = shadowOf(caller).getNextStartedActivity();
        // The activity class is taken from the intent's component name, and asSubclass rejects any
        // class that is not an Activity.
        Activity page = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        View root = page.getWindow().getDecorView();
        // The page fills in asynchronously, so the wait lasts until a tv_tag view exists somewhere
        // in the window.
        BaseuiTestSupport.waitFor(() -> root.findViewById(R.id.tv_tag) != null);
        View row = root.findViewById(R.id.tv_tag);
        // Climbs from the tag view to the ancestor that sits directly under a RecyclerView, which
        // is the card's row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return (RecyclerView) row.getParent();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type) {
        // The cast is guarded by the isInstance check; the search is pre-order, so a matching
        // parent wins over its children.
        if (type.isInstance(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        // Returns null when no view in the tree has the type.
        return null;
    }

    private static String text(View row, int id) {
        // The id must belong to a TextView inside the row; otherwise the cast or the lookup
        // throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

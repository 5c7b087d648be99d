/*
 * Exercises the coupons feature against the test backend. It covers the status-filtered list of
 * DDViewSubCoupons, the coupons page opened by its alsavo uri with its tabs under the bar, and a
 * coupon taken from a promotion card that shows only for the member who took it. Every wait pumps
 * the main looper, because the lists load after a delay. text() finds a shown TextView by its
 * text, and at() reads a view's on-screen position. Both are public static, so other test classes
 * call them too.
 */
package com.alsavo.coupons;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.cmp.promotecard.DDPromoteCardComponentTest;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.coupons.page.DDViewSubCoupons;
import com.alsavo.coupons.utils.DDCouponsConstants;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.member.MemberPagesTest;

import org.json.JSONObject;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /** A logged-in member's coupon list of one status shows that status's coupons. */
    @Test
    public void listsTheMembersCouponsOfAStatus() throws Exception {
        BaseuiTestSupport.startBackend();
        // Logs in through the REST call and saves the parsed member on success. Errors are
        // ignored, so a failed login shows only as the waitFor below never seeing isLogin.
        DDMemberRest.login("Bob", null, "bob1", null, "qq", null, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                DDMemberManager.saveMember(DDMemberBean.parse(data));
            }

            @Override
            public void onError(NetCode code) {
            }
        });
        waitFor(DDMemberManager::isLogin);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewSubCoupons used = new DDViewSubCoupons(new DDViewContext(activity), null, null);
        used.setStatus("used");
        ListViewLayout list = used.getView().findViewById(R.id.coupon_list);
        // Each poll idles the main looper for 100 ms so the delayed load can run. It stops once
        // the list has rows or a toast has appeared, and the next assertion tells those two cases
        // apart.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list loads after a delay
            return list.getListView().getMyAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Exactly one coupon is expected under the used status.
        assertEquals(1, list.getListView().getMyAdapter().getCount());
        android.widget.ImageView sign = list.getListView().getMyAdapter().getView(0, null, list.getListView())
                .findViewById(R.id.coupons_used_sign); // a used coupon shows its mark
        assertTrue(sign.getVisibility() == View.VISIBLE && sign.getDrawable() != null);
    }

    /** alsavo://ebusiness/coupons opens the coupons page: its tabs lie below the bar, and a tap on each shows that status's coupons. */
    @Test
    public void couponsPageOpensByItsUri() throws Exception {
        BaseuiTestSupport.startBackend();
        MemberPagesTest.logInTester();
        Activity page = MemberPagesTest.open("alsavo://ebusiness/coupons");
        View root = page.getWindow().getDecorView();
        // Polls until 满100减10, the coupon paired with the valid tab below, is on screen, which
        // means the lists have loaded.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MgrTestSupport.texts(page).contains("满100减10");
        });
        View title = text(root, DDCouponsConstants.COUPONS_TITLE), tab = text(root, DDCouponsConstants.COUPON_USED_NAME);
        // The tab's top must be at or below the bar title's bottom edge. For example, a title at
        // y=50 with height 56 needs the tab at y >= 106.
        assertTrue(at(tab)[1] >= at(title)[1] + title.getHeight());
        // Each pair is a tab label and a coupon text expected on that tab's page.
        String[][] tabs = {{DDCouponsConstants.COUPON_USED_NAME, "无门槛5元"}, {DDCouponsConstants.COUPON_INVALID_NAME, "满50减5"},
                {DDCouponsConstants.COUPON_VALID_NAME, "满100减10"}};
        for (String[] t : tabs) {
            assertTrue(MgrTestSupport.clickText(root, t[0]));
            // One second of looper time lets the tapped tab's list settle before the frame is
            // drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888))); // a frame: the pager scrolls
            int[] coupon = at(text(root, t[1]));
            // The coupon must lie within the screen width, so the pager has moved to that page,
            // and below the tab row. The coupon text serves as the failure message.
            assertTrue(t[1], coupon[0] >= 0 && coupon[0] < root.getWidth() && coupon[1] > at(tab)[1] + tab.getHeight());
        }
    }

    /** A coupon tester2 takes on a product's promotions is listed under 未使用 for tester2, not for tester1. */
    @Test
    public void aTakenCouponIsListedForItsMemberAlone() throws Exception {
        BaseuiTestSupport.startBackend();
        MemberPagesTest.logIn("tester2");
        // tester2 is logged in while the coupon is taken. The card's second row opens a dialog
        // whose single offer has the btn_opt button that takes it.
        RecyclerView card = DDPromoteCardComponentTest.card(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> card.getChildCount() == 2);
        card.getChildAt(1).performClick();
        RecyclerView offered = DDPromoteCardComponentTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> offered.getChildCount() == 1);
        View take = offered.getChildAt(0).findViewById(com.alsavo.app.R.id.btn_opt);
        take.performClick();
        // The test treats the button turning disabled as the take being finished.
        waitFor(() -> !take.isEnabled());

        for (String member : new String[]{"tester2", "tester1"}) {
            MemberPagesTest.logIn(member);
            Activity page = MemberPagesTest.open("alsavo://ebusiness/coupons");
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return MgrTestSupport.texts(page).contains("满100减10");
            });
            View taken = text(page.getWindow().getDecorView(), "满50可用");
            // Passes only when "visible on screen" matches "member is tester2": tester2 must see
            // 满50可用 within the screen width, and tester1 must not. The member name is the failure
            // message.
            assertEquals(member, member.equals("tester2"), taken != null && at(taken)[0] >= 0 && at(taken)[0] < page.getWindow().getDecorView().getWidth());
        }
    }

    /** The shown TextView of that text, or null. */
    public static View text(View v, String text) {
        // A view that is not VISIBLE returns null without any of its children being searched, so
        // hidden subtrees never match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against the CharSequence itself, so styled text matches by its
        // characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // Searches depth-first and returns the first match in child order. For a view that is not
        // a ViewGroup, the loop ends at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Gives the view's top-left corner in screen coordinates as {x, y}.
     */
    public static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }
}

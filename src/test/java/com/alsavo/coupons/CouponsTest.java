package com.alsavo.coupons;

import static com.alsavo.baseui.BaseuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.coupons.page.DDViewSubCoupons;
import com.alsavo.manager.main.MgrTestSupport;
import com.alsavo.member.MemberPagesTest;

import org.json.JSONObject;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /** A logged-in member's coupon list of one status shows that status's coupons. */
    @Test
    public void listsTheMembersCouponsOfAStatus() throws Exception {
        BaseuiTestSupport.startBackend();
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
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list loads after a delay
            return list.getListView().getMyAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getListView().getMyAdapter().getCount());
    }

    /** alsavo://ebusiness/coupons opens the coupons page (tabs by status) with the member's unused coupons. */
    @Test
    public void couponsPageOpensByItsUri() throws Exception {
        BaseuiTestSupport.startBackend();
        MemberPagesTest.logInTester();
        Activity page = MemberPagesTest.open("alsavo://ebusiness/coupons");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MgrTestSupport.texts(page).contains("满100减10");
        });
        assertTrue(MgrTestSupport.texts(page).contains("已过期"));
    }
}

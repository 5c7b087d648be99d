/*
 * Checks session state kept in the shared preferences. saveSession stores the user id in lower
 * case. The saved app program looks up clients by id and returns null for an unknown id. logoff
 * empties the token and drops the app program. Also checks that CheckAppsUtil refuses while the
 * current guid is empty, and that Presenter.getRequestUrl puts the guid after CLIENT_API only when
 * asked to.
 */
package com.alsavo.manager.main;

import static com.alsavo.manager.main.MgrTestSupport.texts;
import static com.alsavo.manager.main.MgrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.context.Presenter;
import com.alsavo.manager.main.bean.AppProgramInfo;
import com.alsavo.manager.main.util.CheckAppsUtil;
import com.google.gson.Gson;
import com.zenbefen.android.main.UserSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    @Test
    public void logoffDropsTheSessionTheScreensUse() {
        BaseDataSharedPreference.getSp().saveSession("Admin", "t1", "normal");
        UserSharedPreference.getSp().saveAppProgram(new Gson().fromJson("{\"id\":\"g1\",\"apps\":[{\"id\":\"a1\"}]}", AppProgramInfo.class));
        // The id was saved as Admin and reads back as admin.
        assertEquals("admin", BaseDataSharedPreference.getSp().getCurrentUserId());
        assertEquals("a1", UserSharedPreference.getSp().getAppProgram().getAppClient("a1").getId());
        assertNull(UserSharedPreference.getSp().getAppProgram().getAppClient("a9"));
        UserSharedPreference.getSp().logoff();
        assertTrue(TextUtils.isEmpty(BaseDataSharedPreference.getSp().getToken()));
        assertNull(UserSharedPreference.getSp().getAppProgram());
    }

    @Test
    public void appCallsNeedTheCurrentApp() throws Exception {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        // With an empty guid the check returns false and shows the text 未创建应用, which the waitFor
        // below polls for.
        BaseDataSharedPreference.getSp().changeCurrentGuid("");
        assertFalse(CheckAppsUtil.checkIsCreateApps(activity));
        waitFor(() -> texts(activity).contains("未创建应用"));
        BaseDataSharedPreference.getSp().changeCurrentGuid("g7");
        assertTrue(CheckAppsUtil.checkIsCreateApps(activity));
        // Passing true inserts the current guid and a slash between CLIENT_API and the path.
        // Without it, the path, query mark included, follows CLIENT_API directly.
        assertEquals(Presenter.CLIENT_API + "g7/helper/app/statistics", Presenter.getRequestUrl("helper/app/statistics", true));
        assertEquals(Presenter.CLIENT_API + "helper/user?", Presenter.getRequestUrl("helper/user?"));
    }
}

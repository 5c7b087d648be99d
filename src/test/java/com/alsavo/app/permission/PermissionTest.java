package com.alsavo.app.permission;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.alsavo.app.permission.context.DDModulePermissionContext;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.module.sdk.context.DDContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * The module keeps the protected resources; alsavo://permission tells a protected one, and a
     * link behind one opens only with the member's permission.
     */
    @Test
    public void protectedResourcesNeedThePermission() throws Exception {
        BaseuiTestSupport.startBackend();
        new DDModulePermissionContext().init(new DDContext(DDApplication.getApp()));
        // The checks below depend on the stored resource list already containing res_vip, so the
        // test waits for it first.
        await(() -> String.valueOf(DDSettingSharePreference.getSp().getPermissionRes()).contains("res_vip"));
        assertEquals(Boolean.TRUE, DDUriController.openUri(DDApplication.getApp(), "alsavo://permission/isProtected?resId=res_vip"));
        assertEquals(Boolean.FALSE, DDUriController.openUri(DDApplication.getApp(), "alsavo://permission/isProtected?resId=other"));

        // Slot 0 collects the answer for res_open and slot 1 the answer for res_vip. Null means no
        // answer yet, so a success carrying a null result would keep the wait going.
        final Object[] open = new Object[2];
        DDUriController.openUri(DDApplication.getApp(), "alsavo://permission/checkOpenUriPermission?resId=res_open", new Callback(open, 0));
        DDUriController.openUri(DDApplication.getApp(), "alsavo://permission/checkOpenUriPermission?resId=res_vip", new Callback(open, 1));
        await(() -> open[0] != null && open[1] != null);
        // The unprotected resource succeeds with an empty string, while the protected one fails
        // and its Callback records "error".
        assertEquals("", open[0]);
        assertEquals("error", open[1]);
    }

    /** Keeps what a uri call answered: its result, or "error". */
    static class Callback implements DDUriCallback {
        /**
         * Array shared with the test. This callback writes only its own index, so several
         * callbacks can share one array.
         */
        private final Object[] into;
        private final int index;

        Callback(Object[] into, int index) {
            this.into = into;
            this.index = index;
        }

        @Override
        public void success(Object object) {
            into[index] = object;
        }

        @Override
        public void error(com.alsavo.base.exception.DDException e) {
            into[index] = "error";
        }
    }
}

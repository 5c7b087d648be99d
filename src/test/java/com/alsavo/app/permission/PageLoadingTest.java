/*
 * Checks that a page container opened by uri shows the loading page with a visible progress bar
 * while its module's permission is checked, and that the bar is no longer shown once a child page
 * container has been added. The test starts the stub backend, initialises the permission context,
 * and waits until the stored permission resources include res_vip before it resolves the uri. The
 * find helper walks the container's view tree to locate the progress bar.
 */
package com.alsavo.app.permission;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alsavo.app.permission.context.DDModulePermissionContext;
import com.alsavo.app.permission.page.DDPageLoading;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.container.DDPageContainer;
import com.alsavo.dduri.DDUriController;
import com.alsavo.module.sdk.context.DDContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageLoadingTest {

    /**
     * A page opened as a fragment whose module is a protected resource shows the loading page while
     * its permission is checked, then the page itself once the member has the permission.
     */
    @Test
    public void protectedPageLoadsUntilItsPermissionIsChecked() throws Exception {
        BaseuiTestSupport.startBackend();
        new DDModulePermissionContext().init(new DDContext(DDApplication.getApp()));
        // Polls until the permission resources from the backend are stored, so the uri below is
        // resolved with them in place. String.valueOf turns a null value into "null", so the check
        // fails until the value is stored.
        await(() -> String.valueOf(DDSettingSharePreference.getSp().getPermissionRes()).contains("res_vip"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // View properties and the uri controller are both bound to this activity before
        // getFragmentByUri is called.
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);

        // With __is_fragment__=1 the controller hands back a fragment. Its __page_class__ argument
        // is checked to name the loading page rather than the module's own page.
        Fragment page = DDUriController.getFragmentByUri(activity, Uri.parse("alsavo://page_container?module_id=250&__is_fragment__=1"));
        assertTrue(page instanceof DDPageContainer);
        assertEquals(DDPageLoading.class.getName(), page.getArguments().getString("__page_class__"));
        // commitNow attaches the fragment synchronously, so its view exists for the search below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View loading = find(page.getView());
        assertTrue(loading instanceof ProgressBar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The end of the permission check shows up as a nested page container among the child
        // fragments. After that the progress bar must no longer be shown.
        await(() -> page.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DDPageContainer));
        assertFalse(loading.isShown());
    }

    /**
     * Depth-first search that checks v before its children, in index order, and returns the first
     * ProgressBar. It returns null when there is none, including for a null v, which is neither a
     * ProgressBar nor a ViewGroup.
     */
    private static View find(View v) {
        if (v instanceof ProgressBar) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View p = find(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}

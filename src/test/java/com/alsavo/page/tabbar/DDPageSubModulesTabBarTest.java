/*
 * Robolectric test of the tab_bar page. It builds the page from inline JSON and adds it to a Host
 * fragment, whose child fragment manager receives the tabs' pages. Pages are shown and hidden
 * rather than replaced, so shown() finds the current one as the single child fragment that is not
 * hidden. The tab titles and module ids are not in the inline config, so they come from what the
 * page loads for column col1 from the started backend. Initialisation order matters: backend and
 * config factory first, then the activity, then the controllers that take it.
 */
package com.alsavo.page.tabbar;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDDebugFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.controller.DDViewController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDPageSubModulesTabBarTest {

    /** The page's host: the tabs' pages are its child fragments. */
    public static class Host extends Fragment {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            return new FrameLayout(getActivity());
        }
    }

    /**
     * A tab_bar page config gives one tab per navigator of its column with the first one chosen and shown;
     * tapping another tab chooses it and shows its navigator's page instead.
     */
    @Test
    public void showsATabPerNavigatorAndSwitchesOnATap() throws Exception {
        BaseuiTestSupport.startBackend();
        DDConfigController.init(new DDDebugFactory());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDUriController.init(activity);
        FrameLayout root = new FrameLayout(activity);
        // The root needs an id so the fragment transaction below can name it as the container.
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        Fragment host = new Host();
        // commitNow attaches the host synchronously, so host.getView() is not null when the page
        // is added below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, host).commitNow();

        // The "tabs" entry is the tab_bar view; its controller id points at "tabs_bar", which sets
        // tab type 0, height 50, text size 12 and the normal and pressed text colors.
        Map<String, Object> configs = DDJsonUtils.parseBean("{\"tabs\":{\"view\":\"tab_bar\",\"controller\":{\"id\":\"tabs_bar\"}},"
                + "\"tabs_bar\":{\"view\":\"tab_bar_controller\",\"tabType\":0,\"tabHeight\":50,\"textSize\":12,"
                + "\"textNorBg\":{\"color\":\"#ff666666\"},\"textPreBg\":{\"color\":\"#ffe53935\"}}}", Map.class);
        DDViewContext context = new DDViewContext(activity, host);
        // The column id col1 decides which navigators become tabs.
        context.mComponentConfig = new DDComponentConfig();
        context.mComponentConfig.id = "col1";
        DDView page = DDViewController.getView(context, null, DDConfigController.getConfigFactory().getStyleConfig("tabs", configs));
        ((ViewGroup) host.getView()).addView(page.getView());

        LinearLayout tabs = page.getView().findViewById(R.id.tab_layout);
        // Waits until all three tabs exist and exactly one page is visible; shown() fails the test
        // if two are visible at once.
        await(() -> tabs.getChildCount() == 3 && shown(host) != null);
        assertEquals("推荐", title(tabs, 0));
        assertEquals("视频", title(tabs, 2));
        assertTrue(tabs.getChildAt(0).isSelected());
        Fragment first = shown(host);

        tabs.getChildAt(2).performClick();
        // Compares by reference, so this waits for a different fragment to become the visible one.
        await(() -> shown(host) != first);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // The third tab's page carries its navigator's module id, 277, as an argument.
        assertEquals("277", shown(host).getArguments().getString("module_id"));

        // Returning to the first tab must show the same fragment object again, not a new one.
        tabs.getChildAt(0).performClick();
        await(() -> shown(host) == first);
        // Two fragments, the first tab's and the third's: the middle tab was never opened, so no
        // page was created for it.
        assertEquals(2, host.getChildFragmentManager().getFragments().size());
    }

    /**
     * Reads the tv_title text of the i-th tab view.
     */
    private static String title(LinearLayout tabs, int i) {
        return ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
    }

    /** The one tab page not hidden. */
    private static Fragment shown(Fragment host) {
        // Returns null when every page is hidden or none has been added yet, so the await
        // conditions keep polling.
        Fragment shown = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertTrue(shown == null);
                shown = f;
            }
        }
        return shown;
    }
}

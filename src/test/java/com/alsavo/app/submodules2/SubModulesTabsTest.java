/*
 * Checks the tabbed sub-module page. It uses the same Host fragment and column col1 as the sliding
 * page test, with a controller parsed from {"columnStyle":0}. The tab strip should fill with three
 * tabs, and the pager should hold one page per tab.
 */
package com.alsavo.app.submodules2;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.app.submodules.sliding.SlidingPageTest;
import com.alsavo.app.submodules2.style.DDConfigPageSubModules2;
import com.alsavo.app.submodules2.style.DDConfigSubModules2;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.context.DDViewContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubModulesTabsTest {

    /** The tabbed sub-module page loads its column's navigators into the tab strip, one page each. */
    @Test
    public void tabsListTheColumnsNavigators() throws Exception {
        BaseuiTestSupport.startBackend();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        Fragment host = new SlidingPageTest.Host();
        // commitNow makes host.getView() non-null before the page's view is added to it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, host).commitNow();

        DDViewContext context = new DDViewContext(activity, host);
        context.mComponentConfig = new DDComponentConfig();
        context.mComponentConfig.id = "col1";
        DDConfigPageSubModules2 config = new DDConfigPageSubModules2();
        // columnStyle 0 is the only controller option given. Every other option is left as the
        // parser leaves it.
        config.controller = DDJsonUtils.parseBean("{\"columnStyle\":0}", DDConfigSubModules2.class);
        DDPageSubModules2 page = new DDPageSubModules2(context, null, config);
        ((ViewGroup) host.getView()).addView(page.getView());

        DDPagerTabStrip tabs = page.getView().findViewById(R.id.columns_view);
        // The tab count is polled because the navigators load asynchronously. The pager is read
        // only after the count reaches 3.
        await(() -> tabs.getTabCount() == 3);
        assertEquals(3, ((android.support.v4.view.ViewPager) page.getView().findViewById(R.id.pager_view)).getAdapter().getCount());
    }
}

/*
 * Builds a sliding sub-module page by hand inside a host fragment, then checks its menu, its
 * open/close toggle and navigation from a menu item. The view context ties the page to the host
 * fragment and to component id col1, whose three navigators the stub backend serves. Navigator
 * pages are expected among the host's child fragments. Host is reused by the other sub-module page
 * tests.
 */
package com.alsavo.app.submodules.sliding;

import static com.alsavo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.app.submodules.sliding.style.DDConfigPageSubModuleSliding;
import com.alsavo.app.submodules.sliding.style.DDStyleConfigSlidingSubModule;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.context.DDViewContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingPageTest {

    /** The page's host: its child fragments (menu, navigator pages) go into the page's view. */
    public static class Host extends Fragment {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            // A bare FrameLayout is enough, because the test adds the page's view to it itself.
            return new FrameLayout(getActivity());
        }
    }

    /**
     * The sliding page lists its column's navigators in the menu behind the content; the menu action
     * opens and closes the menu, and a navigator chosen shows its page (stubs/server/preview/modules2.json).
     */
    @Test
    public void menuListsNavigatorsAndSlides() throws Exception {
        BaseuiTestSupport.startBackend();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The root needs an id so that the host fragment can be added into it by container id.
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        Fragment host = new Host();
        // commitNow makes host.getView() non-null right away, so the page view can be attached
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, host).commitNow();

        DDViewContext context = new DDViewContext(activity, host);
        context.mComponentConfig = new DDComponentConfig();
        // col1 is the column whose navigators the page loads from the stub backend.
        context.mComponentConfig.id = "col1";
        DDConfigPageSubModuleSliding config = new DDConfigPageSubModuleSliding();
        // The controller is a default-constructed style. No option is parsed from JSON here,
        // unlike in the other sub-module tests.
        config.controller = new DDStyleConfigSlidingSubModule();
        DDPageSubModulesSliding page = new DDPageSubModulesSliding(context, null, config);
        ((ViewGroup) host.getView()).addView(page.getView());

        FrameLayout menuFrame = page.getView().findViewById(R.id.menu_frame);
        // Polls until the grid is added as the menu frame's only child and its adapter holds three
        // navigators.
        await(() -> menuFrame.getChildCount() == 1 && ((GridView) menuFrame.getChildAt(0)).getAdapter().getCount() == 3);
        GridView menu = (GridView) menuFrame.getChildAt(0);
        // Asks the adapter for the view at position 1 with no convert view, which builds the item
        // afresh whether or not the grid has laid out its children.
        TextView name = menu.getAdapter().getView(1, null, menu).findViewById(R.id.tv_name);
        assertEquals("本地", name.getText().toString());

        assertFalse(page.mSlidingMenu.isMenuShowing());
        // onSlidingClick toggles the menu: the first call opens it and the second closes it.
        page.onSlidingClick();
        assertTrue(page.mSlidingMenu.isMenuShowing());
        page.onSlidingClick();
        assertFalse(page.mSlidingMenu.isMenuShowing());

        // Clicks position 1 with id 1 and no view. The navigator's page is then expected among the
        // host's child fragments with module_id 276.
        menu.performItemClick(null, 1, 1);
        await(() -> host.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getArguments() != null && "276".equals(f.getArguments().getString("module_id"))));
    }
}

package com.alsavo.manager.preview;

import static com.alsavo.manager.preview.PreviewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.preview.common.PreviewPageConfig;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewHomeTest {
    private PreviewHomeActivity home;

    @Before
    public void setUp() throws Exception {
        PreviewTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        DDUriController.openUri(caller, "ddmanager://preview");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(PreviewHomeActivity.class.getName(), started.getComponent().getClassName());
        home = Robolectric.buildActivity(PreviewHomeActivity.class, started).setup().get();
        waitFor(() -> shown() instanceof PreviewPagesFragment);
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** The preview loads the app's config from the server and lists its pages in five groups. */
    @Test
    public void loadsAppConfigAndListsPages() {
        assertEquals(7, PreviewConfigUtil.getPagesList().size());
        assertTrue(((PreviewPageConfig) PreviewConfigUtil.getModuleConfig("101")).isFirstPage());
        android.support.v7.widget.RecyclerView list = shown().getView().findViewById(R.id.pages_list);
        assertTrue(list.getAdapter().getItemCount() >= 5);
    }

    /** Tapping a page of the list previews that page in place of the list. */
    @Test
    public void tapOnPagePreviewsIt() throws Exception {
        PreviewPagesFragment pages = (PreviewPagesFragment) shown();
        pages.onChildItemClick(1, 0, PreviewConfigUtil.getModuleConfig("102"), null);
        waitFor(() -> !(shown() instanceof PreviewPagesFragment));
        assertTrue(shown().getArguments().getBoolean("__isHomePage__"));
    }

    /** The welcome page of the launcher group previews the app's splash. */
    @Test
    public void previewsWelcomePage() throws Exception {
        assertTrue(PreviewConfigUtil.isPreviewWelcome());
        PreviewPagesFragment pages = (PreviewPagesFragment) shown();
        pages.onChildItemClick(4, 0, new PreviewPageConfig("welcome", "启动页"), null);
        waitFor(() -> shown() instanceof PreviewWelcomeFragment);
        assertNotSame(pages, shown());
    }
}

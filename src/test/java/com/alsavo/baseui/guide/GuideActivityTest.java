package com.alsavo.baseui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDSettingSharePreference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** The previewed app's guide pictures become pages; a tap on the last one ends the first-boot guide. */
    @Test
    public void showsGuidePagesThenGoesHome() throws Exception {
        BaseuiTestSupport.startBackend(); // the preview loads the app's guide and its pictures guide/guide_1.png, guide_2.png
        File pic = DDStorageUtils.getPreviewResFile(false, "guide_2.png", BaseuiTestSupport.GUID);
        BaseuiTestSupport.waitFor(() -> pic.exists() && new File(pic.getParent(), "guide_1.png").exists());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
                new Intent().putExtra("flag", true)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());

        View page = pager.getChildAt(0).findViewById(R.id.guide_pager_img);
        page.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(DDSettingSharePreference.getSp().isFirstBoot());
    }

    /** The page transforms fade and fold pages by their offset from the centre. */
    @Test
    public void transformsPagesByOffset() {
        View page = new View(RuntimeEnvironment.getApplication());
        new FadeTransformer().transformPage(page, 0.25f);
        assertEquals(0.75f, page.getAlpha(), 1e-6);
        new AccordionTransformer().transformPage(page, -0.5f);
        assertEquals(0.5f, page.getScaleX(), 1e-6);
    }
}

/*
 * Opens the image pager through DDController.goToImagePager with two temporary picture files and
 * start index 1, and checks the resulting intent resolves to ImagePagerGlideActivity. It then
 * builds that activity from the captured intent and reads its "position/total" counter before and
 * after a page change. A last activity built from an empty intent must finish at once.
 */
package com.alsavo.baseui.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.commons.control.DDController;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerGlideActivityTest {

    /** The pager opens at the asked picture and counts pages as the user swipes; no pictures closes it. */
    @Test
    public void pagesThroughPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File a = File.createTempFile("pic", ".png");
        File b = File.createTempFile("pic", ".png");
        // The files are empty; only paging is checked, so their content never matters.
        String[] urls = {"file://" + a.getAbsolutePath(), "file://" + b.getAbsolutePath()};
        DDController.goToImagePager(Robolectric.buildActivity(android.app.Activity.class).setup().get(), 1, urls);
        // Under Robolectric no activity is really started; the shadow keeps the intent so it can
        // be replayed into buildActivity below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePagerGlideActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        ImagePagerGlideActivity pager = Robolectric.buildActivity(ImagePagerGlideActivity.class, started).setup().get();
        TextView index = (TextView) pager.findViewById(R.id.tv_index);
        // The start index is zero-based, so index 1 of two pictures shows as 2/2.
        assertEquals("2/2", index.getText().toString());
        ((ViewPager) pager.findViewById(R.id.pager_view)).setCurrentItem(0);
        // Lets the page-change callbacks run before the counter is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", index.getText().toString());

        // An intent with no picture URLs is the case in which the pager closes itself.
        ImagePagerGlideActivity empty = Robolectric.buildActivity(ImagePagerGlideActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }
}

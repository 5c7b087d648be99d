package com.alsavo.baseui.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alsavo.baseui.R;
import com.alsavo.baseui.slide.SwipeBackLayout;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDDebugFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDComponentActivityTest {

    /** A content detail opens by the private URI alsavo://<package>/component; its page can be swiped back. */
    @Test
    public void opensByComponentUriWithSwipeBack() {
        DDConfigController.init(new DDDebugFactory());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent request = new Intent();
        request.putExtra("content_id", "news_list-1");
        request.putExtra("model", "news");
        // true means an intent was started; it is then read back from the shadow of the source
        // activity.
        assertTrue(DDController.goToPrivateActivity(from, request, "component"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("alsavo://com.alsavo.app/component", started.getDataString());
        // Resolving through the package manager checks a declared intent filter, not a class set
        // on the intent.
        assertEquals(DDComponentActivity.class.getName(),
                started.resolveActivity(from.getPackageManager()).getClassName());

        DDComponentActivity detail = Robolectric.buildActivity(DDComponentActivity.class, started).setup().get();
        ViewGroup decor = (ViewGroup) detail.getWindow().getDecorView();
        // The swipe-back layout sits as the decor's first child, wrapping the activity's content.
        assertTrue(decor.getChildAt(0) instanceof SwipeBackLayout);
        assertNotNull(detail.findViewById(R.id.detail_container));
    }
}

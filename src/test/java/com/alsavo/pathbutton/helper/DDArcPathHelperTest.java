package com.alsavo.pathbutton.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDArcPathHelperTest {

    @Test
    public void opensTheSubButtonsAlongTheArcAndFoldsThemBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        page.addView(container, new FrameLayout.LayoutParams(120, 120));
        View first = new View(activity), second = new View(activity), main = new View(activity);
        for (View v : new View[]{first, second, main}) {
            container.addView(v, new FrameLayout.LayoutParams(40, 40));
        }
        activity.setContentView(page);
        List<View> buttons = Arrays.asList(first, second, main);
        DDIPathHelper helper = new DDArcPathHelper.Builder().setStartAngle(0).setArcAngle(90).setLine(100)
                .setAnimatorStyle(DDArcPathHelper.ANIM_STYLE_ONE).build();

        helper.SwitchPathMenu(activity, false, container, buttons);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, first.getTranslationX(), 0.5f);
        assertEquals(-100f, first.getTranslationY(), 0.5f);
        assertEquals(100f, second.getTranslationX(), 0.5f);
        assertEquals(0f, second.getTranslationY(), 0.5f);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);

        helper.SwitchPathMenu(activity, true, container, buttons);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, second.getTranslationX(), 0.5f);
        assertEquals(0f, first.getTranslationY(), 0.5f);
    }
}

package com.alsavo.cmp.zoom_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.baseui.zoomview.ScrollableView;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDZoomImageComponentTest {

    /** The header from its config rests at the configured height, grows and widens on a pull at the top, and springs back on release. */
    @Test
    public void pullGrowsTheHeaderAndReleaseScrollsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDViewPropertiesContext.init(activity);
        DDZoomImageStyle style = DDJsonUtils.parseBean("{\"view\":\"zoom_image\",\"height\":200}", DDZoomImageStyle.class);
        DDZoomImageComponent cmp = new DDZoomImageComponent(new DDViewContext(activity), null, style);
        View view = cmp.getView();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        int rest = style.getHeight();
        assertTrue(rest > 0);
        assertEquals(rest, view.getLayoutParams().height);
        assertTrue(view.hasOnClickListeners());
        final int[] scroll = new int[2];
        cmp.setScrollableView(new ScrollableView() {
            @Override public int getScrollY() { return 0; }
            @Override public void requestScroll(int sx, int sy, int dx, int dy, int d) { scroll[0] = sy; scroll[1] = dy; }
        });

        cmp.onTouchEventMove(0, 3f * rest);
        assertEquals(2 * rest, view.getLayoutParams().height);
        ImageView image = (ImageView) ((FrameLayout) view).getChildAt(0);
        assertEquals(1f + 1f / 3f, image.getScaleX(), 0.01f);

        cmp.onTouchEventCancel();
        assertEquals(2 * rest, scroll[0]);
        assertEquals(-rest, scroll[1]);
    }
}

/*
 * Tests DDInputLocatorActivity, opened with the extra "tag" set to "loc". The first test hands a
 * place straight to onSearch. The callback registered under the same tag must get it as a
 * DDLocationInfo, and the activity must finish. The second test shows the place search pop window
 * over the activity and lays it out by hand. It checks the field's hint, touches the field's right
 * end and expects the field empty, then checks that 取消 dismisses the window.
 */
package com.alsavo.widget.locator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.bean.DDPoiInfoBean;
import com.alsavo.widget.locator.manager.LocatorSelectorCallbackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDInputLocatorActivityTest {

    @Test
    public void thePickedPlaceGoesBackToTheLocationInput() {
        final DDLocationInfo[] result = new DDLocationInfo[1];
        // Registered under "loc", which matches the "tag" extra below, so the activity's result is
        // delivered here.
        LocatorSelectorCallbackManager.get().addCallback("loc", new LocatorSelectorCallbackManager.SelectorCallback() {
            @Override
            public void onSuccess(DDLocationInfo info) {
                result[0] = info;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDInputLocatorActivity.class).putExtra("tag", "loc");
        DDInputLocatorActivity activity = Robolectric.buildActivity(DDInputLocatorActivity.class, intent).setup().get();

        DDPoiInfoBean place = new DDPoiInfoBean();
        place.name = "西湖";
        place.address = "杭州市西湖区";
        place.latitude = 30.25;
        place.longitude = 120.15;
        // onSearch is called directly, with no search UI involved, and should hand the place back
        // at once.
        activity.onSearch(place);

        // The place's address comes back as getAddStr, and its longitude of 120.15 comes back
        // unchanged, compared with a tolerance of 0.0001 because it is a double.
        assertEquals("杭州市西湖区", result[0].getAddStr());
        assertEquals(120.15, result[0].getLongitude(), 0.0001);
        assertTrue(activity.isFinishing());
    }

    /** The place search (the search bar's) names its field; a tap on the field's 清除 end empties it; 取消 closes it. */
    @Test
    public void thePlaceSearchClearsItsFieldAndCancels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDInputLocatorActivity.class).putExtra("tag", "loc");
        DDInputLocatorActivity activity = Robolectric.buildActivity(DDInputLocatorActivity.class, intent).setup().get();
        // The pop window is built with the activity only. No place has been chosen yet.
        com.alsavo.widget.locator.ui.popup.DDInputLocatorSearchPopupWindow search = new com.alsavo.widget.locator.ui.popup.DDInputLocatorSearchPopupWindow(activity);
        // It is shown over the activity's decor view at 0, 0 with no gravity.
        search.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY, 0, 0);
        android.view.View root = search.getContentView();
        // The content is laid out at 720 by 1280, so the field has real bounds for the touch
        // below.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        android.widget.EditText field = root.findViewById(com.alsavo.widget.locator.R.id.et_search_location);
        assertEquals("搜索地点", field.getHint().toString());
        // A single ACTION_UP at two pixels in from the field's right edge, at half its height,
        // where the 清除 end sits.
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, field.getRight() - 2, field.getHeight() / 2, 0));
        assertEquals("", field.getText().toString());
        android.widget.TextView cancel = root.findViewById(com.alsavo.widget.locator.R.id.btn_search_cancel);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        // A click on 取消 must dismiss the window.
        assertTrue(!search.isShowing());
    }
}

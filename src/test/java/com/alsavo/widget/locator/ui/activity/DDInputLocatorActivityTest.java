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
        activity.onSearch(place);

        assertEquals("杭州市西湖区", result[0].getAddStr());
        assertEquals(120.15, result[0].getLongitude(), 0.0001);
        assertTrue(activity.isFinishing());
    }
}

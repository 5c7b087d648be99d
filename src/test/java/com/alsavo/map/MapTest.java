package com.alsavo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alsavo.base.exception.DDException;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.location.DDLocationGaodeUtil;
import com.alsavo.map.page.utils.DDMapPageUtils;
import com.baidu.location.BDLocation;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;
import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /** Without a Baidu or Gaode key in the manifest, locating fails at once with the key message. */
    @Test
    public void locatingNeedsAMapKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] failure = {null};
        DDMap.location(activity, new DDLocationListener() {
            @Override
            public void onGetLocation(DDLocationInfo location) {
                failure[0] = "located";
            }

            @Override
            public void onLocationFail(String dueto) {
                failure[0] = dueto;
            }
        });
        assertEquals(activity.getString(R.string.alsavo_string_393, "KEY"), failure[0]);
    }

    /** The Baidu map page opened by URI reports the fix the page reaches to the caller, or the failure once it closes without one. */
    @Test
    public void baiduMapPageReportsItsFix() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] answer = {null};
        DDUriController.openUri(activity, "alsavo://map_page?title=x", new DDUriCallback() {
            @Override
            public void success(Object object) {
                answer[0] = object;
            }

            @Override
            public void error(DDException e) {
                answer[0] = e.getMessage();
            }
        });
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.9);
        fix.setCity("北京市");
        DDMapPageUtils.setLocationResult(fix);
        assertEquals("北京市", ((DDLocationInfo) answer[0]).getCity());
        DDMapPageUtils.clearLocationData();
        assertEquals(activity.getString(R.string.alsavo_string_407), answer[0]);
    }

    /** A Gaode fix becomes the app's location info; a failed fix gives none. */
    @Test
    public void parsesGaodeFixes() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setCity("北京市");
        fix.setAddress("北京市东城区");
        DDLocationInfo info = DDLocationGaodeUtil.parseLocInfo(fix);
        assertEquals(39.9, info.getLatitude(), 1e-9);
        assertEquals("北京市", info.getCity());
        assertEquals("北京市东城区", info.getAddStr());

        fix.setErrorCode(12);
        assertNull(DDLocationGaodeUtil.parseLocInfo(fix));
    }
}

package com.alsavo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.location.DDLocationMapGaode;
import com.alsavo.member.MemberPagesTest;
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
        Object[] answer = openFor(activity, "alsavo://map_page?title=x");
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

    /** The Baidu map and route pages open in their window, the address panel on screen below the bar; the map page's submit button reads on it. */
    @Test
    public void baiduMapPagesOpenInTheirWindow() throws Exception {
        BaseuiTestSupport.startBackend();
        for (String uri : new String[]{"alsavo://map_page?title=x", "alsavo://map_route?title=x"}) {
            Activity window = MemberPagesTest.open(uri);
            View panel = window.findViewById(R.id.location_layout), bar = null;
            android.view.ViewGroup page = (android.view.ViewGroup) panel.getParent().getParent(); // the page view's DDPage holds the bar
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChildAt(i) instanceof com.alsavo.baseui.cmp.view.DDActionBar) bar = page.getChildAt(i);
            }
            int[] at = new int[2], barAt = new int[2];
            panel.getLocationInWindow(at);
            bar.getLocationInWindow(barAt);
            assertTrue(panel.isShown() && at[1] >= barAt[1] + bar.getHeight() && at[1] + panel.getHeight() < window.getWindow().getDecorView().getHeight());
        }
        assertTrue(MemberPagesTest.readsOnItsBar(MemberPagesTest.open("alsavo://map_page?title=x"), 1000));
    }

    /** In location mode a point tapped on the Baidu map is the place the caller gets when 提交 is tapped. */
    @Test
    public void baiduMapPageReportsTheTappedPoint() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] answer = openFor(home, "alsavo://map_page?title=x");
        Activity window = MemberPagesTest.start(home);
        com.baidu.mapapi.map.MapView map = window.findViewById(R.id.location_map);
        map.getMap().mapClickListener.onMapClick(new com.baidu.mapapi.model.LatLng(30.25, 120.16)); // the SDK's answer to a tap
        com.alsavo.manager.main.MgrTestSupport.tap(window.findViewById(1000));
        assertTrue(window.isFinishing());
        assertEquals(30.25, ((DDLocationInfo) answer[0]).getLatitude(), 1e-9);
        assertEquals(120.16, ((DDLocationInfo) answer[0]).getLongitude(), 1e-9);
    }

    /** The route page in biking mode asks for a biking route at a fix: the stand-in finds none, and the page says so. */
    @Test
    public void bikingRoutePageSearchesARoute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alsavo.commons.v3.context.DDViewContext context = new com.alsavo.commons.v3.context.DDViewContext(activity);
        context.addArgument("map_mode", "route");
        context.addArgument("route_mode", "ride");
        com.alsavo.map.page.DDPageBaiduRoute page = new com.alsavo.map.page.DDPageBaiduRoute(context, null);
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.9);
        fix.setCity("北京市");
        fix.setLocType(161); // a network fix
        page.onReceiveLocation(fix);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.alsavo_string_832), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        page.onDestroy();
    }

    /** alsavo://map/location starts the Gaode client (set up by the preview's modules); with no device fix it answers the failure. */
    @Test
    public void gaodeLocationAnswersTheCaller() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] answer = openFor(activity, "alsavo://map/location");
        BaseuiTestSupport.waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return answer[0] != null;
        });
        assertEquals(activity.getString(R.string.alsavo_string_531), answer[0]);
    }

    /** alsavo://map/openmap opens the Gaode pick-point screen at the given place. */
    @Test
    public void gaodePickPointOpens() throws Exception {
        BaseuiTestSupport.startBackend();
        Activity map = MemberPagesTest.open("alsavo://map/openmap?latitude=39.9&longitude=116.4&address=x&themeColor=%23000000");
        assertTrue(map instanceof DDLocationMapGaode);
        // its bar, in the theme colour, offers 取消 and 确定 above the map; 确定 closes the screen
        android.widget.TextView cancel = map.findViewById(R.id.nav_cancel), submit = map.findViewById(R.id.nav_submit);
        assertEquals("取消", cancel.getText().toString());
        assertEquals("确定", submit.getText().toString());
        int[] at = new int[2], mapAt = new int[2];
        submit.getLocationInWindow(at);
        map.findViewById(R.id.location_map).getLocationInWindow(mapAt);
        assertTrue(submit.getHeight() > 0 && at[1] + submit.getHeight() <= mapAt[1] && at[0] > cancel.getRight());
        submit.performClick();
        assertTrue(map.isFinishing());
    }

    /** alsavo://navigator/baidu_route hands the destination to the Baidu map app. */
    @Test
    public void navigatorHandsTheRouteToTheMapApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDUriController.init(activity);
        DDUriController.openUri(activity, "alsavo://navigator/baidu_route?mode=drive&destination="
                + android.net.Uri.encode("{\"lat\":\"39.9\",\"lng\":\"116.4\",\"address\":\"天安门\"}"));
        android.content.Intent route = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("baidumap://map/direction?destination=39.9,116.4&mode=driving", route.getData().toString());
    }

    /** Opens the URI from the activity; the one slot holds what the page answers: its result, or its failure's message. */
    private static Object[] openFor(Activity activity, String uri) {
        final Object[] answer = {null};
        DDUriController.openUri(activity, uri, new DDUriCallback() {
            @Override
            public void success(Object object) {
                answer[0] = object;
            }

            @Override
            public void error(DDException e) {
                answer[0] = e.getMessage();
            }
        });
        return answer;
    }
}

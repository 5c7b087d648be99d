/*
 * Checks the three-wheel address picker shown by DDAddressUtils.selectLocation and the
 * BaseInitAddress data behind it: the wheels start on the given address, and moving an upper wheel
 * refills the ones below. textAt reads a label straight from the wheel's adapter rather than from
 * drawn views.
 */
package com.alsavo.baseui.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alsavo.baseui.R;
import com.alsavo.baseui.area.adapter.AbstractWheelTextAdapter;
import com.alsavo.baseui.area.widget.WheelView;
import com.alsavo.baseui.utils.DDAddressUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressWheelTest {

    private static String textAt(WheelView wheel, int index) {
        return String.valueOf(((AbstractWheelTextAdapter) wheel.getViewAdapter()).getItemText(index));
    }

    /** The picker opens on the given address; turning the province wheel refills the city and district wheels. */
    @Test
    public void provinceWheelDrivesCitiesAndDistricts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The address is given as province, city and district separated by spaces; no callback is
        // needed to inspect the wheels.
        DDAddressUtils.selectLocation(activity, "浙江省 杭州市 西湖区", null);
        // Idling the main looper lets anything posted there run before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        WheelView province = (WheelView) dialog.findViewById(R.id.address_province);
        WheelView city = (WheelView) dialog.findViewById(R.id.address_city);
        WheelView district = (WheelView) dialog.findViewById(R.id.address_district);
        assertEquals("浙江省", textAt(province, province.getCurrentItem()));
        assertEquals("杭州市", textAt(city, city.getCurrentItem()));
        assertEquals("西湖区", textAt(district, district.getCurrentItem()));

        BaseInitAddress data = new BaseInitAddress(activity);
        // Looked up by name so the test doesn't depend on the province's position in the data.
        int guangdong = Arrays.asList(data.mProvinceDatas).indexOf("广东省");
        // Changing the province resets the city wheel to its first city and fills the district
        // wheel with that city's districts.
        province.setCurrentItem(guangdong);
        assertEquals("广州市", textAt(city, 0));
        assertEquals(0, city.getCurrentItem());
        assertEquals(data.mDistrictDatasMap.get("广州市").length, district.getViewAdapter().getItemsCount());

        // Moving the city wheel alone refills the districts: index 1 of this list is expected to
        // be 深圳市, with 罗湖区 first.
        city.setCurrentItem(1);
        assertEquals("深圳市", textAt(city, city.getCurrentItem()));
        assertEquals("罗湖区", textAt(district, 0));
    }

    /** Every province has cities and every city districts, so no wheel is ever left empty. */
    @Test
    public void addressDataIsComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseInitAddress data = new BaseInitAddress(activity);
        // 34 provincial-level entries; an empty city or district list for any of them would leave
        // a wheel with nothing to show.
        assertEquals(34, data.mProvinceDatas.length);
        for (String p : data.mProvinceDatas) {
            String[] cities = data.mCitisDatasMap.get(p);
            assertTrue(p, cities != null && cities.length > 0);
            for (String c : cities) {
                assertTrue(c, data.mDistrictDatasMap.get(c).length > 0);
            }
        }
        // A fresh data object's current selection starts at 北京市 with the district 东城区.
        assertEquals("北京市", data.mCurrentProviceName);
        assertEquals("东城区", data.mCurrentDistrictName);
    }
}

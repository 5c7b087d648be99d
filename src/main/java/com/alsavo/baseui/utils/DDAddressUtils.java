/*
 * Shows a dialog with three linked wheels for province, city and district, filled from a
 * BaseInitAddress, and reports the chosen names to a SelectorListener when OK is pressed. The
 * selection lives in the BaseInitAddress fields mCurrentProviceName, mCurrentCityName and
 * mCurrentDistrictName. updateCities, updateAreas and the change handler keep those fields in step
 * with the wheels. Changing the province refills the cities, which in turn refills the districts,
 * while changing the city refills only the districts. A non-empty address string preselects the
 * wheels before any listener is attached.
 */
package com.alsavo.baseui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.area.BaseInitAddress;
import com.alsavo.baseui.area.adapter.ArrayWheelAdapter;
import com.alsavo.baseui.area.widget.OnWheelChangedListener;
import com.alsavo.baseui.area.widget.WheelView;
import com.alsavo.baseui.dialog.DDAlert;

public class DDAddressUtils {
    public static void selectLocation(Context context, String address, final SelectorListener sls) {
        final BaseInitAddress baseAddress = new BaseInitAddress(context);
        View view = LayoutInflater.from(context).inflate(R.layout.address_dialog, null);
        WheelView wvProvince = (WheelView) view.findViewById(R.id.address_province);
        WheelView wvCities = (WheelView) view.findViewById(R.id.address_city);
        WheelView wvAreas = (WheelView) view.findViewById(R.id.address_district);
        // Only the province wheel gets its adapter here; initWeelView fills the city and district
        // wheels through updateCities.
        wvProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, baseAddress.mProvinceDatas));
        wvProvince.setVisibleItems(6);
        wvCities.setVisibleItems(6);
        wvAreas.setVisibleItems(6);
        initWeelView(context, address, baseAddress, wvProvince, wvCities, wvAreas);
        // Listeners are attached after initWeelView, so selections made while preselecting cannot
        // reach onChangedAction.
        setWheelListener(context, wvProvince, baseAddress, wvProvince, wvCities, wvAreas);
        setWheelListener(context, wvCities, baseAddress, wvProvince, wvCities, wvAreas);
        setWheelListener(context, wvAreas, baseAddress, wvProvince, wvCities, wvAreas);

        DDAlert.showCustomDialog(context, view, context.getString(R.string.alsavo_string_677),
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog alertDialog) {

                    }
                },
                new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog alertDialog) {
                        // Reports whatever names baseAddress holds at this moment. These can be
                        // empty strings when the data has no cities or districts for the
                        // selection.
                        alertDialog.dismiss();
                        if (sls != null) {
                            sls.onSelect(baseAddress.mCurrentProviceName,
                                    baseAddress.mCurrentCityName,
                                    baseAddress.mCurrentDistrictName);
                        }
                    }
                });
    }

    private static void initWeelView(Context context, String mAddress,
                                     BaseInitAddress baseAddress,
                                     WheelView wvProvince, WheelView wvCitis, WheelView wvAreas) {
        if (!DDStringUtils.isEmpty(mAddress)) {
            // Fills the lower wheels for the current province first, so an address that cannot be
            // split or matched still leaves valid lists.
            updateCities(context, baseAddress, wvProvince, wvCitis, wvAreas);
            // Collapses whitespace runs, then splits: "P  C D" gives [P, C, D]. Two parts are read
            // as province plus district, with the city equal to the province, so "P D" gives P, P,
            // D. Extra parts beyond three are ignored. A single part returns with the wheels
            // filled for the first province.
            String[] pcasArr = mAddress.replaceAll("\\s{1,}", " ").split(" ");
            String provineStr = "";
            String citiesStr = "";
            String districtStr = "";
            if (pcasArr.length == 2) {
                provineStr = pcasArr[0];
                citiesStr = pcasArr[0];
                districtStr = pcasArr[1];
            } else if (pcasArr.length > 2) {
                provineStr = pcasArr[0];
                citiesStr = pcasArr[1];
                districtStr = pcasArr[2];
            } else {
                return;
            }
            // Example: for "P C D" with P at province index 3 and C at city index 1, the province
            // wheel moves to 3, the cities are refilled with item 1 selected, and the district
            // wheel moves to D's index. A name that matches nothing leaves its wheel where the
            // previous refill put it, usually item 0.
            for (int provineCount = 0; provineCount < baseAddress.mProvinceDatas.length; provineCount++) {
                if (provineStr.equals(baseAddress.mProvinceDatas[provineCount])) {
                    wvProvince.setCurrentItem(provineCount);
                    updateCities(context, baseAddress, wvProvince, wvCitis, wvAreas);
                    baseAddress.mCurrentProviceName = provineStr;
                    for (int cityCount = 0; cityCount < baseAddress.mCitisDatasMap.get(provineStr).length; cityCount++) {
                        if (citiesStr.equals(baseAddress.mCitisDatasMap.get(provineStr)[cityCount])) {
                            // cityCount goes in as the optional index, so the district wheel is
                            // refilled for this city rather than for city 0.
                            updateCities(context, baseAddress, wvProvince, wvCitis, wvAreas, cityCount);
                            wvCitis.setCurrentItem(cityCount);
                            baseAddress.mCurrentCityName = citiesStr;
                            for (int areaCount = 0; areaCount < baseAddress.mDistrictDatasMap.get(citiesStr).length; areaCount++) {
                                if (districtStr.equals(baseAddress.mDistrictDatasMap.get(citiesStr)[areaCount])) {
                                    wvAreas.setCurrentItem(areaCount);
                                    baseAddress.mCurrentDistrictName = districtStr;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            updateCities(context, baseAddress, wvProvince, wvCitis, wvAreas);
        }
    }

    private static void setWheelListener(final Context context, WheelView wheelView,
                                         final BaseInitAddress baseAddress,
                                         final WheelView wvProvince,
                                         final WheelView wvCitis,
                                         final WheelView wvAreas) {
        // Each of the three wheels shares one handler, which tells them apart by reference.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onChangedAction(context, baseAddress, wvProvince, wvCitis, wvAreas, wheel, oldValue, newValue);
            }
        });
    }

    private static void onChangedAction(Context context, BaseInitAddress baseAddress,
                                        final WheelView wvProvince,
                                        final WheelView wvCitis,
                                        final WheelView wvAreas,
                                        WheelView wheelView, int oldValue, int newValue) {
        MLog.log("-oldValue:" + oldValue + ",-newValue: " + newValue);
        if (wheelView == wvProvince) {
            updateCities(context, baseAddress, wvProvince, wvCitis, wvAreas);
            // After the cascade, the district name becomes the first district of the new city, or
            // an empty string when that city has no district list.
            baseAddress.mCurrentDistrictName = baseAddress.mDistrictDatasMap.get(baseAddress.mCurrentCityName) != null
                    ? baseAddress.mDistrictDatasMap.get(baseAddress.mCurrentCityName)[0] : "";
        } else if (wheelView == wvCitis) {
            updateAreas(context, baseAddress, wvCitis, wvAreas);
            baseAddress.mCurrentDistrictName = baseAddress.mDistrictDatasMap.get(baseAddress.mCurrentCityName) != null
                    ? baseAddress.mDistrictDatasMap.get(baseAddress.mCurrentCityName)[0] : "";
        } else if (wheelView == wvAreas) {
            // newValue is the index of the selected item in the current city's district array.
            baseAddress.mCurrentDistrictName = baseAddress.mDistrictDatasMap.get(baseAddress.mCurrentCityName)[newValue];
        }
    }

    /**
     * 根据当前的省更新市WheelView的信息
     */
    public static void updateCities(Context context, BaseInitAddress baseAddress,
                                    final WheelView wvProvince,
                                    final WheelView wvCitis,
                                    final WheelView wvAreas, int... indexs) {
        // The city comes from the province wheel's current index. A province with no city entry
        // gets a single empty item, so the wheel is never left without items. An optional index
        // selects that city, otherwise item 0 is selected, and then the districts are refilled.
        int pCurrent = wvProvince.getCurrentItem();
        baseAddress.mCurrentProviceName = baseAddress.mProvinceDatas[pCurrent];
        String[] cities = baseAddress.mCitisDatasMap.get(baseAddress.mProvinceDatas[pCurrent]);
        if (cities == null) {
            cities = new String[]{""};
        }
        wvCitis.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        if (indexs.length > 0) {
            wvCitis.setCurrentItem(indexs[0]);
        } else {
            wvCitis.setCurrentItem(0);
        }
        updateAreas(context, baseAddress, wvCitis, wvAreas);
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    public static void updateAreas(Context context, BaseInitAddress baseAddress,
                                   final WheelView wvCitis,
                                   final WheelView wvAreas, int... indexs) {
        int pCurrent = wvCitis.getCurrentItem();
        // The city name is read through mCurrentProviceName, so that field must be set before this
        // runs, as updateCities does. A province without cities gives an empty city name.
        String[] cities = baseAddress.mCitisDatasMap.get(baseAddress.mCurrentProviceName);
        baseAddress.mCurrentCityName = cities != null ? cities[pCurrent] : "";
        String[] areas = baseAddress.mDistrictDatasMap.get(baseAddress.mCurrentCityName);
        if (areas == null) {
            areas = new String[]{""};
        }
        wvAreas.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        if (indexs.length > 0) {
            wvAreas.setCurrentItem(indexs[0]);
        } else {
            wvAreas.setCurrentItem(0);
        }
        // The name is read back from the wheel after selection, so it matches the item the wheel
        // shows; a placeholder list yields an empty string.
        baseAddress.mCurrentDistrictName = areas[wvAreas.getCurrentItem()];
    }

    /**
     * Receives the three selected names, which can be empty strings, when the dialog's OK is
     * pressed.
     */
    public interface SelectorListener {
        void onSelect(String province, String city, String district);
    }
}

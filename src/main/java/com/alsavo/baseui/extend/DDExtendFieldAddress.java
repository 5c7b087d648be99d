/*
 * Shows an address-type extend field whose value is a JSON object with "lat", "lng" and "address"
 * keys. The numeric style decides the text: the address, the distance from the stored user
 * location, or both joined. The view is set to mEmptyVisibility when the data that style needs is
 * invalid. It reuses the base TextView's appendValueSpannable for label and value styling.
 */
package com.alsavo.baseui.extend;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.commons.config.DDExtendFeild;

public class DDExtendFieldAddress extends DDExtendFieldBaseTextView {

	public DDExtendFieldAddress(Context context, DDExtendFeild field) {
		super(context, field);
	}

	@Override
	public void setFieldContent(String extendText, String extendValue) {
		// 	0、1：显示地址，地址为空则设置不可见
		//	2：显示距离，经纬度无效则设置不可见
		//	3：显示地址+距离，地址和经纬度都无效则设置不可见

		String lat = DDJsonUtils.parseJsonBykey(extendValue, "lat");
		String lng = DDJsonUtils.parseJsonBykey(extendValue, "lng");
		String address = DDJsonUtils.parseJsonBykey(extendValue, "address");

		// This runs before the style is parsed and hides the field for every style. For example, a
		// valid lat with an invalid lng and an invalid address hides it here. A valid address with
		// invalid coordinates still goes on.
		if ((DDExtendUtils.isInValid(lng) || DDExtendUtils.isInValid(lat))
				&& DDExtendUtils.isInValid(address)) {
			// 都为空则设置不可见
			setVisibility(mEmptyVisibility);
            return;
		}

		int sstyle = 0;
		try {
			// A null or non-numeric style makes parseInt throw NumberFormatException, so sstyle
			// stays 0 and the field is shown in address mode.
			sstyle = Integer.parseInt(mFieldConfig.style);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Styles other than 0 to 3 match no case, so nothing is appended and visibility is left
		// unchanged.
		switch (sstyle) {
		case 0:
		case 1:
			if (DDExtendUtils.isInValid(address)) {
				setVisibility(mEmptyVisibility);
			} else {
				appendValueSpannable(extendText, address);
			}
			break;
		case 2:
			if (DDExtendUtils.isInValid(lat) || DDExtendUtils.isInValid(lng)) {
				setVisibility(mEmptyVisibility);
			} else {
				String slat = DDSettingSharePreference.getSp().getLocLat();
				String slng = DDSettingSharePreference.getSp().getLocLon();
				// Valid field coordinates but no stored user location still show the field, with
				// "未知" as its value.
				if (TextUtils.isEmpty(slat) || TextUtils.isEmpty(slng)) {
					appendValueSpannable(extendText, "未知");
				} else {
					String distance = DDUtil.getDistance(lat, lng, slat, slng);
					appendValueSpannable(extendText, distance);
				}
			}
			break;
		case 3:
			if (DDExtendUtils.isInValid(address)
					&& (DDExtendUtils.isInValid(lat) || DDExtendUtils.isInValid(lng))) {
				setVisibility(mEmptyVisibility);
				break;
			}
			String slat = DDSettingSharePreference.getSp().getLocLat();
			String slng = DDSettingSharePreference.getSp().getLocLon();
			// The distance is empty when lat/lng are invalid, and stays "未知" when the stored user location is missing.
			String distance = "未知";
			if (DDExtendUtils.isInValid(lat) || DDExtendUtils.isInValid(lng)) {
				distance = "";
			} else if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slng)) {
				distance = DDUtil.getDistance(lat, lng, slat, slng);
			}
			if (DDExtendUtils.isInValid(address)) {
				address = "";
			}
			// The two parts are joined with no separator. Invalid coordinates leave only the
			// address. An invalid address leaves only the distance or "未知".
			address = address + distance;
			appendValueSpannable(extendText, address);
			break;
		}
	}
}

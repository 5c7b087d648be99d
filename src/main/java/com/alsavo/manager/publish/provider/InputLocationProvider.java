/*
 * Reads latitude, longitude and address strings from the "lat", "lng" and "address" keys of the
 * control's extra settings. They stay null until parseParameters runs, and subclasses read these
 * protected fields directly.
 */
package com.alsavo.manager.publish.provider;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;

/**
 * 定位
 */
public class InputLocationProvider extends InputValueProvider {

	protected String latitude;
	protected String longitude;
	protected String address;

	public InputLocationProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public void parseParameters() {
		latitude = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "lat");
		longitude = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "lng");
		address = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "address");
	}

	// 获得经纬度
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}
}

/*
 * Reads the preset latitude, longitude and address strings from the field's extra settings when
 * parseParameters runs. Until then, the getters return null.
 */
package com.zenbefen.android.publish.provider;

import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;

public class InputLocationProvider extends InputValueProvider {

	public InputLocationProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public void parseParameters() {
		latitude = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "lat");
		longitude = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "lng");
		address = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "address");
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	private String latitude;
	private String longitude;
	private String address;
}

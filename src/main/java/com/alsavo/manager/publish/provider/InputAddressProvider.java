/*
 * Splits a comma-joined address into its first three parts and its fourth part, taking the saved
 * content when there is any and the location settings' address otherwise.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;

/**
 * 地址控件
 */
public class InputAddressProvider extends InputLocationProvider {

	public InputAddressProvider(InputBaseBean mInputBean) {
		super(mInputBean);
	}

	/**
	 * 返回地址中的 省 市 区部分
	 * @return
	 */
	public String getAddrDistrict() {
		// Example: "A,B,C,D" gives "A,B,C", "A,B" gives "A,B", and empty input gives "".
		String address = getStoredAddress();
		if(!TextUtils.isEmpty(address)) {
			StringBuilder sb = new StringBuilder();
			String[] temps = address.split(",");
			if(temps.length > 0) {
				sb.append(temps[0]);
			}
			if(temps.length > 1) {
				sb.append(",");
				sb.append(temps[1]);
			}
			if(temps.length > 2) {
				sb.append(",");
				sb.append(temps[2]);
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 返回地址中的详细地址部分
	 * @return
	 */
	public String getAddrDetail() {
		String address = getStoredAddress();
		if(!TextUtils.isEmpty(address)) {
			String[] temps = address.split(",");
			// Only the fourth field counts as detail; for "A,B,C,D,E" the result is "D" and the
			// fifth field is dropped.
			if(temps.length > 3) {
				return temps[3];
			}
		}
		return "";
	}

	/**
	 * The stored content's address ({"address":"a,b,c,d"}, as the editor saves it), else the settings' one.
	 */
	private String getStoredAddress() {
		return TextUtils.isEmpty(contentData) ? address : DDJsonUtils.parseJsonBykey(contentData, "address");
	}
}

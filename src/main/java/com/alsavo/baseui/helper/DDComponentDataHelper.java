package com.alsavo.baseui.helper;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;

/**
 * Reads values that views show out of a component's data.
 */
public class DDComponentDataHelper {

	/**
	 * The cover image (indexpic) of the component's content, or null when it has none.
	 */
	public static DDImage getCover(DDComponentBean componentBean) {
		if (componentBean == null) {
			return null;
		}
		DDContentBean item = componentBean.getItem();
		return item == null ? null : item.getCover();
	}
}

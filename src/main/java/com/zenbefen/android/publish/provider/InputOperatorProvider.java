/*
 * Reads an operator type string from the "type" key of the field's extra settings, and offers a
 * fixed set of contact kinds, each pairing a key with a display title.
 */
package com.zenbefen.android.publish.provider;

import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;

public class InputOperatorProvider extends InputValueProvider {

	public InputOperatorProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public void parseParameters() {
		optionType = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "type");
	}

	public String getOptionType() {
		return optionType;
	}

	/**
	 * Each constant pairs the key expected in settings with its display title, for example "tel"
	 * with the phone title.
	 */
	public enum OptionType {
		SMS("sms", "短信"), URL("url", "链接"), TEL("tel", "电话"), EMAIL("email", "邮件");

		OptionType(String key, String title) {
			this.key = key;
			this.title = title;
		}

		String key;
		String title;

		public String getTitle() {
			return title;
		}

		public String getKey() {
			return key;
		}
	}

	private String optionType;
}

/*
 * Holds a single date, either in ISO 8601 data format or as text entered in the app. For display
 * it formats data-format values with the field's "date_format" setting, or with a default pattern
 * when that is empty. The editor content is returned exactly as stored.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.Utils;

public class InputDateProvider extends InputValueProvider {

	public InputDateProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public Object getEditorContent() {
		return contentData;
	}

	@Override
	public void setContent(Object contentData, boolean isDataFormat) {
		// A null value is ignored and keeps both the previous content and the format flag; a
		// non-String value fails at the cast.
		if (contentData != null) {
			this.isDataFormat = isDataFormat;
			this.contentData = (String) contentData;
		}
	}

	@Override
	public void parseParameters() {
		format = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "date_format");
	}

	public String getDateFormat() {
		return TextUtils.isEmpty(format) ? DEFAUTL_FORMAT : format;
	}

	@Override
	public String getShowContent() {
		// Text entered in the app, or empty content, is shown as stored.
		if (!TextUtils.isEmpty(contentData) && isDataFormat) {
			return Utils.converIso8601Time(contentData, getDateFormat());
		}
		return contentData;
	}

	private String format;

	private static final String DEFAUTL_FORMAT = "yyyy-MM-dd HH:mm";
}

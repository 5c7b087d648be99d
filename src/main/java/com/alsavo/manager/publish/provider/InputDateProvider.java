/*
 * Holds a single date control's value as a string. Upload-form content is formatted for display
 * from ISO 8601 text, and the editor gets the stored string unchanged. A "date_format" entry in
 * the extra settings overrides the default pattern.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.CommonUtils;

/**
 * 日期控件 设置内容
 */
public class InputDateProvider extends InputValueProvider {

	/**
	 * 默认的日期格式
	 */
	private static final String DEFAUTL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private String format;

	public InputDateProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public void parseParameters() {
		format = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "date_format");
	}

	public String getDateFormat() {
		return TextUtils.isEmpty(format) ? DEFAUTL_FORMAT : format;
	}

	@Override
	public void setContent(Object content, boolean isFormatData) {
		if(content != null) {
			isDataFormat = isFormatData;
			this.contentData = (String) content;
		} else {
			this.contentData = null;
		}
	}

	@Override
	public String getShowContent() {
		if(!TextUtils.isEmpty(contentData) && isDataFormat) {
			// Uses the configured pattern, or DEFAUTL_FORMAT when none is set.
			return CommonUtils.converIso8601Time(contentData, getDateFormat());
		}
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		return contentData;
	}
}

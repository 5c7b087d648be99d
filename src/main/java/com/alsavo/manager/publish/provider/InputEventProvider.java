/*
 * Maps an event action to a display title and back: ACTION_NONE shows as ACTION_TITLE_NONE, and
 * any other action shows as ACTION_TITLE_CONTENT.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;

/**
 * 解析处理得到的事件控件的数据显示问题
 */
public class InputEventProvider extends InputValueProvider {

	private static final String ACTION_TITLE_NONE = "无响应";
	private static final String ACTION_NONE = "alsavo://none";
	private static final String ACTION_TITLE_CONTENT = "详情";

	public InputEventProvider(InputBaseBean bean) {
		super(bean);
	}

	@Override
	public String getShowContent() {
		// In upload form even null or empty content shows ACTION_TITLE_CONTENT, because it does
		// not equal ACTION_NONE.
		if(isDataFormat) {
			if(ACTION_NONE.equals(contentData)) {
				return ACTION_TITLE_NONE;
			} else {
				return ACTION_TITLE_CONTENT;
			}
		}
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		if(!isDataFormat && !TextUtils.isEmpty(contentData)) {
			// Reverses getShowContent: ACTION_TITLE_CONTENT becomes an empty string,
			// ACTION_TITLE_NONE becomes ACTION_NONE, and any other text passes through.
			if(contentData.equals(ACTION_TITLE_CONTENT)) {
				return "";
			} else if(contentData.equals(ACTION_TITLE_NONE)) {
				return ACTION_NONE;
			}
		}
		return contentData;
	}
}

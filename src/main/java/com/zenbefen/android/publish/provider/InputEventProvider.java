/*
 * Maps a tap-action value to a display title and back: the none-action URI shows as the "no
 * response" title, and any other stored action shows as the "details" title.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.zenbefen.android.main.bean.InputBaseBean;

public class InputEventProvider extends InputValueProvider {

	public InputEventProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public String getShowContent() {
		if (!TextUtils.isEmpty(contentData) && isDataFormat) {
			return contentData.equals(ACTION_NONE) ? ACTION_TITLE_NONE : ACTION_TITLE_CONTENT;
		}
		return contentData;
	}

	@Override
	public Object getEditorContent() {
		// This reverses the titles picked in the app: the details title becomes an empty string
		// and the no-response title becomes the none URI. Other text and data-format values pass
		// through unchanged.
		if (!isDataFormat && !TextUtils.isEmpty(contentData)) {
			if (contentData.equals(ACTION_TITLE_CONTENT)) {
				return "";
			} else if (contentData.equals(ACTION_TITLE_NONE)) {
				return ACTION_NONE;
			}
		}

		return contentData;
	}

	private static final String ACTION_NONE = "alsavo://none";
	private static final String ACTION_TITLE_CONTENT = "详情";
	private static final String ACTION_TITLE_NONE = "无响应";
}

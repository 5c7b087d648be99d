/*
 * Base provider that stores input content as a string, along with the isDataFormat flag telling
 * subclasses whether that string is JSON; here the display and editor content are the string
 * itself.
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.zenbefen.android.main.bean.InputBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: InputValueProvider.java
 * </p>
 * <p>
 * Description: 输入框接口实现，处理json串或字符串形式的输入内容
 * </p>
 * 
 */
public class InputValueProvider implements BaseInputProvider {

	protected InputBaseBean inputBean;
	protected String contentData;
	protected boolean isDataFormat;

	public InputValueProvider(InputBaseBean inputBean) {
		this.inputBean = inputBean;
		// A subclass's parseParameters runs here, before the subclass constructor body. It is
		// skipped when the bean is null or has no extra settings, which leaves those fields null.
		if (inputBean != null && !TextUtils.isEmpty(inputBean.getExtraSettings())) {
			parseParameters();
		}
	}

	@Override
	public InputBaseBean getInputParam() {
		if (inputBean == null) {
			// Creates an empty bean on first request if none was given.
			inputBean = new InputBaseBean();
		}
		return inputBean;
	}

	@Override
	public void parseParameters() {

	}
	/**
	 * 
	 * @Title: InputValueProvider.java
	 * @Description: TODO(非图文，传入json串或String)
	 * @return void
	 */
	@Override
	public void setContent(Object data, boolean isDataFormat) {
		if (data == null) {
			// Null data keeps the previous content and format flag.
			return;
		}
		this.isDataFormat = isDataFormat;
		if (data instanceof JSONObject || data instanceof JSONArray) {
			contentData = data.toString();
		} else if (data instanceof String) {
			contentData = (String) data;
		} else {
			contentData = String.valueOf(data);
		}
	}

	@Override
	public String getShowContent() {
		return contentData;
	}

	/**
	 * 返回编辑器的内容
	 */
	@Override
	public Object getEditorContent() {
		return isDataFormat ? contentData : contentData;
	}

}

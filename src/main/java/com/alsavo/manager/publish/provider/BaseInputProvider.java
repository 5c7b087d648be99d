/*
 * Contract for an input control's value: parse its settings, store content, and return it as
 * display text or as an editor value.
 */
package com.alsavo.manager.publish.provider;

import com.alsavo.manager.publish.bean.InputBaseBean;

public interface BaseInputProvider {
	/**
	 * 解析输入框当中的一些参数
	 */
	void parseParameters();

	/**
	 * 得到界面上的显示内容
	 * @return
	 */
	String getShowContent();

	/**
	 * 得到编辑框中的内容
	 * @return
	 */
	Object getEditorContent();

	void setContent(Object content, boolean isUpload);

	InputBaseBean getInputParam();
}

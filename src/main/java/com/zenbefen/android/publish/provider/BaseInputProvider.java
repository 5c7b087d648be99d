package com.zenbefen.android.publish.provider;

import com.zenbefen.android.main.bean.InputBaseBean;

/**
 * 1.处理单个输入框里的数据同步 2.对空数据预处理 3.对存放的数据做处理
 */
public interface BaseInputProvider {

	/**
	 * 设置编辑内容
	 */
	void setContent(Object content, boolean isDataFormat);

	/**
	 * 获取显示的内容
	 */
	String getShowContent();

	/**
	 * 获取编辑的内容
	 */
	Object getEditorContent();

	/**
	 * 解析json参数
	 */
	void parseParameters();

	/**
	 * 获取输入框的配置参数
	 */
	InputBaseBean getInputParam();
}

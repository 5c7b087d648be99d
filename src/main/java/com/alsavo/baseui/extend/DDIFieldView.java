/*
 * Contract that each extended-field view implements, so a container can create, fill, show or hide
 * it and record where it sits in its parent.
 */
package com.alsavo.baseui.extend;

import android.view.View;

import com.alsavo.commons.v3.context.DDViewContext;

public interface DDIFieldView {
	/**
	 * 设置含有title的值
	 * @param key
	 * @param value
	 */
	void setValue(String key, String value);
	
	void setValue(Object vaule);
	
	void init();
	
	void appendIcon();
	
	void appendBackground();
	
	void setOnlyFieldText(String text);

	/**
	 * DDExtendFieldPrice reads the first argument as label text and the second as a JSON value.
	 */
	void setFieldContent(String top, String bottom);
	
	void setEmptyVisibility(int visiblity);
	
	void setExtendFieldViewGone();
	void setExtendFieldViewVisiable();
	
	void create();
	
	void setFatherWidth(int width);
	/**
	 * 设置line线的参数
	 * @param mLineView
	 */
	void setLineView(View mLineView);
	/**
	 * 设置是几排
	 * @param lineNum
	 */
	void setLineNum(int lineNum);
	
	void setValue(DDViewContext vc, Object obj);
	
	/**
	 * 获取本类型拓展字段的数据
	 * @return
	 */
	Object getExtendField();
	
	/**
	 * 在上中下哪个位置
	 * @param onPosition
	 */
	void setOnFather(String onPosition);
	
	/**
	 * @return 在上中下哪个位置
	 */
	String getOnFather();
	
	void setExtendLineViewVisiable();
}

/*
 * Contract for an editor screen: it builds its view from an inflater and returns the entered text.
 */
package com.zenbefen.android.publish.editor;

import android.view.LayoutInflater;
import android.view.View;

public interface BaseEditorView {
	
	/**
	 * 创建视图
	 */
	public View showEditorView(LayoutInflater mInflater);
	
	/**
	 * 获取数据
	 */
	public String getContentData();

}

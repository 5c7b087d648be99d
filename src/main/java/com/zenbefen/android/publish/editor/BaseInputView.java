/*
 * Contract for showing a field's title and its input row.
 */
package com.zenbefen.android.publish.editor;

public interface BaseInputView {

	/**
	 * 显示editor的标题
	 */
	public void showTitle();

	/**
	 * 显示输入框界面
	 */
	public void showInputView();

}

/*
 * Holds a hidden flag and shows a view or sets it GONE, so that it takes no layout space.
 */
package com.alsavo.commons.v3.config;

import android.view.View;

import java.io.Serializable;

public class DDUIControllerStyle implements Serializable{
	
	/**
	 * True : 隐藏组件 ； False : 显示组件
	 */
	public boolean hidden;
	
	public void hideOrShowView(boolean isShow, View view){
		view.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

}

/*
 * Contract for the pull-to-refresh indicator: setters for the labels of the pull, release and
 * refreshing states, the last-updated text, the icon and the text typeface.
 */
package com.alsavo.baseui.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout{

	/**
	 * 设置下拉前状态文字
	 *
	 * @param pullLabel
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置刷新中状态文字
	 * 
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 设置释放状态状态文字
	 * 
	 * @param releaseLabel
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置下拉刷新图标
	 * 
	 * @param drawable
	 */
	public void setLoadingDrawable(Drawable drawable);
	
	public void setLastUpdatedLabel(CharSequence label);
	
	public void setTextTypeface(Typeface tf);

}

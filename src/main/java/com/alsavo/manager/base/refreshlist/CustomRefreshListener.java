/*
 * Refresh callback whose load-more and finish hooks default to no-ops.
 */
package com.alsavo.manager.base.refreshlist;

public abstract class CustomRefreshListener {
	/**
	 * 刷新
	 */
	public abstract void onRefresh();
	
	/**
	 * 加载更多
	 */
	public void onRefreshLoadMore() {}
	
	/**
	 * 结束
	 */
	public void onfinish() {}
}

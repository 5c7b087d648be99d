package com.alsavo.baseui.filter;

import com.alsavo.commons.bean.DDConditionBean;

import java.util.ArrayList;

/**
 * 筛选条件改变的回调接口
 */
public interface IFilterChangeListener {
	/**
	 * 筛选条件修改后回调到View层实现view变化
	 */
	void onFilterChange(ArrayList<DDConditionBean> conditionBeen, boolean reset);
}

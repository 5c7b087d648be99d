package com.alsavo.view.page.list.filter;

import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Links the filter menu views of one list (the one in the list and its floating copy): a choice in
 * any pop window retitles every menu and reports the change; the chosen options give the list's
 * conditions.
 */
public class DDFilterHelper implements DDFilterPopWindow.OnFilterChangeListener {

	private final List<DDFilterMenuView> mViews = new ArrayList<>();
	private List<DDFilterBean> mFilters = new ArrayList<>();
	private OnFilterChangedListener mListener;

	public void addView(DDFilterMenuView view) {
		mViews.add(view);
	}

	public void setFilters(List<DDFilterBean> filters) {
		mFilters = filters != null ? filters : new ArrayList<DDFilterBean>();
	}

	public void setOnFilterChangedListener(OnFilterChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onFilterChange(int filterPosition, int itemPosition) {
		if (filterPosition >= 0 && filterPosition < mFilters.size()) {
			DDFilterBean filter = mFilters.get(filterPosition);
			if (filter.options != null && itemPosition < filter.options.size()) {
				for (DDFilterMenuView view : mViews) {
					view.update(filterPosition, itemPosition);
				}
			}
		}
		if (mListener != null) {
			mListener.onFilterChanged();
		}
	}

	/**
	 * The condition of each filter's current choice, in filter order.
	 */
	public List<DDConditionBean> getConditions() {
		List<DDConditionBean> conditions = new ArrayList<>();
		for (DDFilterBean filter : mFilters) {
			DDConditionBean condition = filter.getCurrentCondition();
			if (condition != null) {
				conditions.add(condition);
			}
		}
		return conditions;
	}

	public interface OnFilterChangedListener {
		void onFilterChanged();
	}
}

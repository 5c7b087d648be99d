package com.alsavo.view.page.list.filter;

import android.content.Context;
import android.view.View;

import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

import java.util.List;

/**
 * A list's filter menu: the bar in the list (getView) and a floating copy the list shows at its top
 * once the bar scrolls away (getFloatView). A choice in either retitles both and asks the list to
 * reload with getConditions.
 */
public class DDViewCmpFilterMenu extends DDView {

	private DDFilterHelper mFilterHelper;
	private DDFilterMenuView mMenuView;
	private DDFilterMenuView mFloatView;
	private OnFilterMenuHandle mOnFilterMenuHandle;

	public DDViewCmpFilterMenu(DDViewContext viewContext, DDViewGroup parent, DDNComponentStyleConfig config) {
		super(viewContext, parent, config);
		mFloatView = new DDFilterMenuView(mContext, config.getMappingComponentCfg(mContext), mFilterHelper);
		mFloatView.setVisibility(View.INVISIBLE);
		mFilterHelper.setOnFilterChangedListener(new DDFilterHelper.OnFilterChangedListener() {
			@Override
			public void onFilterChanged() {
				if (mOnFilterMenuHandle != null) {
					mOnFilterMenuHandle.onFilterMenuUpdate();
				}
			}
		});
		DDFilterMenuView.OnFilterMenuClick click = new DDFilterMenuView.OnFilterMenuClick() {
			@Override
			public void onFilterMenuClick(int current) {
				if (mOnFilterMenuHandle != null) {
					mOnFilterMenuHandle.onFilterMenuOpen();
				}
			}
		};
		mMenuView.setOnFilterMenuClick(click);
		mFloatView.setOnFilterMenuClick(click);
	}

	@Override
	protected View onCreateView(Context context) {
		mFilterHelper = new DDFilterHelper();
		mMenuView = new DDFilterMenuView(context, ((DDNComponentStyleConfig) mViewConfig).getMappingComponentCfg(context), mFilterHelper);
		return mMenuView;
	}

	public void setFilters(List<DDFilterBean> filters) {
		// each choice's condition applies to the lists that the filter component targets
		DDComponentConfig componentConfig = mViewContext.getComponentConfig(mViewConfig);
		for (int i = 0; componentConfig != null && filters != null && i < filters.size(); i++) {
			filters.get(i).setTarget(componentConfig.getTargets());
		}
		mFilterHelper.setFilters(filters);
		mMenuView.setFilters(filters);
		mFloatView.setFilters(filters);
	}

	public List<DDConditionBean> getConditions() {
		return mFilterHelper.getConditions();
	}

	public View getFloatView() {
		return mFloatView;
	}

	/**
	 * Shows or hides the floating copy.
	 */
	public void setVisibility(int visibility) {
		mFloatView.setVisibility(visibility);
	}

	public int getFloatFilterVisibility() {
		return mFloatView.getVisibility();
	}

	public void setOnFilterMenuHandle(OnFilterMenuHandle handle) {
		mOnFilterMenuHandle = handle;
	}

	public interface OnFilterMenuHandle {
		void onFilterMenuOpen();

		void onFilterMenuUpdate();
	}
}

/*
 * Filter menu component holding up to two DDFilterMenuView instances, one inside the component and
 * one floating, each built from the component bean's items turned into DDFilterBean objects. Both
 * are registered with a single DDFilterHelper, through which the listener setters, openPanel and
 * getCurrentCondition all go, so the two views share one filter state. The in-component view is
 * made by getComponentView and rebuilt on every setData; the floating one is made only by
 * initView.
 */
package com.alsavo.baseui.component.v2;

import android.view.View;

import com.alsavo.baseui.filter.DDFilterHelper;
import com.alsavo.baseui.filter.IFilterChangeListener;
import com.alsavo.baseui.filter.IOnCmpFilterClickListener;
import com.alsavo.baseui.filter.view.DDFilterMenuView;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选菜单
 */
@Deprecated
public class DDComponentFilterMenu extends DDCmpBaseItem {
	private DDListConfig listConfig;
	/**
	 * Kept so that views created after setOnPanelDismissListener still get the listener.
	 */
	private DDFilterMenuView.OnPanelDismissListener mOnPanelDismissListener;
	private DDFilterHelper mFilterHelper;
	
	public DDComponentFilterMenu(DDViewContext viewContext, DDViewGroup viewGroup, DDViewConfig viewConfig) {
		super(viewContext, viewGroup, viewConfig);
		this.listConfig = listConfig;
		mFilterHelper = new DDFilterHelper();
	}
	
	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);
		update();
	}

	/**
	 * Returns early until getComponentView has made the view; otherwise rebuilds it at the
	 * component width from each cmpItems entry's item.
	 */
	private void update() {
		if (filterMenuView == null) {
			return;
		}
		ArrayList<DDFilterBean> filterBeans = new ArrayList<DDFilterBean>();
		for (DDComponentBean bean : mComponentBean.cmpItems) {
			DDFilterBean filterBean = new DDFilterBean(bean.item);
			filterBeans.add(filterBean);
		}
		filterMenuView.initFilterMenuView(cmpCfg, filterBeans, 0, getWidth());
		filterMenuView.setFilterHelper(mFilterHelper);
	}

	private DDFilterMenuView filterMenuView;

	@Override
	protected View getComponentView() {
		if (filterMenuView == null) {
			filterMenuView = new DDFilterMenuView(mContext);
			filterMenuView.setOnPanelDismissListener(mOnPanelDismissListener);
			mFilterHelper.addFilterView(filterMenuView);
		}
		return filterMenuView;

	}
	
	/**
	 * Only the first call creates the floating view, sized to holdWidth; later calls just set the
	 * helper on it again.
	 */
	public void initView(DDComponentBean filterBeanCmp, int holdWidth) {
		ArrayList<DDFilterBean> filterBeen = new ArrayList<DDFilterBean>();
		for (DDComponentBean bean : filterBeanCmp.cmpItems) {
			DDFilterBean filterBean = new DDFilterBean(bean.item);
			filterBeen.add(filterBean);
		}
		if (filterMenuFloatView == null) {
			filterMenuFloatView = new DDFilterMenuView(mContext);
			filterMenuFloatView.initFilterMenuView(
					cmpCfg, filterBeen,
					1, holdWidth);
			mFilterHelper.addFilterView(filterMenuFloatView);
			filterMenuFloatView.setOnPanelDismissListener(mOnPanelDismissListener);
		}
		filterMenuFloatView.setFilterHelper(mFilterHelper);
	}
	
	/**
	 * Acts only on the floating view, so initView must have run first.
	 */
	public void setVisibility(int visibility) {
		filterMenuFloatView.setVisibility(visibility);
	}

	private DDFilterMenuView filterMenuFloatView;
	
	public DDFilterMenuView getFloatView() {
		return filterMenuFloatView;
	}

	public DDFilterMenuView getCmpView() {
		return filterMenuView;
	}
	
	public void setOnFilteChangerListener(IFilterChangeListener listener) {
		mFilterHelper.setOnFilteChangerListener(listener);
	}
	
	public void setOnCmpFilterClickListener(IOnCmpFilterClickListener listener) {
		mFilterHelper.setOnCmpFilterClickListener(listener);
	}
	
	public void openPanel(DDFilterBean filterBean) {
		mFilterHelper.openPanel(filterBean);
	}
	
	public List<DDConditionBean> getCurrentCondition() {
		return mFilterHelper.getCurrentCondition();
	}
	
	/**
	 * Stores the listener and passes it to whichever of the two views already exists.
	 */
	public void setOnPanelDismissListener(DDFilterMenuView.OnPanelDismissListener listener) {
		mOnPanelDismissListener = listener;
		if (filterMenuView != null) {
			filterMenuView.setOnPanelDismissListener(listener);
		}
		if (filterMenuFloatView != null) {
			filterMenuFloatView.setOnPanelDismissListener(listener);
		}
	}

}

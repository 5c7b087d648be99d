/*
 * Manages up to three extension widgets for a page item: a tile widget, one floating on an index
 * picture, and one floating on the item. Each is built from a componentId through DDComponentUtils
 * and added to the given parent. Re-initialising a slot first detaches that slot's previous view
 * from its parent. setData stores the bean and passes it to every slot that holds a widget.
 */
package com.alsavo.utils.v3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.ui.component.DDComponentWidget;

import java.lang.reflect.InvocationTargetException;

/**
 * 组件可扩展以及扩展方法处理工具，用于页面使用
 */
public class DDExtendUtils {

	// 模板可扩展
	private DDComponentWidget tileComponentWidget;

	// 乱入一句组件，这货是跟随index_pic类型的图片显示在图片上面
	private DDComponentWidget indexPicComponentWidget;

	// 刷入一句组件，这货只显示在item上面，灰常规item
	private DDComponentWidget itemComponentWidget;

	private Context mContext;

	private DDComponentBean mComponentBean;

	public DDExtendUtils(Context context) {
		mContext = context;
	}

	// 根据componentId初始化要显示在非图片模板上的组件
	public void initTileWidget(ViewGroup parentVG, String componentId) {
		if (TextUtils.isEmpty(componentId))
			return;

		// Detaching the old view first stops repeated init calls from stacking widgets in a
		// parent.
		removeWidgetView(tileComponentWidget);

		tileComponentWidget = DDComponentUtils.getComponentWidget(getContext(), componentId);
		parentVG.addView(tileComponentWidget.getView());
		handleTileExtend(parentVG);
	}

	// 处理tile模板可扩展的额外操作
	private void handleTileExtend(ViewGroup parentVG) {
		try {
			// Looked up by reflection. A widget without a public isBottomEmpty method raises
			// NoSuchMethodException, which is printed, and the parent layout is left unchanged.
			Object isBottomEmpty = tileComponentWidget.getClass().getMethod("isBottomEmpty")
					.invoke(tileComponentWidget);
			// true wraps the parent to its content; false makes it match its own parent.
			if ((boolean) isBottomEmpty) {
				// 根据底部是否为空调整布局
				DDViewUtils.requestLayoutViewWrapContent(parentVG);
			} else {
				DDViewUtils.requestLayoutViewMatchParent(parentVG);
			}

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	// 根据componentId初始化要显示在index_pic图片上的组件
	public void initIndexPicFloatWidget(ViewGroup parentVG, String componentId) {
		if (TextUtils.isEmpty(componentId))
			return;
		removeWidgetView(indexPicComponentWidget);
		indexPicComponentWidget = DDComponentUtils.getComponentWidget(getContext(), componentId);
		parentVG.addView(indexPicComponentWidget.getView());
	}

	// 根据componentId初始化要显示在非图片模板上的组件
	public void initItemFloatWidget(ViewGroup parentVG, String componentId) {
		if (TextUtils.isEmpty(componentId))
			return;

		removeWidgetView(itemComponentWidget);

		itemComponentWidget = DDComponentUtils.getComponentWidget(getContext(), componentId);
		parentVG.addView(itemComponentWidget.getView());
	}

	// 更新非图片模板上的组件的data
	public void setData(DDComponentBean componentBean) {
		// Stored first, so each slot below receives this bean.
		mComponentBean = componentBean;

		// 设置各个pattern设定data
		setComponentData(tileComponentWidget);
		setComponentData(indexPicComponentWidget);
		setComponentData(itemComponentWidget);
	}

	// 如果该view本来就存在已添加到Parent的，则先删除
	private void removeWidgetView(DDComponentWidget ddComponentWidget) {
		if (!isNull(ddComponentWidget)) {
			removeViewIfViewParentExist(ddComponentWidget.getView());
		}
	}

	/**
	 * 如果该view本来就存在已添加到Parent的，则先删除
	 */
	private void removeViewIfViewParentExist(View view) {
		// Views without a parent are skipped; the parent is assumed to be a ViewGroup.
		if (!isNull(view) && !isNull(view.getParent())) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * 更新各个WidgetView的data,防止widget为空
	 */
	private void setComponentData(DDComponentWidget ddComponentWidget) {
		// Slots that were never initialised are skipped.
		if (ddComponentWidget != null) {
			ddComponentWidget.setData(mComponentBean);
		}
	}

	private Context getContext() {
		return mContext;
	}

	private boolean isNull(Object object) {
		return object == null;
	}
}

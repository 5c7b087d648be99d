/*
 * Static filters over component config lists. Each one builds and returns a new list and leaves
 * the input untouched. Each returns null for null or empty input, and an empty list when nothing
 * matches.
 */
package com.alsavo.view.page.list;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;

import java.util.List;

public class FilterCmpsHelper {
	/**
	 * 按组件 id 排除组件，histroy 为 0 时只取最后一个组件，为 1 时遍历全部组件
	 */
	static DDViewConfigList filterCmpsByExclude(DDViewConfigList datas, List<String> cmpsId, int histroy) {
		if (datas == null || datas.isEmpty()) {
			return null;
		}
		DDViewConfigList cmpsById = new DDViewConfigList();
		// Mode 0 looks only at the last config, keeping it if it is not a filter menu, not
		// excluded by id and not a detail component. For example, [A,B] with cmpsId [B] gives an
		// empty list in mode 0 and [A] in mode 1. Any other histroy value returns an empty list.
		if (histroy == 0) {
			if (datas.size() > 0) {
				DDViewConfig viewConfig = datas.get(datas.size() - 1);
				if (viewConfig != null && !DDViewContext.isFilterMenu(viewConfig)
						&& (cmpsId == null || !cmpsId.contains(viewConfig.id)) && !viewConfig.isDetail()) {
					cmpsById.add(viewConfig);
					return cmpsById;
				}
			}
		} else if (histroy == 1) {
			for (int i = 0; i < datas.size(); i++) {
				DDViewConfig data = datas.get(i);
				// A null cmpsId excludes nothing.
				if (cmpsId == null || !cmpsId.contains(data.id)) {
					cmpsById.add(datas.get(i));
				}
			}
		}
		return cmpsById;
	}

	/**
	 * 去掉任务类型的组件
	 *
	 * @param datas
	 */
	static DDViewConfigList filterCmpsByTask(DDViewConfigList datas) {
		if (datas == null || datas.isEmpty()) {
			return null;
		}
		DDViewConfigList cmpsById = new DDViewConfigList();
		for (int i = 0; i < datas.size(); i++) {
			// Keeps every config that DDViewContext does not classify as a task-center component.
			if (!DDViewContext.isTaskCenter(datas.get(i))) {
				cmpsById.add(datas.get(i));
			}
		}
		return cmpsById;
	}

	/**
	 * 筛选出详情组件
	 *
	 * @param datas
	 */
	static DDViewConfigList filterCmpsByDetail(DDViewConfigList datas) {
		if (datas == null || datas.isEmpty()) {
			return null;
		}
		DDViewConfigList cmpsById = new DDViewConfigList();
		for (int i = 0; i < datas.size(); i++) {
			DDViewConfig viewConfig = datas.get(i);
			// Configs that are null or have no __meta__ are dropped, not kept.
			if (viewConfig != null && viewConfig.__meta__ != null && viewConfig.__meta__.isDetailComponent) {
				cmpsById.add(viewConfig);
			}
		}
		return cmpsById;
	}

	/**
	 * 剔除筛选组件
	 *
	 * @param datas
	 */
	static DDViewConfigList filterCmpsByFilter(DDViewConfigList datas) {
		if (datas == null || datas.isEmpty()) {
			return null;
		}
		DDViewConfigList cmpsById = new DDViewConfigList();
		for (int i = 0; i < datas.size(); i++) {
			// Keeps every config that DDViewContext does not classify as a filter menu.
			if (!DDViewContext.isFilterMenu(datas.get(i))) {
				cmpsById.add(datas.get(i));
			}
		}
		return cmpsById;
	}
}

package com.alsavo.app.mcbase.common;

import com.alsavo.baseui.listview.ViewHolder;

/**
 * 微求助列表项菜单: share and delete of a row.
 */
public interface OnSeekhelpMenuOperate {

	void onShareClick(ViewHolder holder, Object data);

	void onDeleteClick(ViewHolder holder, Object data);
}

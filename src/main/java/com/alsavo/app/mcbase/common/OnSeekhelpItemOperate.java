package com.alsavo.app.mcbase.common;

import com.alsavo.baseui.listview.ViewHolder;

/**
 * 微求助列表项操作: taps on a topic or comment row, its author, section, praise and comment buttons.
 */
public interface OnSeekhelpItemOperate {

	void onItemClick(ViewHolder holder, Object data);

	void onUserClick(ViewHolder holder, Object data);

	void onSectionClick(ViewHolder holder, Object data);

	void onPraiseClick(ViewHolder holder, Object data);

	void onCommentClick(ViewHolder holder, Object data);
}

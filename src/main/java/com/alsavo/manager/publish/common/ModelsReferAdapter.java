/*
 * Adapter over PublishDetailHelper rows drawn by ModelReferCheck holders. It records selection
 * three ways: in selectedPos, in each helper's selected flag and in the visible icon, and
 * addSelect and removeSelect update all three together. With mode "model_refer_single", a click
 * replaces the previous choice, which lastSelectPos remembers; any other mode toggles the clicked
 * row. setSelectMode must run before setOriSelectedPos, because the latter reads the mode.
 */
package com.alsavo.manager.publish.common;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvTouchAdapter;
import com.alsavo.manager.publish.bean.PublishDetailHelper;

import java.util.HashSet;
import java.util.Iterator;

public class ModelsReferAdapter extends CustomRvTouchAdapter {

	private RecyclerView recyclerView;

	private boolean isSelectSingle = false;
	/**
	 * Holds adapter positions, not item ids.
	 */
	private HashSet<Integer> selectedPos;
	/**
	 * Holds -1 while nothing has been chosen in single mode.
	 */
	private int lastSelectPos = -1;

	public ModelsReferAdapter(RecyclerView recyclerView, CustomRViewDelegate delegate) {
		super(delegate);
		this.recyclerView = recyclerView;
		selectedPos = new HashSet<Integer>();
	}

	public void setSelectMode(String selectMode) {
		isSelectSingle = TextUtils.equals(selectMode, "model_refer_single");
	}

	/**
	 * Returns the live set, so changes made by a caller alter the adapter's selection.
	 */
	public HashSet<Integer> getSelectedPos() {
		return selectedPos;
	}

	public void setOriSelectedPos(HashSet<Integer> ids) {
		if (ids != null && ids.size() > 0) {
			selectedPos.addAll(ids);
			if (isSelectSingle) {
				// 单选
				Iterator<Integer> it = selectedPos.iterator();
				// Takes the first position the HashSet iterates; in single mode one seeded
				// position is expected.
				lastSelectPos = it.next();
			}
		}
	}

	@Override
	public void onBindViewHolder(CustomRViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		// Assumes the delegate builds ModelReferCheck holders for every row.
		final ModelReferCheck item = (ModelReferCheck) holder.getOriHolder();
		// The listener is replaced on each bind, so it always captures the position the row
		// currently shows.
		item.getHolder().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelectSingle) {
					// Example: with row 3 selected, clicking row 5 clears 3 and then selects 5.
					// Clicking row 3 again clears it and re-adds it, so it stays selected.
					if (lastSelectPos >= 0) {
						removeSelect(lastSelectPos);
					}
					addSelect(item, position);
				} else {
					// 多选
					if (selectedPos.contains(position)) {
						removeSelect(position);
					} else {
						addSelect(item, position);
					}
				}
			}
		});
	}

	private void removeSelect(int position) {
		// Returns null when the row is off screen. notifyItemChanged then makes the row rebind
		// later, and setData reads the flag cleared just below.
		CustomRViewHolder lastHolder = (CustomRViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
		if (lastHolder != null) {
			ModelReferCheck lastCheck = (ModelReferCheck) lastHolder.getOriHolder();
			lastCheck.setCheck(false);
		} else {
			notifyItemChanged(position);
		}
		PublishDetailHelper lastDetail = (PublishDetailHelper) getItem(position);
		lastDetail.setSelected(false);
		selectedPos.remove(position);
	}

	private void addSelect(ModelReferCheck item, int position) {
		lastSelectPos = position;
		selectedPos.add(position);
		PublishDetailHelper currentDetail = (PublishDetailHelper) getItem(position);
		currentDetail.setSelected(true);
		item.setCheck(true);
	}

}

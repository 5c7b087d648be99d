/*
 * Backs a RecyclerView with a shared Object list, creates holders through a delegate, and binds
 * each position's item through the holder's wrapped BaseViewHolder. Mutators lock on a private
 * object and call notifyDataSetChanged, so every change redraws the whole list. Click and
 * long-click listeners must be set before rows bind, because they are attached only during
 * binding.
 */
package com.alsavo.manager.base.refreshlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomRvAdapter extends RecyclerView.Adapter<CustomRViewHolder> {
	/** 数据源 */
	protected List<Object> items;
	/** 委派 */
	protected CustomRViewDelegate itemViewDelegate;
	/** item的点击事件 */
	protected OnItemClickListener itemClicker;
	/** item的长点击事件 */
	protected OnItemLongClickListener itemLongClicker;

	/**
	 * Guards reads and writes of items; getItemCount, isEmpty and getList read the list without
	 * taking this lock.
	 */
	private final Object lock = new Object();

	public CustomRvAdapter(CustomRViewDelegate itemViewDelegate) {
		this.itemViewDelegate = itemViewDelegate;
	}

	@Override
	public CustomRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With no delegate this returns null rather than a holder.
		return itemViewDelegate != null ? itemViewDelegate.getItemView() : null;
	}

	@Override
	public void onBindViewHolder(CustomRViewHolder holder, final int position) {
		final BaseViewHolder oriHolder = holder.getOriHolder();
		if (itemClicker != null) {
			oriHolder.getHolder().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener captures the position from bind time, so it points at a
					// different item if rows move without a rebind.
					itemClicker.onItemClick(view, position);
				}
			});
		}

		if (itemLongClicker != null) {
			oriHolder.getHolder().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					itemLongClicker.onItemLongClick(view, position);
					// Returning true consumes the long press, so no click fires after it.
					return true;
				}
			});
		}
		
		oriHolder.setData(position, getItem(position));
	}

	/** 设置点击事件 */
	public void setOnItemClickListener(OnItemClickListener itemClicker) {
		this.itemClicker = itemClicker;
	}

	/** 设置长点击事件 */
	public void setOnItemLongClickListener(OnItemLongClickListener itemLongClicker) {
		this.itemLongClicker = itemLongClicker;
	}

	/**  获取items对象 */
	public Object getItem(int position) {
		synchronized (lock) {
			// On a null list this creates an empty one and returns null instead of throwing.
			if (items == null) {
				items = new ArrayList<>();
				return null;
			}
			return items.get(position);
		}
	}

	/** 删除一个item */
	public void removeItem(Object item) {
		synchronized (lock) {
			if (items != null) {
				items.remove(item);
				this.notifyDataSetChanged();
			}
		}
	}

	/** 更新一个item */
	public void updateItem(int position, Object item) {
		synchronized (lock) {
			// Positions at or past the end are skipped without any update.
			if (items != null && items.size() > position) {
				items.set(position, item);
				this.notifyDataSetChanged();
			}
		}
	}

	/** 更新一个item */
	public void updateItem(Object obj) {
		synchronized (lock) {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					// Only the first element equal to obj is replaced by it, so a caller can store
					// an updated copy that compares equal.
					if (items.get(i).equals(obj)) {
						items.set(i, obj);
						this.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/** 是否有数据（有数据时返回true） */
	public boolean isEmpty() {
		return items != null && items.size() > 0;
	}

	/** 获取list */
	public List<Object> getList() {
		return items;
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	/** item的点击事件 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/** item的长点击事件 */
	public interface OnItemLongClickListener {
		void onItemLongClick(View view, int position);
	}

	/** 刷新列表数据 */
	public void appendData(List<?> list) {
		appendData(list, false);
	}

	/** 刷新列表数据 */
	public void appendData(List<?> list, boolean clear) {
		synchronized (lock) {
			if(items == null){
				items = new ArrayList<>();
			}
			if (clear) {
				items.clear();
			}
			// Example: with 3 items, appendData of two items without clear gives 5, and with clear
			// gives 2.
			items.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/** 清空列表数据 */
	public synchronized void clearData() {
		synchronized (lock) {
			if (items == null) {
				items = new ArrayList<>();
			}
			items.clear();
			this.notifyDataSetChanged();
		}
	}
}

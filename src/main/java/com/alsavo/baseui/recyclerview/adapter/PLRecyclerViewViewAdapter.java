/*
 * Shows the inner adapter's rows unchanged and adds one footer at position inner count while
 * showMore is set and the inner list is not empty. The footer is a TextView whose text follows
 * mState, and every other call, including payload binds and attach or detach, is passed to the
 * inner adapter. An observer on the inner adapter notifies this adapter in turn: range changes
 * pass through with the same positions because inner rows keep their indexes, while inserts,
 * removals and moves become full refreshes because they can make the footer appear, vanish or
 * shift.
 */
package com.alsavo.baseui.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.PLRecyclerViewLayout;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.List;

/**
 * Wraps a list adapter and, while more pages can be loaded, adds a footer row that shows the
 * load-more state (PLRecyclerViewLayout.STATE_*).
 */
public class PLRecyclerViewViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * An inner view type equal to this value would be taken for the footer.
	 */
	public static final int ITEM_TYPE_FOOTER = 0x7FFFFFFB;
	private final Context mContext;
	private final RecyclerView.Adapter mInnerAdapter;
	private boolean mShowMore;
	private int mState = PLRecyclerViewLayout.STATE_SUCCESS;

	public PLRecyclerViewViewAdapter(Context context, RecyclerView.Adapter adapter) {
		mContext = context;
		mInnerAdapter = adapter;
		mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart, itemCount);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				notifyItemRangeChanged(positionStart, itemCount, payload);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		});
	}

	public void setShowMore(boolean showMore) {
		// Refreshes only on a real change, since the row count changes with it.
		if (mShowMore != showMore) {
			mShowMore = showMore;
			notifyDataSetChanged();
		}
	}

	public void setState(int state) {
		mState = state;
		// With no footer there is nothing to rebind; with one it is the last row, so 10 inner rows
		// put it at position 10 out of 11.
		if (isShowFooter()) {
			notifyItemChanged(getItemCount() - 1);
		}
	}

	public int getState() {
		return mState;
	}

	private boolean isShowFooter() {
		// An empty inner list never gets a footer, so an empty page shows no load-more text.
		return mShowMore && mInnerAdapter.getItemCount() > 0;
	}

	private boolean isFooter(int position) {
		return isShowFooter() && position == mInnerAdapter.getItemCount();
	}

	@Override
	public int getItemCount() {
		return mInnerAdapter.getItemCount() + (isShowFooter() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return isFooter(position) ? ITEM_TYPE_FOOTER : mInnerAdapter.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == ITEM_TYPE_FOOTER) {
			TextView footer = new TextView(mContext);
			footer.setGravity(Gravity.CENTER);
			footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(40)));
			return DDRViewHolder.createViewHolder(footer);
		}
		return mInnerAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isFooter(position)) {
			TextView footer = (TextView) holder.itemView;
			// STATE_SUCCESS and any state not matched here show the pull-up prompt.
			if (mState == PLRecyclerViewLayout.STATE_LOADING) {
				footer.setText("加载中...");
			} else if (mState == PLRecyclerViewLayout.STATE_ERROR) {
				footer.setText("加载失败，上拉重试");
			} else {
				footer.setText("上拉加载更多");
			}
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			// In a staggered grid the footer spans every column instead of sitting in one.
			if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
			return;
		}
		mInnerAdapter.onBindViewHolder(holder, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		// The footer always gets a full bind; for inner rows an empty payload list also means a
		// full bind.
		if (isFooter(position) || payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			mInnerAdapter.onBindViewHolder(holder, position, payloads);
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		// Footer holders are made here, not by the inner adapter, so its attach and detach
		// callbacks never see them.
		if (holder.getItemViewType() != ITEM_TYPE_FOOTER) {
			mInnerAdapter.onViewAttachedToWindow(holder);
		}
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		if (holder.getItemViewType() != ITEM_TYPE_FOOTER) {
			mInnerAdapter.onViewDetachedFromWindow(holder);
		}
	}
}

/*
 * Forwards every adapter call to the inner adapter and mirrors its change notifications, so the
 * pager sees the same positions, view types and ids. The only thing it adds is in binding: after
 * the inner adapter binds a holder, applyEdgeMargins rewrites that holder's horizontal margins
 * when the pager centres its items. getInnerAdapter gives callers back the wrapped adapter.
 */
package com.alsavo.baseui.recycleviewpager;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps the adapter given to DDRecyclerViewPager. When the pager centres its items, the first and
 * last items get the pager's display padding as outer margin, so they can sit in the middle too.
 */
public class DDRecyclerViewPagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	private final DDRecyclerViewPager mViewPager;
	private final RecyclerView.Adapter<VH> mAdapter;

	public DDRecyclerViewPagerAdapter(DDRecyclerViewPager viewPager, RecyclerView.Adapter<VH> adapter) {
		mViewPager = viewPager;
		mAdapter = adapter;
		// The ids must behave the same as the inner adapter's, because getItemId forwards to it.
		// This runs in the constructor, before this adapter has any observer.
		setHasStableIds(mAdapter.hasStableIds());
		// Relays each inner change to this adapter's own observers at the same positions.
		mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart, itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart, itemCount);
			}

			// A move is passed on as a full data change, so every visible row is bound again and
			// gets its edge margins again.
			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		});
	}

	public RecyclerView.Adapter<VH> getInnerAdapter() {
		return mAdapter;
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return mAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		mAdapter.onBindViewHolder(holder, position);
		// Runs after the inner bind, so it overrides any horizontal margins the inner adapter set.
		applyEdgeMargins(holder, position);
	}

	@Override
	public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
		mAdapter.onBindViewHolder(holder, position, payloads);
		applyEdgeMargins(holder, position);
	}

	/**
	 * Middle positions are reset to 0 because holders are recycled; otherwise a holder once bound
	 * at position 0 would keep its margin. Example: with 3 items and padding 40, position 0 gets
	 * left 40, position 2 gets right 40, and position 1 gets none. A single item gets both. A
	 * negative padding counts as 0. When not centring, the margins are left untouched.
	 */
	private void applyEdgeMargins(VH holder, int position) {
		if (!mViewPager.isCenterScreen()) {
			return;
		}
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
		int padding = Math.max(mViewPager.getDisplayPadding(), 0);
		mlp.leftMargin = position == 0 ? padding : 0;
		mlp.rightMargin = position == getItemCount() - 1 ? padding : 0;
		// Setting the params again requests a layout, so the changed margins take effect.
		holder.itemView.setLayoutParams(mlp);
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public int getItemCount() {
		return mAdapter.getItemCount();
	}

	@Override
	public void onViewAttachedToWindow(VH holder) {
		mAdapter.onViewAttachedToWindow(holder);
	}

	@Override
	public void onViewDetachedFromWindow(VH holder) {
		mAdapter.onViewDetachedFromWindow(holder);
	}

	@Override
	public void onViewRecycled(VH holder) {
		mAdapter.onViewRecycled(holder);
	}
}

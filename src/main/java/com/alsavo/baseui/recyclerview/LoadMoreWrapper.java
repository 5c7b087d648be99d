/*
 * Wraps another RecyclerView adapter to add load-more on scroll. Counts, view types and binding
 * all pass through to the inner adapter, which also decides where a footer goes by reporting
 * ITEM_TYPE_LOAD_MORE_VIEW for that position. On attach a scroll listener is registered. When it
 * fires, onLoadMore is called and further calls are blocked until loadMoreComplete clears
 * isLoadingMore.
 */
package com.alsavo.baseui.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.utils.DDScreenUtils;

import java.util.List;

@Deprecated
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "LoadMoreWrapper";
	/**
	 * onCreateViewHolder builds the footer for this type; the wrapper adds no position of its own
	 * for it.
	 */
	public static final int ITEM_TYPE_LOAD_MORE_VIEW = 0x7FFFFFFC;
	private Context mContext;
	private LoadMoreScrollListener mLoadMoreScrollListener;

	private View mLoadMoreView;
	private View mEmptySpaceView;
	private View mNoMoreView;
	private int mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
	private Drawable mFooterBg = new ColorDrawable(Color.parseColor("#cecece"));
	private RecyclerView mRecyclerView;
	private boolean isLoadError = false;
	private boolean isHaveStatesView = true;
	private boolean isLoadingMore = false;

	private RecyclerView.Adapter mInnerAdapter;
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * 条目是否是可缓存的条目
	 */
	private boolean mayCache = true;

	public LoadMoreWrapper(Context context, RecyclerView.Adapter adapter) {
		mContext = context;
		mInnerAdapter = adapter;
		mLoadMoreScrollListener = new LoadMoreScrollListener() {
			@Override
			public void loadMore() {
				loadMoreSafely();
			}
		};
	}

	/**
	 * All four guards must pass: a listener is set, the states view is on, no load is running and
	 * no error was recorded.
	 */
	private void loadMoreSafely() {
		// 真正加载更多的方法
		if (mOnLoadMoreListener != null && isHaveStatesView && !isLoadingMore && !isLoadError) {
			// The flag is set before calling out, so a listener that finishes at once and calls
			// loadMoreComplete leaves it cleared rather than stuck true.
			setLoadingMore();
			mOnLoadMoreListener.onLoadMore();
		}
	}

	private void setLoadingMore() {
		isLoadingMore = true;
	}

	/**
	 * Ends the load that onLoadMore started, so the next scroll to the end loads more again.
	 */
	public void loadMoreComplete() {
		isLoadingMore = false;
	}

	private void checkIfLoadMoreImmediately() {
		int currentAllItemHeight = 0;
		// Needs mRecyclerView, which is set only in onAttachedToRecyclerView. Example: an 800px
		// list whose children are 300px and 300px sums to 600, so mayCache turns false.
		for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
			View childAt = mRecyclerView.getChildAt(i);
			currentAllItemHeight += childAt.getHeight();
		}
		DDLog.d(TAG, "parent height >>> ", mRecyclerView.getHeight(), " item sum height >>> ", currentAllItemHeight);
		if ((mRecyclerView.getHeight() > currentAllItemHeight) && mayCache) {
			mayCache = false;
		}

	}

	/**
	 * Id given to the footer text so the spinner can be placed LEFT_OF it.
	 */
	@IdRes
	private static final int TXT_ID = 233;

	/**
	 * A new footer view is built for each holder, 40dp tall with a 30dp spinner 4dp left of the
	 * text. The background is rechecked on each call, so a later setFooterBg applies.
	 */
	private RecyclerView.ViewHolder getLoadMoreViewHolder() {
		mLoadMoreView = null;
		if (mLoadMoreView == null) {
			RelativeLayout root = new RelativeLayout(mContext);
			root.setBackground(mFooterBg);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			TextView t = new TextView(mContext);
			t.setId(TXT_ID);
			t.setText("加载中...");
			root.addView(t, lp);
			ProgressBar p = new ProgressBar(mContext);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DDScreenUtils.dpToPx(30),
					DDScreenUtils.dpToPx(30));
			lp1.rightMargin = DDScreenUtils.dpToPx(4);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			lp1.addRule(RelativeLayout.LEFT_OF, TXT_ID);
			root.addView(p, lp1);
			root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(40)));
			mLoadMoreView = root;
		}
		checkIfFooterBgChanged();
		return DDRViewHolder.createViewHolder(mLoadMoreView);
	}

	private void checkIfFooterBgChanged() {
		if (mLoadMoreView != null) {
			// Compares by reference, so only a new drawable object from setFooterBg triggers a
			// reset.
			if (mLoadMoreView.getBackground() != mFooterBg) {
				mLoadMoreView.setBackground(mFooterBg);
			}
		}
		if (mEmptySpaceView != null) {
			if (mEmptySpaceView.getBackground() != mFooterBg) {
				mEmptySpaceView.setBackground(mFooterBg);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The result is discarded, but the cast requires the inner adapter to be a
		// DDComponentRVAdapter, or ClassCastException is thrown.
		DDComponentRVAdapter.class.cast(mInnerAdapter).getItem(position);// item可为空
		return mInnerAdapter.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == ITEM_TYPE_LOAD_MORE_VIEW ? getLoadMoreViewHolder() : mInnerAdapter.onCreateViewHolder(parent,
				viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		mInnerAdapter.onBindViewHolder(holder, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		DDLog.e("FLJ", "包裹类onBindViewHolder 3参数" + payloads.isEmpty());
		// Forwarding the payloads lets the inner adapter do partial updates, such as the last-row
		// refresh that DDComponentRVAdapter sends.
		mInnerAdapter.onBindViewHolder(holder, position, payloads);
	};

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		// Paired with the removal in onDetachedFromRecyclerView; mRecyclerView stays set after
		// detach.
		recyclerView.addOnScrollListener(mLoadMoreScrollListener);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		recyclerView.removeOnScrollListener(mLoadMoreScrollListener);
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		mInnerAdapter.onViewAttachedToWindow(holder);
		// When the states view is on, the last position is made to span all columns of a staggered
		// grid; other kinds of layout params are left as they are.
		if (holder.getLayoutPosition() == getItemCount() - 1 && isHaveStatesView) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
				p.setFullSpan(true);
			}
		}
	}

	@Override
	public int getItemCount() {
		// No extra footer row is added; the count equals the inner adapter's.
		int itemCount = mInnerAdapter.getItemCount();
		return itemCount;
	}

	public void setFooterBg(Drawable drawable) {
		// Footers already built keep the drawable they were given; the next footer created uses
		// this one.
		mFooterBg = drawable;
	}

	public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
		return this;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}

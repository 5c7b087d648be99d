/*
 * Page presenter that shows parsed components as flippable pages inside a pull-to-refresh
 * container. getPageView builds the view tree and wires the listeners, and initPage applies the
 * margins and starts the first load. Pulling down reloads from the start with loadData(true), and
 * pulling up loads more with loadData(false). The presenter's progress, success and error
 * callbacks drive the cover layer's loading, empty and failure states and refresh the adapter. The
 * adapter reads its count and page data from mPageCmpsParser, which it shares with the base class.
 */
package com.alsavo.ui.flipboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.container.DDComponentAdapter;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.flip.FlipViewController;
import com.alsavo.baseui.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alsavo.baseui.handmark.pulltorefresh.library.PullToRefreshFlipViewPager;
import com.alsavo.baseui.page.DDPagePresenter;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class DDPageFlipboard extends DDPagePresenter implements
		com.alsavo.baseui.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<FlipViewController> {
	private FrameLayout viewRoot;
	private DDCoverLayer mCoverLayer;
	private MyAdapter mAdapter;
	private FlipViewController mFlipViewController;
	private PullToRefreshFlipViewPager mViewPager;

	public DDPageFlipboard(DDViewContext vContext, DDViewGroup parent, DDConfigPageFlipboard configPage) {
		super(vContext, parent, configPage);
	}

	@Override
	public void initPage() {
		super.initPage();
		// Without a page config, no padding is applied and no data is loaded.
		if (mViewConfig == null)
			return;
		DDMargins margins = super.getMargins();
		if (margins != null) {
			viewRoot.setPadding(margins.getLeft(), margins.getTop(),
					margins.getRight(), margins.getBottom());
		}
		// true requests a refresh from the first page rather than an extra page.
		loadData(true);
	}

	@Override
	protected View getPageView(Context context) {
		FrameLayout view = (FrameLayout) View.inflate(context,
				R.layout.dd_container_flipboard, null);
		mViewPager = (PullToRefreshFlipViewPager) view.findViewById(R.id.ptr_viewpager);
		mCoverLayer = (DDCoverLayer) view.findViewById(R.id.coverlayer_layout);
		mFlipViewController = new FlipViewController(mContext);
		mFlipViewController.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
		mViewPager.setOnRefreshListener(this);
		mFlipViewController = mViewPager.getRefreshableView();

		mAdapter = new MyAdapter();
		mFlipViewController.setAdapter(mAdapter);

		// A single listener serves both the failure state and the empty state, so tapping either
		// one retries a full reload.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true);
			}
		};
		mCoverLayer.setProgressBarColor(DDThemeColorUtils.getThemeColor());
		mCoverLayer.setFailureClickLisntener(l);
		mCoverLayer.setEmptyClickListener(l);
		// Kept so that initPage can pad the root by the page margins.
		viewRoot = view;
		return view;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<FlipViewController> refreshView) {
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(
			com.alsavo.baseui.handmark.pulltorefresh.library.PullToRefreshBase<FlipViewController> refreshView) {
		loadData(false);
	}

	@Override
	protected void progress() {
		mCoverLayer.showLoading();
	}

	@Override
	protected void success(boolean isRefresh, DDPageCmpsParser cmpsParser) {
		mCoverLayer.hideAll();
		// A load-more that returns no items only shows a toast and leaves the adapter untouched;
		// any other result refreshes the pages.
		if (!isRefresh && cmpsParser.getItemCount() == 0) {
			DDToast.showToast(mContext, "没有更多数据");
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Ends the pull animation in both branches.
		mViewPager.onRefreshComplete();
		// Checked after the update, so an empty first load shows the empty state instead of a
		// blank flipper.
		if (mAdapter.getCount() == 0)
			mCoverLayer.showEmpty();
	}

	@Override
	protected void error(NetCode code) {
		mViewPager.onRefreshComplete();
		// The failure screen appears only when nothing has loaded yet; pages that are already
		// shown stay visible after an error.
		if (mPageCmpsParser.getItemCount() == 0)
			mCoverLayer.showFailure();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarded so that the flip controller resumes and pauses together with the page.
		mFlipViewController.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mFlipViewController.onPause();
	}

	/**
	 * Builds each page from mPageCmpsParser. A view holder is created only when no recycled view
	 * is passed in, and it is stored in the view's tag for reuse.
	 */
	private class MyAdapter extends DDComponentAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View viewPosition = convertView;
			DDViewCmp viewHolder;
			if (viewPosition == null) {
				viewHolder = (DDViewCmp) mPageCmpsParser.getViewHolder(mViewContext, DDPageFlipboard.this, position);
				viewPosition = viewHolder.getView();
				viewPosition.setTag(viewHolder);
			} else {
				viewHolder = (DDViewCmp) viewPosition.getTag();
			}
			if (viewHolder != null) {
				// Uses the pull-to-refresh view's width, so each page spans the flipper.
				viewHolder.setWidth(mViewPager.getWidth());
				mPageCmpsParser.setData(position, viewHolder);
			}

			return viewPosition;
		}

		@Override
		public int getCount() {
			// Returns zero before the parser exists, so the flipper shows no pages.
			if (mPageCmpsParser == null)
				return 0;
			return mPageCmpsParser.getItemCount();
		}

	}

}

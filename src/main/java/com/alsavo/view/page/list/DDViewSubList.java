/*
 * A list view group that turns configured components into RecyclerView rows through a
 * DDPageCmpsParser, loads their data through SubListRequestHelper, and keeps the adapter, sticky
 * headers, filter menu, cache and load-more state in step. The constructor wires these parts
 * together, adds detail rows from the context's content bean, then starts the first load. A load
 * runs from onLoadData or loadData, through an optional permission check, into loadViewData and
 * classifyRequest. Results come back through the SubListRequestCallback built in
 * createSubListRequestHelper. Task-center requests share the helper's request counters, so the
 * cover or failure view appears only when every counted request has finished. Scroll and size
 * events from the enclosing page are turned into RecyclerView scrolls and extra top padding.
 */
package com.alsavo.view.page.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.parse.base.IPageCmpsParser;
import com.alsavo.baseui.parse.base.PageCmpDataChangeListener;
import com.alsavo.baseui.recyclerview.DDLinearLayoutManager;
import com.alsavo.baseui.recyclerview.DDStaggeredGridLayoutManager;
import com.alsavo.baseui.recyclerview.RecyclerViewLayout;
import com.alsavo.baseui.recyclerview.decoration.LeftRightMarginItemDecoration;
import com.alsavo.baseui.recyclerview.decoration.MarginableDividerDecoration;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.baseui.utils.ExpandController;
import com.alsavo.baseui.utils.RecyclerPoolProvider;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.interfaces.ILoadCacheDataListener;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.event.OnEventScroller;
import com.alsavo.event.OnEventSizeChange;
import com.alsavo.presenter.DDDataMonitor;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;
import com.alsavo.view.page.list.core.view.adapter.DDCoreListAdapter;
import com.alsavo.view.page.list.filter.DDViewCmpFilterMenu;
import com.alsavo.view.page.list.interfaces.DDFilterViewInterface;
import com.alsavo.view.page.list.present.FilterViewPresent;
import com.alsavo.view.page.list.sticky.DDStickyHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDViewSubList extends DDViewGroup implements DataLoadListener<RecyclerViewLayout>, OnEventScroller, OnEventSizeChange, IPageCmpsParser, PageCmpDataChangeListener,
		ExpandController, RecyclerPoolProvider, DDFilterViewInterface {
	/**
	 * Extra condition that getConditions appends after the filter menu's conditions, only when
	 * both the option and its condition are non-null.
	 */
	private DDOptionsBean option;
	private static String TAG = "DDViewSubList";
	/**
	 * Set by createLayoutManger: false when any component's view is "ListUI3", true otherwise; it
	 * is passed to the adapter.
	 */
	private boolean mIsLinearLayoutManager;

	private SubListRequestHelper mSubListRequestHelper;

	@Nullable
	private DDViewCmpFilterMenu mViewCmpFilterMenu;
	@Nullable
	private DDViewConfig mFilterMenuViewConfig;

	/**
	 * Adapter position of the filter menu row, or -1 until a successful or cached result is
	 * handled while a filter config is bound. The filter click and scroll code subtract the first
	 * visible position from it.
	 */
	private int filterMenuIndex = -1;

	private DDCacheHelper cacheHelper;
	private FilterViewPresent filterViewPresent;
	private String cacheKey;

	/**
	 * Together with isNeedRefreshDelay this is a one-slot queue. A refresh that arrives while a
	 * load runs only sets the delay flag. The success, error and permission-error paths clear this
	 * flag and then run loadData(true) once, so several early refreshes collapse into one.
	 */
	private boolean isLoadDataProcess = false;
	private boolean isNeedRefreshDelay = false;

	private DDStickyHelper mStickyHelper;
	protected FrameLayout root;
	private DDConfigPageList mPageConfig;
	private DDViewConfigList mComponents;
	private DDPageCmpsParser mPageCmpsParser;
	private RecyclerViewLayout mRecyclerViewLayout;
	private DDCoreListAdapter mAdapter;
	// 滑动事件处理
	private SubListScrollerListener mSubListScrollerListener;
	/**
	 * Last height handled by onSizeChanged, starting at 0. It lets the previous height be taken
	 * back out of the top padding.
	 */
	private int oldh;

	/**
	 * Set at the end of the constructor so that the first onResume does not reload task data.
	 */
	private boolean isFirstLoad;
	// 每个可展开组件共用的 RecycledViewPool
	private ArrayMap<String, RecyclerView.RecycledViewPool> mRVPoolRepo = new ArrayMap<>();

	/**
	 * Runs after triggerLoadMore's delay and does nothing while a load-more is running.
	 * Component-level load-more is checked before page-level load-more. The page-level case
	 * re-enters this view through the data load listener with isRefresh false. The loading flag is
	 * set before the request, so a second queued run finds it set and returns.
	 */
	private Runnable loadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mRecyclerViewLayout.IsLoadingMore()) {
				if (mRecyclerViewLayout.getCanLoadMoreCMp()) {
					// 加载更多数据
					mRecyclerViewLayout.setIsLoadingMore(true);
					mPageCmpsParser.loadMoreAction();
				} else if (mRecyclerViewLayout.getCanLoadMore()) {
					// 加载更多数据
					mRecyclerViewLayout.setIsLoadingMore(true);
					mRecyclerViewLayout.getDataLoadListener().onLoadData(mRecyclerViewLayout, false);
				}
			}
		}
	};

	@Nullable
	private DDPage mViewPage;

	/**
	 * Order matters here. mPageConfig must be set before createLayoutManger reads it. The parser,
	 * layout and adapter must exist before the helpers that receive them, and all helpers must
	 * exist before autoLoad can start a request.
	 */
	public DDViewSubList(DDViewContext viewContext, DDViewGroup parent, DDConfigPageList config) {
		super(viewContext, parent, config);
		mViewPage = getPage();

		mPageConfig = config;
		mComponents = mPageConfig.getCommonConfig();
		mPageCmpsParser = new DDPageCmpsParser(mViewContext, mComponents);
		mPageCmpsParser.setIPageCmpsParser(this);
		// createLayoutManger also fixes mIsLinearLayoutManager, which the adapter below needs.
		mRecyclerViewLayout = new RecyclerViewLayout(mContext, createLayoutManger());
		// The view's margins become padding on the list, and onSizeChanged later adds to that top
		// padding.
		DDMargins margins = super.getMargins();
		if (margins != null) {
			mRecyclerViewLayout.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
		}
		configDivider();
		// Creates mSubListScrollerListener, which onScrollTo and the filter click code use later.
		addCallbackOnActionBar();
		mRecyclerViewLayout.setDataLoadListener(this);
		mRecyclerViewLayout.setRefreshEnable(mPageConfig.isSupportPullRefresh());
		mRecyclerViewLayout.setProgressBarColor(getThemeColor());
		mRecyclerViewLayout.setThemeColor(getThemeColor());
		mAdapter = new DDCoreListAdapter(mIsLinearLayoutManager,
				mViewContext, mPageCmpsParser, mRecyclerViewLayout, this);
		mRecyclerViewLayout.setAdapter(mAdapter);
		root.addView(mRecyclerViewLayout);

		createSubListRequestHelper();
		initCacheHelper();
		initPresent();
		// The sticky helper is given the top offset from getTopExtra and the same parser as the
		// adapter, so sticky positions match adapter positions.
		mStickyHelper = new DDStickyHelper(mComponents, root, mViewContext,
				this, getTopExtra(), mRecyclerViewLayout.getRecyclerView(), mPageCmpsParser);
		mRecyclerViewLayout.setSimpleUIHandler(mStickyHelper);
		mStickyHelper.initStickyCmps();
		// Detail rows are appended from the content bean before any network request is started.
		initDetail();
		autoLoad();
		isFirstLoad = true;
	}


	private void initCacheHelper() {
		cacheHelper = new DDCacheHelper(mComponents, mPageCmpsParser, mViewContext, this);
	}

	private void initPresent() {
		filterViewPresent = new FilterViewPresent(this);
	}

	/**
	 * With network and pull-to-refresh support (or no page config), a page with a filter menu
	 * skips the load here and waits for the filter data. A page without one starts the layout's
	 * auto-load. Without network, or with pull-to-refresh off, onLoadData runs directly as a
	 * refresh, whether or not a filter exists.
	 */
	private void autoLoad() {
		boolean isHasFilter = loadFilterMenu();
		// 若有Menu,不执行首次加载，而是menu加载完成后执行首次加载
		if (DDSystemUtils.isNetworkAvailable(DDApplication.getApp()) &&
				((mPageConfig == null || mPageConfig.isSupportPullRefresh()))) {
			if (!isHasFilter) {
				mRecyclerViewLayout.autoLoad();
			}
		}else{
			onLoadData(mRecyclerViewLayout, true);
		}
	}

	@Override
	protected View onCreateView(Context context) {
		root = new FrameLayout(context);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 首次 onResume 不处理，之后返回时重新加载任务中心数据
		if (!isFirstLoad && TaskCmpHelper.containsTaskViewConfig(mComponents)) {
			loadTask();
		}

		if (isFirstLoad) isFirstLoad = false;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The top padding grows by the new height. If the stored height matches oldh, that old
		// height is subtracted, so it is replaced rather than added twice. Example: top padding
		// 10, then h=100 with oldh=0 gives 110; then h=150 with oldh=100 gives 110+150-100=160. An
		// unchanged height returns early.
		if (h == this.oldh) {
			return;
		}
		int offleft = mRecyclerViewLayout.getPaddingLeft();
		int offright = mRecyclerViewLayout.getPaddingRight();
		int offbottom = mRecyclerViewLayout.getPaddingBottom();
		int offtop = mRecyclerViewLayout.getPaddingTop() + h;
		if (this.oldh == oldh) {
			offtop = offtop - oldh;
		}
		this.oldh = h;
		mRecyclerViewLayout.setPadding(offleft, offtop, offright, offbottom);
	}

	@Override
	public boolean onScrollTo(float dx, float dy) {
		// -dy is treated as the absolute target scroll position. Example: dy=-300 with current
		// scrollY 100 gives an offset of 200, so the list ends at 300.
		int offset = -(int) dy - mSubListScrollerListener.getScrollY(mRecyclerViewLayout.getRecyclerView());
		mRecyclerViewLayout.getRecyclerView().scrollBy(0, offset);
		int scrollRange = mRecyclerViewLayout.getRecyclerView().computeVerticalScrollRange();
		int extent = mRecyclerViewLayout.getRecyclerView().computeVerticalScrollExtent();
		int offsetY = mRecyclerViewLayout.getRecyclerView().computeVerticalScrollOffset();
		// The maximum scroll offset. Reaching it means the list is at its bottom, and the page is
		// then told to scroll to that range.
		int range = scrollRange - extent;
		if (offsetY >= range) {
			// 已滚动到底，交由Page处理
			if (mViewPage != null) {
				mViewPage.onEventScroll(mViewPage, 0, range);
			}
		}
		return false;
	}

	@Override
	public boolean onMove(float dx, float dy) {
		// Relative move: dy is applied as is. A zero offset is skipped.
		int offset = (int) dy;
		if (offset != 0) {
			mRecyclerViewLayout.getRecyclerView().scrollBy(0, offset);
		}
		return false; // 不消耗消息
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The fling velocity is negated and used directly as a pixel distance for a smooth scroll.
		mRecyclerViewLayout.getRecyclerView().smoothScrollBy(0, -(int) velocityY);
		return false; // 不消耗消息
	}

	/* 分割线  */
	private void configDivider() {
		mRecyclerViewLayout.addItemDecoration(new MarginableDividerDecoration(mContext));
		mRecyclerViewLayout.addItemDecoration(new LeftRightMarginItemDecoration());
	}

	private RecyclerView.LayoutManager createLayoutManger() {
		// Linear by default. A single "ListUI3" component switches the whole list to a two-column
		// vertical staggered grid.
		mIsLinearLayoutManager = true;
		if (mPageConfig != null && mPageConfig.components != null) {
			for (int i = 0; i < mPageConfig.components.size(); i++) {
				if (TextUtils.equals(mPageConfig.components.get(i).view, "ListUI3")) {
					mIsLinearLayoutManager = false;
					break;
				}
			}
		}
		if (mIsLinearLayoutManager) {
			DDLinearLayoutManager layoutManager = new DDLinearLayoutManager(mContext);
			layoutManager.setRecycleChildrenOnDetach(true);
			return layoutManager;
		} else {
			return new DDStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		}
	}

	public void setOption(DDOptionsBean option) {
		this.option = option;
	}

	public void setRefreshEnable(boolean enable) {
		mRecyclerViewLayout.setRefreshEnable(enable);
	}

	private void initDetail() {
		// For each detail config that accepts the content bean, the bean is wrapped in a
		// DDComponentBean and appended. The list is redrawn only if at least one row was added.
		// Nothing happens without components or a content bean.
		if (mComponents != null && !mComponents.isEmpty()) {
			DDContentBean item = mViewContext.getContentBean();
			if (item == null) {
				return ;
			}
			boolean containDetail = false;
			for (int i=0; i<mComponents.size(); i++) {
				DDViewConfig viewConfig = mComponents.get(i);
				if (viewConfig != null && viewConfig.isDetail()
						&& viewConfig.uiControlView(mViewContext, item)) {
					DDComponentBean bean = new DDComponentBean();
					bean.item = item;
					mPageCmpsParser.appendData(mViewContext, this, viewConfig, bean);
					containDetail = true;
				}
			}

			if (containDetail) {
				mRecyclerViewLayout.refreshComplete();
				mRecyclerViewLayout.updateCover();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/*返回值：是否发起了任务中心请求*/
	private boolean loadTaskCenter(JSONArray resourceIds, final List<DDViewConfig> viewConfigs) {
		if (resourceIds == null || resourceIds.length() == 0 || viewConfigs == null || viewConfigs.size() == 0) {
			return false;
		}
		// The loading view is shown only for an empty list, so existing rows stay visible during a
		// task refresh.
		if (mAdapter.getItemCount() == 0) {
			mRecyclerViewLayout.showLoading();
		}

		mSubListRequestHelper.increaseRequestCount();

		DDContentsRest.getTaskList(resourceIds, new ObjectRCB<JSONArray>() {
			@Override
			public void onSuccess(JSONArray res) {
				mSubListRequestHelper.increaseRequestFinishCount();
				
				mPageCmpsParser.parseTaskData(res, viewConfigs);

				mStickyHelper.initStickyPostions();
				mAdapter.notifyDataSetChanged();
				mRecyclerViewLayout.refreshComplete();
				lastRequestUpdateCover(true);
			}

			@Override
			public void onError(NetCode netCode) {
				mSubListRequestHelper.increaseRequestFinishCount();
				
				mRecyclerViewLayout.refreshComplete();
				lastRequestUpdateCover(false);
			}
		});

		return true;
	}

	private void lastRequestUpdateCover(boolean success) {
		// Acts only once every counted request has finished, and then only the outcome of the last
		// one to finish decides. A failed earlier request followed by a successful last one still
		// shows the cover.
		if (mSubListRequestHelper.requestsAllFinished()) {
			if (success) {
				mRecyclerViewLayout.updateCover();
			} else {
				mRecyclerViewLayout.showFailure();
			}
		}
	}

	private void lastRequestUpdatePage(boolean isRefreshRequest) {
		mSubListRequestHelper.lastRequestUpdatePage(isRefreshRequest);
	}

	private void dispatchCreateViewCmpFilterMenu(DDViewCmpFilterMenu viewCmpFilterMenu) {
		// The adapter and the sticky helper receive the same menu instance, so the inline row and
		// the floating view share one state.
		mAdapter.setmViewCmpFilterMenu(viewCmpFilterMenu);
		mStickyHelper.setmViewCmpFilterMenu(viewCmpFilterMenu);
	}

	// region Filter相关

	@Override
	public void checkFilterViewAndUpdateConfigList(DDViewConfig viewConfig) {
		// When no menu view exists, the filter config is dropped from the components so it is not
		// rendered as a row.
		if (mViewCmpFilterMenu == null) {
			mComponents.remove(viewConfig);
		}
	}

	/**
	 * @return true if has filterMenu
     */
	private boolean loadFilterMenu() {
		// Only starts fetching filter data. The first list load for a filtered page is left to
		// that flow, as autoLoad expects.
		boolean isHasFilter = filterViewPresent.isHasFilterView();
		if (isHasFilter) {
			filterViewPresent.fetchFilterData();
		}
		return isHasFilter;
	}

	@Override
	public void updateFilterMenuCacheKey(String cacheKey) {
		cacheHelper.setmFilterMenuCacheKey(cacheKey);

	}

	public JSONArray getParams(DDViewConfigList components, int page, boolean needRefresh, DDDataSource dataSource) {
		// mViewPage is used here without a null check.
		Map<String, List<DDConditionBean>> pageConditions = mViewPage.getPageConditions();
		JSONArray params = null;
		// Without components, params come only from the outside API, and only when a data source
		// and own components exist. Otherwise null is returned.
		if (components == null || components.isEmpty()) {
			if (dataSource != null && mComponents != null && mComponents.size() > 0) {
				params = mViewContext.getOutApiComponentParams(needRefresh);
			}
		} else {
			List<DDConditionBean> conditionList = getConditions();
			// Paging is requested only if the last view supports load-more, the page config allows
			// it, and the last config is not an outside-API one.
			boolean canLoadMore =
					mPageCmpsParser.lastViewSupportLoadMore()
							&& mPageConfig.isPageCanLoadMore()
							&& !mSubListRequestHelper.isLastConfigOutAPI();
			params = mViewContext.getComponentParams(components,
					pageConditions, conditionList,
					canLoadMore,
					page > 1, needRefresh);
			if (params != null && dataSource != null) {
				JSONObject detailParams = mViewContext.getOutApiDetailParams(needRefresh);
				if (detailParams != null) {
					params.put(detailParams);
				}
			}
			// region pageCondition监控
			List<String> pageKeys = mViewContext.getDynamicKeys(components, pageConditions, conditionList);
			registerDataMonitor(pageKeys);
			// endregion
		}
		return params;
	}

	protected void registerDataMonitor(List<String> pageKeys) {
		// The content id and page id fall back to empty strings. Bindings are keyed by the page's
		// hashCode, so all views on one page share one key.
		String contentId = "";
		if (mViewContext.getContentBean() != null) {
			contentId = mViewContext.getContentBean().id;
		}
		Map<String, List<String>> datakeyList = mViewContext.getBindingKeyMap(pageKeys, contentId);
		if (datakeyList != null && !datakeyList.isEmpty()) {
			DDPage page = getPage();
			String pageId = "";
			if (page != null) {
				pageId = String.valueOf(page.hashCode());
			}
			DDDataMonitor.get().bind(pageId, this, datakeyList);
		}
	}

	@Override
	public void handlerUpdateData() {
		// A bound data change triggers a full refresh.
		loadData(true);
	}

	private List<DDConditionBean> getConditions() {
		// Filter menu conditions come first, then the option condition. The result may be an empty
		// list but is never null.
		List<DDConditionBean> conditionList = new ArrayList<>();
		if (mViewCmpFilterMenu != null) {
			List<DDConditionBean> filterMenuConditionList = mViewCmpFilterMenu.getConditions();
			if (filterMenuConditionList != null) {
				conditionList.addAll(filterMenuConditionList);
			}
		}
		if (option != null && option.condition != null) {
			conditionList.add(option.condition);
		}
		return conditionList;
	}

	private void createSubListRequestHelper() {
		// All three callbacks recompute the filter row index and sticky positions before notifying
		// the adapter, because new rows can shift positions.
		SubListRequestHelper.SubListRequestCallback subListRequestCallback = new SubListRequestHelper.SubListRequestCallback() {
			@Override
			public void onRequestSuccess(RequestObj requestObj) {
				if (mViewPage != null) {
					mViewPage.refreshData();
				}

				mRecyclerViewLayout.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
				// The cache key is updated only for refresh results, so load-more pages do not
				// replace the cached first page.
				if (requestObj.isRefresh) {
					cacheKey = requestObj.objectRCB.getCacheKey();
					cacheHelper.setCacheKey(cacheKey);
				}
				// Page-level updates run only when the parser reports that the parse had an
				// effect.
				if (requestObj.pageCmpsParser.isParseEffective()) {
					lastRequestUpdatePage(requestObj.isRefresh);
				}
				isHaveloadMore();
				if (mFilterMenuViewConfig != null) {
					filterMenuIndex = mPageCmpsParser.getViewDataIndex(mFilterMenuViewConfig);
					mStickyHelper.setFilterPosition(filterMenuIndex, mFilterMenuViewConfig.id);
				}
				mStickyHelper.initStickyPostions();
				mAdapter.notifyDataSetChanged();
				mRecyclerViewLayout.refreshComplete();
				lastRequestUpdateCover(true);
				mRecyclerViewLayout.setIsLoadingMore(false);
				// The in-flight flag is cleared before the queued refresh runs. Otherwise loadData
				// would queue that refresh again instead of starting it.
				isLoadDataProcess = false;
				if (isNeedRefreshDelay) {
					isNeedRefreshDelay = false;
					loadData(true);
				}
			}

			@Override
			public void onRequestError(RequestObj requestObj) {
				// Unlike on success, the cache key is taken on every error, refresh or not.
				cacheKey = requestObj.objectRCB.getCacheKey();
				mRecyclerViewLayout.refreshComplete();
				// Existing rows mean a load-more failed. The last row is redrawn only if it is a
				// "more" view, and the network message is toasted. An empty list goes through
				// lastRequestUpdateCover instead.
				if (mAdapter.getItemCount() > 0) {
					// 加载更多失败
					final DDViewConfig viewConfig = mPageCmpsParser.getViewConfig(mAdapter.getItemCount() - 1);
					if (mViewContext.isMoreView(viewConfig)) {
						mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
					}
					DDToast.showToast(mContext, requestObj.netCode.msg);

				} else {
					// 下拉刷新失败
					lastRequestUpdateCover(false);
				}
				mRecyclerViewLayout.setIsLoadingMore(false);
				isLoadDataProcess = false;
				if (isNeedRefreshDelay) {
					isNeedRefreshDelay = false;
					loadData(true);
				}
			}

			@Override
			public void onRequestCache(RequestObj requestObj) {
				if (requestObj.isRefresh) {
					cacheKey = requestObj.objectRCB.getCacheKey();
					cacheHelper.setCacheKey(cacheKey);
				}
				if (mFilterMenuViewConfig != null) {
					filterMenuIndex = mPageCmpsParser.getViewDataIndex(mFilterMenuViewConfig);
					mStickyHelper.setFilterPosition(filterMenuIndex, mFilterMenuViewConfig.id);
				}

				mStickyHelper.initStickyPostions();
				mAdapter.notifyDataSetChanged();
				mRecyclerViewLayout.refreshComplete();
				mRecyclerViewLayout.updateCover();
				mRecyclerViewLayout.setIsLoadingMore(false);
			}
		};

		mSubListRequestHelper = new SubListRequestHelper(this);
		mSubListRequestHelper.setComponents(mComponents);
		mSubListRequestHelper.setViewContext(mViewContext);
		mSubListRequestHelper.setRequestCallback(subListRequestCallback);
	}

	private void onCmpFilterClicked() {
		// Converts the adapter position to a child index. Example: filterMenuIndex 5 with first
		// visible position 3 gives child 2. The inline row is hidden and the floating menu shown
		// only when that row is on screen.
		int index = filterMenuIndex - mRecyclerViewLayout.findFirstVisiblePosition();
		View view = mRecyclerViewLayout.getRecyclerView().getChildAt(index);
		if (view != null) {
			scrollFilterToTop();
			view.setVisibility(View.INVISIBLE);
			mViewCmpFilterMenu.setVisibility(View.VISIBLE);
			// 防止出现筛选按钮乱跳
			mSubListScrollerListener.setNeedHandleScroll(false);
		}
	}

	private void scrollFilterToTop() {
		// Scrolls the visible filter row up until its top meets the list's top padding. It does
		// nothing if the row is off screen or its top is already at or above 0.
		int index = filterMenuIndex - mRecyclerViewLayout.findFirstVisiblePosition();
		View view = mRecyclerViewLayout.getRecyclerView().getChildAt(index);
		if (view != null) {
			int top = view.getTop();
			if (top <= 0) {
				return;
			}
			mRecyclerViewLayout.getRecyclerView().smoothScrollBy(0, top - mRecyclerViewLayout.getPaddingTop());
			DDLog.i(TAG, "scrollFilterToTop >>> index = ", index);
		}
	}

	// endregion

	// region RecycleViewLayout回调

	@Override
	public void onLoadData(RecyclerViewLayout recyclerViewLayout, boolean isRefresh) {
		// Playing videos are released before any reload. Task data is reloaded only on a refresh.
		DDVideoReflectUtils.releaseAllVideos(mActivity);
		if (isRefresh && TaskCmpHelper.containsTaskViewConfig(mComponents)) {
			// 仅处理列表的下拉刷新
			loadTask();
		}
		loadData(isRefresh);
	}

	private void loadTask() {
		if (mComponents != null && !mComponents.isEmpty()) {
			JSONArray resourceIds = new JSONArray();
			ArrayList<DDViewConfig> viewConfigs = new ArrayList<>();
			// TaskCmpHelper fills both lists, and loadTaskCenter sends nothing if either stays
			// empty.
			TaskCmpHelper.prepareRequestParams(mComponents, resourceIds, viewConfigs);
			loadTaskCenter(resourceIds, viewConfigs);
		}
	}

	private void addCallbackOnActionBar() {
		mSubListScrollerListener = new SubListScrollerListener(this);
		mRecyclerViewLayout.getRecyclerView().addOnScrollListener(mSubListScrollerListener);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	private void isHaveloadMore() {
		// Reset first, then enabled and given a loading row only when the page allows load-more
		// and the parser says the last view filled one page.
		mRecyclerViewLayout.setCanLoadMore(false);
		if (mPageConfig.isPageCanLoadMore() && mPageCmpsParser.lastViewNumberOnePage()) {
			mPageCmpsParser.addLoadingMore(true);
			mRecyclerViewLayout.setCanLoadMore(true);
		}
	}

	protected boolean checkPermission(DDUriCallback permissionCheckCallback) {
		// Builds one entry per component with res_id and record_id (the record id only when the
		// content id is non-empty); entries that throw JSONException are skipped. Returns true
		// only when the permission URI was opened and returned Boolean true, and in that case
		// loadData leaves the load to the callback. With no components it returns false and
		// loadData loads directly.
		boolean isSupport = false;
		boolean result = false;
		if (mComponents == null || mComponents.isEmpty()) {
			// 没有组件时不做权限校验
			isSupport = false;
		} else {
			JSONArray params = new JSONArray();
			for (int i=0; i<mComponents.size(); i++) {
				try {
					JSONObject object = new JSONObject();
					object.put("res_id", mComponents.get(i).id);
					String recordId = mViewContext.getContentId();
					if (!TextUtils.isEmpty(recordId)) {
						object.put("record_id", recordId);
					}
					params.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (params.length() > 0) {
				isSupport = true;
				Uri uri = new Uri.Builder().scheme("alsavo").authority("permission").
						path("checkPermissions").build();
				Object val = DDUriController.openUri(mContext, uri, permissionCheckCallback, params);
				if (val != null && val instanceof Boolean) {
					result = (boolean)val;
				}
			}
		}
		return isSupport && result;
	}

	// endregion

	private void loadViewData(boolean isRefresh) {
		loadViewData(isRefresh, null);
	}

	private void loadViewData(boolean isRefresh, List<String> allowFields) {
		// A refresh collapses any expanded item. allowFields, when given, comes from the
		// permission result and is passed on to classifyRequest.
		if (isRefresh) {
			mAdapter.setExpandPosition(-1);
		}
		if (mAdapter.getItemCount() == 0) {
			mRecyclerViewLayout.showLoading();
		}
		mSubListRequestHelper.classifyRequest(isRefresh, allowFields);
	}

	// region IPageCmpDataChangeListener and public interface
	public void loadData(boolean isRefresh) {
		// Static content needs no request: the refresh ends at once and the cover is updated.
		if (mPageCmpsParser.getDDViewContext().isContentStatic() ) {
			// 无需连网请求
			mRecyclerViewLayout.refreshComplete();
			mRecyclerViewLayout.updateCover();
			return;
		}
		// Only refreshes are queued while a load is running. Load-more calls go through, and their
		// duplicates are limited by the layout's loading flag.
		if(isLoadDataProcess && isRefresh) {
			isNeedRefreshDelay = true;
			return;
		}
		isLoadDataProcess = true;
		if (isRefresh) {
			// Paging restarts before the permission check, so both the callback path and the
			// direct path load the first page.
			mSubListRequestHelper.resetPage();
			// permission check
			if (!checkPermission(new DDUriCallback(){
				@Override
				public void success(Object result) {
					loadViewData(isRefresh, (List<String>) result);
				}
				@Override
				public void error(DDException e) {
					showFailure();
					isLoadDataProcess = false;
					if (isNeedRefreshDelay) {
						isNeedRefreshDelay = false;
						loadData(isRefresh);
					}
				}
			})) {
				loadViewData(isRefresh);
			}
		} else {
			loadViewData(isRefresh);
		}
	}

	public void showFailure() {
		mRecyclerViewLayout.showFailure();
	}

	public void cache(String cacheKey, ILoadCacheDataListener loadDataListener) {
		cacheHelper.cache(cacheKey, loadDataListener);
	}

	@Override
	public DDPageCmpsParser getPageCmpsParser() {
		return mPageCmpsParser;
	}

	@Override
	public void notifyDataChanged() {
		mRecyclerViewLayout.setIsLoadingMore(false);
		mRecyclerViewLayout.setCanLoadMoreCmp(false);
		if (mPageConfig.isPageCanLoadMore() && mPageCmpsParser.isLastViewComment()) {
			mRecyclerViewLayout.setCanLoadMoreCmp(true);
			mPageCmpsParser.addLoadingMore(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyNoData(String msg) {
		mRecyclerViewLayout.setIsLoadingMore(false);
		mPageCmpsParser.removeLoadingMoreDataHolder();
		if (!TextUtils.isEmpty(msg)) {
			DDToast.showToast(msg);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyError(String msg) {
		mRecyclerViewLayout.setIsLoadingMore(false);
		mPageCmpsParser.loadMoreFailDataHolder();
		if (!TextUtils.isEmpty(msg)) {
			DDToast.showToast(msg);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void dispatchExpandEvent(int currentPostion) {
		// The adapter holds one expand position, so expanding an item replaces any earlier one. A
		// full refresh resets it to -1.
		mAdapter.setExpandPosition(currentPostion);
		mAdapter.notifyDataSetChanged();
	}

	@NonNull
	@Override
	public RecyclerView.RecycledViewPool provideGlobalPoolForExpandCmp(String cmpName) {
		// One pool per component name, created on first request. View type 0 keeps up to 20 views,
		// and later calls return the same pool.
		RecyclerView.RecycledViewPool pool = mRVPoolRepo.get(cmpName);
		if (pool == null) {
			pool = new RecyclerView.RecycledViewPool();
			pool.setMaxRecycledViews(0, 20);
			mRVPoolRepo.put(cmpName, pool);
		}
		return pool;
	}

	// endregion

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRecyclerViewLayout.release();

		// Pools are emptied but stay in the map.
		Iterator<RecyclerView.RecycledViewPool> poolIter = mRVPoolRepo.values().iterator();
		while (poolIter.hasNext()) {
			RecyclerView.RecycledViewPool pool = poolIter.next();
			pool.clear();
		}
	}

	int getTopExtra() {
		// Starts from the top margin, then for each DDPage ancestor swaps the nominal action bar
		// height for the real one. Example: margin 20, action bar 56, real height 80 gives
		// 20-56+80=44.
		int extra = 0;
		DDMargins margins = getMargins();
		if (margins != null) {
			extra = margins.getTop();
		}

		DDViewGroup v = getParent();
		while (v != null) {
			if (v instanceof DDPage) {
				DDPage page = (DDPage) v;
				extra =  extra - page.getActionBarHeight() + page.getActionBarRealHeight();
			}
			v = v.getParent();
		}
		return extra;
	}

	@Override
	public void removeFilterIfExist() {
		// Removes the floating filter view and drops the menu, so
		// checkFilterViewAndUpdateConfigList will then remove its config.
		final int index = filterViewPresent.getFilterIndexInFrame(root);
		if (index != -1) {
			root.removeViewAt(index);
			mViewCmpFilterMenu = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Component requests are refreshed only when the launched activity returned RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			mPageCmpsParser.refreshCmpRequest();
		}
	}

	@Override
	public void fetchPageData() {
		loadData(true);
	}

	@Override
	public void provideData(List<DDFilterBean> filters) {
        // The menu is created once and reused. mFilterMenuViewConfig must be bound first and must
        // be a DDNComponentStyleConfig for the cast to succeed.
        if (mViewCmpFilterMenu == null) {
            mViewCmpFilterMenu = new DDViewCmpFilterMenu(mViewContext, this,
                    (DDNComponentStyleConfig) mFilterMenuViewConfig);
        }
		dispatchCreateViewCmpFilterMenu(mViewCmpFilterMenu);
		mViewCmpFilterMenu.setFilters(filters);
		mViewCmpFilterMenu.setOnFilterMenuHandle(new DDViewCmpFilterMenu.OnFilterMenuHandle() {
			@Override
			public void onFilterMenuOpen() {
				onCmpFilterClicked();
			}

			@Override
			public void onFilterMenuUpdate() {
				loadData(true);
			}

		});
		// Full width (MATCH_PARENT) and wrap-content height, placed below the view's top margin.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		params.topMargin = getMargins().getTop();
		// The floating menu starts hidden and is shown only by onCmpFilterClicked.
		mViewCmpFilterMenu.setVisibility(View.INVISIBLE);
		mViewCmpFilterMenu.getFloatView().setTag("stickyfilter");
		// 避免重复添加悬浮筛选视图
		if (filterViewPresent.getFilterIndexInFrame(root) == -1) {
			root.addView(mViewCmpFilterMenu.getFloatView(), params);
		}
	}

	@Override
	public void showLoading() {
		mRecyclerViewLayout.showLoading();
	}

	// endregion
	void triggerLoadMore() {
		// 延迟300ms后加载更多
		mRecyclerViewLayout.postDelayed(loadMoreRunnable, 300);
	}

	@Nullable
	DDViewCmpFilterMenu getViewCmpFilterMenu() {
		return mViewCmpFilterMenu;
	}

	/**
	 * Returns -1 until a result has located the filter row.
	 */
	int getFilterMenuIndex() {
		return filterMenuIndex;
	}


	DDStickyHelper getStickyHelper() {
		return mStickyHelper;
	}

	@Override
	public DDViewConfigList getPageComponents() {
		return mComponents;
	}

	@Override
	public DDViewContext getDDViewContext() {
		return mViewContext;
	}

	/**
	 * Sets the same field as bindFilterMenuViewConfigToPage below.
	 */
	public void setFilterMenuViewConfig(DDViewConfig filterMenuViewConfig) {
		mFilterMenuViewConfig = filterMenuViewConfig;
	}

	@Override
	public void bindFilterMenuViewConfigToPage(DDViewConfig viewConfig) {
		mFilterMenuViewConfig = viewConfig;
	}

	public void setDDViewCmpFilterMenu (DDViewCmpFilterMenu viewCmpFilterMenu) {
		mViewCmpFilterMenu = viewCmpFilterMenu;
	}

	public SubListRequestHelper getSubListRequestHelper () {
		return mSubListRequestHelper;
	}

}

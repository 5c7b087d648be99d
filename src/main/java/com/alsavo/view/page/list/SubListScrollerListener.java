/*
 * Watches scrolling of the sub-list's RecyclerView: it triggers load-more, pauses image loading
 * while the user drags, and on each scroll step updates video playback, the sticky header and the
 * floating filter menu. It records the height and top of each item seen as the first child, and
 * getScrollY sums these records to estimate the scroll offset passed to the page's scroll event.
 */
package com.alsavo.view.page.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.bumptech.glide.Glide;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.LoadMoreScrollListener;
import com.alsavo.baseui.recyclerview.RVPositionHelper;
import com.alsavo.view.DDPage;
import com.alsavo.view.page.list.filter.DDViewCmpFilterMenu;
import com.alsavo.view.page.list.sticky.DDStickyHelper;
import com.alsavo.view.page.list.sticky.DDVideoHelper;

public class SubListScrollerListener extends LoadMoreScrollListener {

    //是否需要处理下拉菜单的显示隐藏
    private boolean isNeedHandleScroll = true;
    /**
     * Keyed by layout position; an item is recorded only after it has been the first child, so
     * getScrollY counts items never seen there as zero height.
     */
    private SparseArray<ItemRecord> recordSp = new SparseArray<>(0);
    private int mCurrentFirstVisibleItem = 0;
    private int distance = 0;

    private final DDViewSubList subList;

    public SubListScrollerListener(DDViewSubList dvSubList) {
        this.subList = dvSubList;
    }

    @Override
    public void loadMore() {
        subList.triggerLoadMore();
    }

    /**
     * Example: records of 200 and 300 for positions 0 and 1, and a first visible item 2 with top
     * -50 and padding 0, give 200 + 300 + 50 = 550.
     */
    int getScrollY(RecyclerView recyclerView) {
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecord = recordSp.get(i);
            if (itemRecord != null) {
                height += itemRecord.height;
            }
        }
        ItemRecord itemRecord = recordSp.get(mCurrentFirstVisibleItem);
        if (null == itemRecord) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top + recyclerView.getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The list's context must be an Activity, or this cast throws.
        Activity activity = (Activity) recyclerView.getContext();
        // Reset before the destroyed check, so the filter menu handling is switched back on
        // whenever scrolling stops.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            isNeedHandleScroll = true;
        }
        if (activity.isDestroyed()) {
            return;
        }
        // Image requests pause only while the user drags, and resume once the list settles or
        // stops.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(activity).resumeRequests();
        } else {
            Glide.with(activity).pauseRequests();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = RVPositionHelper.findFirstVisiblePosition(recyclerView);
        int lastVisibleItem = RVPositionHelper.findLastVisiblePosition(recyclerView);

        DDVideoHelper.handleVideoIfExist(recyclerView, firstVisibleItem, lastVisibleItem);
        DDViewCmpFilterMenu filterMenu = subList.getViewCmpFilterMenu();


        DDRViewHolder holder = null;
        int realFirstItem = firstVisibleItem;
        // While the floating filter menu is shown, the first item is looked up below the menu
        // height plus getTopExtra; if none is found, holder stays null.
        if (filterMenu != null &&
                filterMenu.getFloatFilterVisibility() == View.VISIBLE) {//沉浸式头部存在
            int filterMenuHeight = filterMenu.getView().getHeight();
            int pos = RVPositionHelper.findFirstVisiblePositionOffset(recyclerView, filterMenuHeight, subList.getTopExtra());
            if (pos != RecyclerView.NO_POSITION) {
                realFirstItem = pos;
                holder = RVPositionHelper.getHolderByPosition(recyclerView, realFirstItem);
            }
        } else {
            holder = RVPositionHelper.getHolderByPosition(recyclerView, firstVisibleItem);
        }

        DDStickyHelper stickyHelper = subList.getStickyHelper();
        if (stickyHelper != null) {
            stickyHelper.stickyViewIfNeed(holder, dy, realFirstItem);//吸顶view
        }

        int visibleItemCount = recyclerView.getChildCount();
        View firstView = recyclerView.getChildAt(0);
        if (null != firstView) {
            // The first child's layout position becomes mCurrentFirstVisibleItem, which getScrollY
            // reads.
            mCurrentFirstVisibleItem = recyclerView.getChildLayoutPosition(firstView);
            ItemRecord itemRecord = recordSp.get(mCurrentFirstVisibleItem);
            if (null == itemRecord) {
                itemRecord = new ItemRecord();
            }
            itemRecord.height = firstView.getHeight();
            itemRecord.top = firstView.getTop();
            recordSp.append(mCurrentFirstVisibleItem, itemRecord);
            distance = getScrollY(recyclerView);
        }

        DDPage page = subList.getPage();

        if (page != null) {
            // The horizontal value is always 0; distance keeps its last value when the list has no
            // children.
            page.onEventScroll(page, 0, distance);
        }

        if (filterMenu == null) {
            //页面中不存在过滤菜单
            return;
        }

        if (isNeedHandleScroll) {
            int filterMenuIndex = subList.getFilterMenuIndex();
            if (filterMenuIndex < 0) {
                return;
            }
            // When the menu row is in view, the floating copy shows only once its top passes above
            // the list padding; a row not yet reached hides it, and a row scrolled past, or an
            // empty list, shows it.
            if (filterMenuIndex >= firstVisibleItem && filterMenuIndex < lastVisibleItem && visibleItemCount > 0) {
                //过滤菜单处于可见范围内
                if (filterMenu.getView().getTop() < recyclerView.getPaddingTop()) {
                    filterMenu.setVisibility(View.VISIBLE);
                } else {
                    filterMenu.setVisibility(View.INVISIBLE);
                }
            } else if (filterMenuIndex >= lastVisibleItem && visibleItemCount > 0) {
                filterMenu.setVisibility(View.INVISIBLE);
            } else {
                filterMenu.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * 设置滚动时是否需要处理下拉菜单的显示隐藏
     */
    void setNeedHandleScroll(boolean isNeedHandleScroll) {
        this.isNeedHandleScroll = isNeedHandleScroll;
    }

    static class ItemRecord {
        int height = 0;
        int top = 0;
    }

}

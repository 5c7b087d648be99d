/*
 * Builds a list page whose content is a filter_node component, a left_filter_node component, or a
 * single DDViewSubList, and passes page events on to every sub-list it has created. With a filter
 * node, the adapter's getView creates one sub-list per option and adds it to mViewSubList, which
 * reset() replaces with an empty list. Refresh toggles, size changes, scroll and fling gestures,
 * page updates and activity results are forwarded to each sub-list, while cache() goes to
 * whichever filter node exists. A size change that arrives while there are no sub-lists becomes
 * extra top margin.
 */
package com.alsavo.view.page.list;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.event.OnEventRefreshEnable;
import com.alsavo.event.OnEventScroller;
import com.alsavo.event.OnEventSizeChange;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.view.page.list.filter.DDConfigCmpFilterNode;
import com.alsavo.view.page.list.filter.DDFilterNodeAdapter;
import com.alsavo.view.page.list.vertical_filter_node.DDConfigCmpLeftFilterNode;
import com.alsavo.view.page.list.vertical_filter_node.DDViewCmpLeftFilterNode;

import java.util.ArrayList;
import java.util.List;

public class DDPageList extends DDPage implements OnEventRefreshEnable, OnEventScroller,
        OnEventSizeChange {

    private FrameLayout rootView;
    private DDConfigPageList mPageListConfig;
    private List<DDViewSubList> mViewSubList;
    /**
     * Height taken from a size change that found no sub-lists; getMargins adds it to the top
     * margin.
     */
    private int parentMarginTop;
    private DDViewCmpFilterNode viewCmpFilterNode;
    private DDViewCmpLeftFilterNode viewCmpLeftFilterNode;

    public DDPageList(DDViewContext viewContext, DDViewGroup parent,
            DDConfigPageList ddViewConfig) {
        super(viewContext, parent, ddViewConfig);
    }

    @Override
    public void initPage() {
        super.initPage();
        mPageListConfig = (DDConfigPageList) mViewConfig;
        mViewSubList = new ArrayList<DDViewSubList>();
        // The empty list is created before this check, so with no config the event handlers find
        // no sub-lists rather than null.
        if (mPageListConfig == null)
            return;
        View view = null;
        // filter_node is preferred over left_filter_node. The configs are cast, so a matching
        // entry must be of that node's config class.
        DDConfigCmpFilterNode filterNodeConfig = (DDConfigCmpFilterNode) mPageListConfig
                .getColumnConfig();
        if (filterNodeConfig != null) {
            viewCmpFilterNode = new DDViewCmpFilterNode(mViewContext, this,
                    filterNodeConfig);

            viewCmpFilterNode.setAdapter(getAdapter());
            view = viewCmpFilterNode.getView();
        } else {
            DDConfigCmpLeftFilterNode leftFilterNodeConfig = (DDConfigCmpLeftFilterNode) mPageListConfig
                    .getLeftColumnConfig();
            if (leftFilterNodeConfig != null) {
                viewCmpLeftFilterNode = new DDViewCmpLeftFilterNode(mViewContext, this,
                        leftFilterNodeConfig);

                viewCmpLeftFilterNode.setAdapter(getAdapter());
                view = viewCmpLeftFilterNode.getView();
            }

        }
        // Only without either node does the page own one sub-list directly, built at once from the
        // whole page config.
        if (view == null) {
            DDViewSubList subList = createDDViewSubList(mViewContext, this, mPageListConfig);

            mViewSubList.add(subList);
            view = subList.getView();
        }
        // rootView must already exist from getPageView when this runs.
        rootView.addView(view);
    }

    /**
     * Supplies the sub-lists a filter node shows, each sharing this page's config and differing
     * only in its option.
     */
    private DDFilterNodeAdapter getAdapter() {

        return new DDFilterNodeAdapter() {

            @Override
            public void reset() {
                // Replaces the list rather than clearing it, so a list returned earlier by
                // getViewSubList keeps its old entries.
                mViewSubList = new ArrayList<DDViewSubList>();
            }

            @Override
            public DDView getView(DDViewGroup parent, DDOptionsBean option, int index) {
                // The local name hides the field, which is why the list is reached through
                // DDPageList.this below.
                DDViewSubList mViewSubList = createDDViewSubList(mViewContext, parent,
                        mPageListConfig);

                mViewSubList.setOption(option);
                DDPageList.this.mViewSubList.add(mViewSubList);
                return mViewSubList;

            }
        };
    }

    /**
     * Subclasses can override this to supply their own sub-list type, and both creation paths
     * above use it.
     */
    protected DDViewSubList createDDViewSubList(DDViewContext viewContext, DDViewGroup parent,
            DDConfigPageList config) {
        return new DDViewSubList(viewContext, parent, config);
    }

    @Override
    public void onRefreshEnable(boolean enable) {
        if (mViewSubList != null && !mViewSubList.isEmpty()) {
            for (DDViewSubList viewSubList : mViewSubList) {
                viewSubList.setRefreshEnable(enable);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        if (mViewSubList != null && !mViewSubList.isEmpty()) {
            for (DDViewSubList viewSubList : mViewSubList) {
                viewSubList.onSizeChanged(w, h, oldW, oldH);
            }
        } else {
            // For example, h = 48 with a super top margin of 10 gives getMargins a top of 58.
            parentMarginTop = h;
        }
    }

    @Override
    public boolean onScrollTo(final float scrollX, final float scrollY) {
        if (mViewSubList != null && !mViewSubList.isEmpty()) {
            for (DDViewSubList viewSubList : mViewSubList) {
                viewSubList.onScrollTo(scrollX, scrollY);
            }
        }
        // Returns false whatever the sub-lists do, and the three gesture handlers below behave the
        // same way.
        return false;
    }

    @Override
    public boolean onMove(final float dx, final float dy) {
        if (mViewSubList != null && !mViewSubList.isEmpty()) {
            for (DDViewSubList viewSubList : mViewSubList) {
                viewSubList.onMove(dx, dy);
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
            float distanceY) {
        if (mViewSubList != null && !mViewSubList.isEmpty()) {
            for (DDViewSubList viewSubList : mViewSubList) {
                viewSubList.onScroll(downEvent, currentEvent, distanceX, distanceY);
            }
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent currentEvent, float velocityX,
            float velocityY) {
        if (mViewSubList != null && !mViewSubList.isEmpty()) {
            for (DDViewSubList viewSubList : mViewSubList) {
                viewSubList.onFling(downEvent, currentEvent, velocityX, velocityY);
            }
        }
        return false;
    }

    @Override
    protected View getPageView(Context context) {
        rootView = new FrameLayout(context);
        return rootView;
    }

    @Override
    public void onUpdatePage() {
        super.onUpdatePage();
        if (mViewSubList == null)
            return;
        for (int i = 0; i < mViewSubList.size(); i++) {
            // Each non-null sub-list reloads with the argument true.
            if (mViewSubList.get(i) != null)
                mViewSubList.get(i).loadData(true);
        }
    }

    public List<DDViewSubList> getViewSubList() {
        return mViewSubList;
    }

    /**
     * With the single-sub-list layout neither node exists, so nothing is cached.
     */
    public void cache(String pageCacheKey) {
        if (viewCmpFilterNode != null) {
            viewCmpFilterNode.cache(pageCacheKey);
        } else if (viewCmpLeftFilterNode != null) {
            viewCmpLeftFilterNode.cache(pageCacheKey);
        }
    }

    @Override
    public boolean isActionBarSupportGradual() {
        return true;
    }

    @Override
    public DDMargins getMargins() {
        DDMargins margins = super.getMargins();
        // A fresh DDMargins from obtain() is used when super supplies none, so the top value is
        // never read from null.
        if (margins == null)
            margins = DDMargins.obtain();

        int top = margins.getTop();
        margins.setTop(parentMarginTop + top);
        return margins;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands it to the lifecycle children: a filter node and the sub-lists it holds, or the
        // single sub-list. A sub-list its parent no longer holds (a later one with the same id took
        // its key) gets it here, so each gets it once.
        super.onActivityResult(requestCode, resultCode, data);
        if (mViewSubList != null && mViewSubList.size() > 0) {
            for (int i = 0; i < mViewSubList.size(); i++) {
                if (!mViewSubList.get(i).getParent().getChildViews().contains(mViewSubList.get(i)))
                    mViewSubList.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }

    };

}

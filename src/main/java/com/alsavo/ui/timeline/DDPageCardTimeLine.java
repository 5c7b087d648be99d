/*
 * Shows a timeline page as a refreshable list whose rows are created and filled by the presenter's
 * component parser, mPageCmpsParser. The constructor reads the first configured component as the
 * timeline style, routes load requests to loadData, sets padding and a divider, attaches the
 * adapter and starts the first load. Load results come back through progress, success and error,
 * which move the list between its loading, refreshed and failure states. MyAdapter passes view
 * types, holder creation, binding and counts on to the parser.
 */
package com.alsavo.ui.timeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.page.DDPagePresenter;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.RecyclerViewLayout;
import com.alsavo.baseui.recyclerview.decoration.MarginableDividerDecoration;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.style.DDStyleConfigListUiTimeLine;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class DDPageCardTimeLine extends DDPagePresenter {

    // 组件视图
    private RecyclerViewLayout mRecyclerViewLayout;

    private MyAdapter mRVAdapter = new MyAdapter();
    private DDConfigPageTimeLine mPageConfig;
    private DDViewConfigList mCmpViewConfigList;
    // 样式
    private DDStyleConfigListUiTimeLine timeLineConfig;

    private DDConfigPageTimeLine mDDConfigCmpTimeLine;

    public DDPageCardTimeLine(DDViewContext context, DDViewGroup parent, DDConfigPageTimeLine pageConfig) {
        super(context, parent, pageConfig);
        // A null config only shows a toast, so the list gets no listener, adapter or load.
        if (pageConfig == null) {
            DDToast.showToast(mContext, "配置文件解析出错");
            return;
        } else {
            mPageConfig = pageConfig;

            mCmpViewConfigList = pageConfig.components;
            if (mCmpViewConfigList != null && !mCmpViewConfigList.isEmpty()) {
                // Only the first component is read, and the cast works only if it is a
                // DDStyleConfigListUiTimeLine; otherwise the page keeps no style and uses empty
                // item margins.
                timeLineConfig = (DDStyleConfigListUiTimeLine) mCmpViewConfigList.get(0);
            }

            // Expects getPageView to have created mRecyclerViewLayout by now, because nothing in
            // this constructor assigns it.
            mRecyclerViewLayout.setDataLoadListener(new DataLoadListener<RecyclerViewLayout>() {

                @Override
                public void onLoadData(RecyclerViewLayout listView, boolean isRefresh) {
                    loadData(isRefresh);
                }
            });
            mRecyclerViewLayout.setProgressBarColor(getThemeColor());
            mRecyclerViewLayout.setThemeColor(getThemeColor());

            DDMargins margins = getMargins();
            DDMargins itemMargin = timeLineConfig != null ? timeLineConfig.getItemMargin() : null;
            if (itemMargin == null) {
                itemMargin = DDMargins.EMPTY;
            }
            // Top and bottom combine the item margin with the page margins, while left and right
            // come from the page margins alone. For example, a page top of 10 and an item top of 8
            // give paddingTop 18.
            int paddingTop = itemMargin.getTop() + margins.getTop();
            int paddingBottom = itemMargin.getBottom() + margins.getBottom();
            int paddingLeft = margins.getLeft();
            int paddingRight = margins.getRight();
            mRecyclerViewLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            configDivider();
            mRecyclerViewLayout.setAdapter(mRVAdapter);
            // Triggers the first load only after the adapter is attached, so the parser's updates
            // have a target.
            mRecyclerViewLayout.autoLoad();
        }
    }

    private void configDivider() {
        mRecyclerViewLayout.addItemDecoration(new MarginableDividerDecoration(mContext));
    }

    @Override
    protected View getPageView(Context context) {
        // The field has no initializer, so this assignment survives even if it runs inside the
        // superclass constructor, before subclass initializers.
        mRecyclerViewLayout = new RecyclerViewLayout(context);
        return mRecyclerViewLayout;
    }

    @Override
    protected void progress() {
        mRecyclerViewLayout.showLoading();
    }

    @Override
    protected void success(boolean isRefresh, DDPageCmpsParser pageCmpsParser) {
        // The parser pushes its item changes into the adapter, and then the refresh and load-more
        // indicators are cleared.
        pageCmpsParser.dispatchUpdatesTo(mRVAdapter);
        mRecyclerViewLayout.refreshComplete();
        mRecyclerViewLayout.updateCover();
        mRecyclerViewLayout.setIsLoadingMore(false);
    }

    @Override
    protected void error(NetCode code) {
        mRVAdapter.notifyItemChanged(mRVAdapter.getItemCount() - 1);
        mRecyclerViewLayout.refreshComplete();
        mRecyclerViewLayout.setIsLoadingMore(false);
        // If rows are already shown, they stay and only a toast reports the error; an empty list
        // switches to the failure view.
        if (mRVAdapter.getItemCount() > 0) {
            DDToast.showToast(mContext, code.msg);
        } else {
            mRecyclerViewLayout.showFailure();
        }
    }

    class MyAdapter extends RecyclerView.Adapter<DDRViewHolder> {
        // 最近一次 getItemViewType 查询的位置，供 onCreateViewHolder 使用
        private int position = -1;

        @Override
        public int getItemViewType(int position) {
            // onCreateViewHolder receives only the view type, so the position is recorded here for
            // it to build the matching component.
            this.position = position;
            int viewType = mPageCmpsParser.getViewType(position);
            return viewType;

        }

        @Override
        public DDRViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            DDViewCmp viewCmp = (DDViewCmp) mPageCmpsParser.getViewHolder(mViewContext, DDPageCardTimeLine.this, position);
            DDLog.e(viewCmp.getClass() + "," + viewCmp.getView());
            return DDRViewHolder.createViewHolder(viewCmp);
        }

        @Override
        public void onBindViewHolder(DDRViewHolder holder, int position) {
            DDViewCmp viewCmp = holder.getDDViewCmp();
            if (viewCmp != null) {
                // Width is set before the data, so the component can size itself to the list.
                viewCmp.setWidth(mRecyclerViewLayout.getWidth());
                mPageCmpsParser.setData(position, viewCmp);
            }
        }

        @Override
        public int getItemCount() {
            return mPageCmpsParser.getItemCount();
        }

    }

}

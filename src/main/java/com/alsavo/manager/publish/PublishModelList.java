/*
 * Shows the data-table models in a three-column grid, filled first from the local database and
 * then from the server. loadModelList shows any cached list at once, then requests the list with
 * the current token. A non-null server list replaces the cached one and is saved to the cache,
 * while a null one makes it reread the cache. showModelList chooses the empty, filled or error
 * state of the loading cover, and both the retry tap and the empty tap run the whole load again.
 */
package com.alsavo.manager.publish;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.refreshlist.GridItemDivider;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.common.PublishModelHolder;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 描述：数据表列表
 */
public class PublishModelList extends BaseActionBarActivity {

    private List<ModelParam> modelList;
    private RecyclerView rvModelList;
    private CustomRvAdapter rvAdapter;
    private CoordinatorLayout contentLayout;
    private LoadingCover loadingCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_models_layout);
        contentLayout = (CoordinatorLayout) findViewById(R.id.content_layout);
        rvModelList = (RecyclerView) findViewById(R.id.models_list);

        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        // Retry and empty taps behave the same: show the spinner and rerun the cache-then-server
        // load.
        loadingCover.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingCover.showLoading();
                loadModelList();
            }
        });
        loadingCover.setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingCover.showLoading();
                loadModelList();
            }
        });

        initList();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("数据表");
    }

    private void initList() {
        rvAdapter = new CustomRvAdapter(new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                return CustomRViewHolder.createViewHolder(new PublishModelHolder(mContext));
            }
        });

        // Three columns, separated by transparent 10dp gaps from GridItemDivider.
        rvModelList.setLayoutManager(new GridLayoutManager(mActivity, 3));
        rvModelList.setAdapter(rvAdapter);
        GridItemDivider itemDecoration = new GridItemDivider(new ColorDrawable(Color.TRANSPARENT), ScreenUtil.dpToPx(10));
        rvModelList.addItemDecoration(itemDecoration);
        // The first load starts only after the adapter is attached, so showModelList always has an
        // adapter to append to.
        loadModelList();
    }

    private void showModelList(boolean isSuccess) {
        if (isSuccess) {
            // A null or empty list shows the empty state even when the load succeeded.
            if (modelList == null || modelList.size() <= 0) {
                loadingCover.showEmpty();
            } else {
                // This can run twice in one load, once for the cached list and once for the server
                // list.
                rvAdapter.appendData(modelList, true);
                loadingCover.hideCover();
            }
        } else {
            loadingCover.showError();
        }
    }

    private void loadModelList() {
        // Cached models are shown before the network call, so the grid has content while the
        // request is pending.
        modelList = PublishDatabaseUtils.getModelList();
        if (modelList != null && modelList.size() > 0) {
            showModelList(true);
        }

        PublishApiHolder.get().loadModelList(PublishContext.getToken())
                .compose(RxUtil.scheduler())
                .compose(DDRxUtils.<ModelParam>res2ModelList(ModelParam.class))
                .subscribe(new Consumer<List<ModelParam>>() {
                    @Override
                    public void accept(@NonNull List<ModelParam> modelParams) throws Exception {

                        loadingCover.hideCover();
                        if (modelParams != null) {
                            modelList = modelParams;
                            PublishDatabaseUtils.saveModelList(modelList);
                        } else {
                            // A null server body falls back to the cache. If that is empty too,
                            // showModelList shows the empty state.
                            modelList = PublishDatabaseUtils.getModelList();
                        }
                        showModelList(true);
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Skipped once the activity is gone, so no view is touched after it
                        // closes.
                        if (activityIsNULL()) return;
                        loadingCover.hideCover();
                        // On a network failure the cover switches to its error state, even if
                        // cached models were shown a moment earlier.
                        showModelList(false);
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

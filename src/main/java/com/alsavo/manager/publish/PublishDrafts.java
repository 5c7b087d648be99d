/*
 * Lists locally saved publish drafts in a pull-to-refresh RecyclerView and reloads them from
 * PublishDatabaseUtils each time the screen resumes. The refresh listener calls loadData, which
 * wraps each stored PublishDetailBean in a PublishDetailHelper row. Tapping a row reopens the
 * draft in PublishModelMain for modification. A long press asks for confirmation and then deletes
 * the draft from both the database and the list.
 */
package com.alsavo.manager.publish;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRefreshLayout;
import com.alsavo.manager.base.refreshlist.CustomRefreshListener;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.refreshlist.ListItemDivider;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.common.PublishDraftsItem;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishDrafts extends BaseActionBarActivity {
    private CustomRefreshLayout refreshLayout;
    private RecyclerView draftsList;
    private CustomRvAdapter listAdapter;
    /**
     * Chooses between autoLoad and pullRefresh in onResume.
     */
    private boolean isFirstLoad = true;
    private LoadingCover loadingCover;
    private LinearLayout tipDataEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_drafts_layout);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        draftsList = (RecyclerView) findViewById(R.id.publish_drafts);
        tipDataEmpty = (LinearLayout) findViewById(R.id.drafts_data_empty);
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        // Empty and retry taps show the loading cover again and restart loading through the
        // refresh layout.
        View.OnClickListener reloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingCover.showLoading();
                refreshLayout.autoLoad();
            }
        };
        loadingCover.setOnEmptyClickListener(reloadListener);
        loadingCover.setOnRetryClickListener(reloadListener);
        loadingCover.showLoading();
        initListView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("草稿箱");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is started from onResume rather than onCreate, so drafts changed on another
        // screen are read again on return.
        if (isFirstLoad) {
            refreshLayout.autoLoad();
        } else {
            refreshLayout.pullRefresh();
        }
    }

    private void initListView() {
        listAdapter = new CustomRvAdapter(new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                return CustomRViewHolder.createViewHolder(new PublishDraftsItem(mContext));
            }
        });
        listAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                // Only PublishDetailHelper rows are handled; any other item is ignored.
                Object object = listAdapter.getItem(index);
                if (object instanceof PublishDetailHelper) {
                    PublishDetailHelper detailHelper = (PublishDetailHelper) object;
                    // The draft's model parameters are looked up by its model id; if none are
                    // stored, the tap does nothing.
                    ModelParam modelParam = PublishDatabaseUtils.getModelPara(detailHelper.getModelId());
                    if (modelParam != null) {
                        Intent intent = new Intent(mContext, PublishModelMain.class);
                        // The draft is passed in its map form under "data", the ModelParam object
                        // under "model_id", and "modify" as the edit action.
                        intent.putExtra("data", detailHelper.getDetailWithMap());
                        intent.putExtra("model_id", modelParam);
                        intent.putExtra("edit_action", "modify");
                        startActivity(intent);
                    }
                }
            }
        });
        listAdapter.setOnItemLongClickListener(new CustomRvAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, final int index) {
                DDAlert.showAlertDialog(mContext, "删除",
                        "确定删除该内容？", new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        // The item is looked up by index again when OK is pressed, after the
                        // dialog was shown.
                        Object object = listAdapter.getItem(index);
                        if (object instanceof PublishDetailHelper) {
                            PublishDetailHelper helper = (PublishDetailHelper) object;
                            // The draft is deleted from the database before its row is removed,
                            // and then the whole list is redrawn.
                            PublishDatabaseUtils.deleteDraftsData(helper.getDetailWithMap());
                            listAdapter.removeItem(object);
                            listAdapter.notifyDataSetChanged();
                            if (listAdapter.isEmpty()) {
                                // When the last draft is gone, a refresh is posted through
                                // mHandler so that it runs after this callback returns; loadData
                                // then shows the empty tip.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.pullRefresh();
                                    }
                                });
                            }
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        // Default item params are full width and wrap-content height, so row views without their
        // own params span the list.
        draftsList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        ColorDrawable redDrawable =
                new ColorDrawable(ContextCompat.getColor(mContext, R.color.publish_line_divider));
        // Rows are separated by a 1dp divider in the publish_line_divider color.
        draftsList.addItemDecoration(new ListItemDivider(redDrawable,
                ScreenUtil.dpToPx(1.0F)));
        draftsList.setAdapter(listAdapter);
        refreshLayout.setIsOverLay(true);
        // Load-more is off because loadData reads the whole draft list in one call.
        refreshLayout.setLoadMore(false);
        refreshLayout.setOnRefreshListener(new CustomRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    private void loadData() {
        // Each refresh rebuilds the rows from the database; a null or empty result clears the
        // adapter and shows the empty tip.
        List<PublishDetailBean> historyDetail = PublishDatabaseUtils.getHistoryDrafts();
        if (historyDetail != null && historyDetail.size() > 0) {
            List detailHelpers = new ArrayList<>(historyDetail.size());
            for (int i = 0; i < historyDetail.size(); i++) {
                detailHelpers.add(new PublishDetailHelper(historyDetail.get(i)));
            }
            listAdapter.appendData(detailHelpers, true);
            tipDataEmpty.setVisibility(View.GONE);
        } else {
            listAdapter.clearData();
            tipDataEmpty.setVisibility(View.VISIBLE);
        }
        // Both branches hide the loading cover and call showContent, the empty one included.
        loadingCover.hideCover();
        refreshLayout.showContent();

    }
}

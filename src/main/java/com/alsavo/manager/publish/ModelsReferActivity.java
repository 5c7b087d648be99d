/*
 * Shows the records already bound to a model reference input, lets the user reorder them by drag
 * or remove them by swipe, and hands the final id list back to the editor. Ids arrive as a
 * comma-separated "data" extra, are expanded to records by a network call in loadData, and are
 * held in listTouchAdapter. The add or replace button opens ModelsReferSelect, whose
 * ReferSelectResult event merges its picks back into the adapter. When the activity finishes,
 * postDataSubmit reads the adapter order and posts an EditorResultBean holding the joined ids.
 */
package com.alsavo.manager.publish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.CustomRVTouchHolder;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRefreshLayout;
import com.alsavo.manager.base.refreshlist.CustomRefreshListener;
import com.alsavo.manager.base.refreshlist.CustomRvTouchAdapter;
import com.alsavo.manager.base.refreshlist.ItemTouchHelperCallback;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.bean.ReferSelectResult;
import com.alsavo.manager.publish.common.ModelReferItem;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.provider.InputModelsReferProvider;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.network.RxUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnStartDragListener so the adapter can ask this activity to start an ItemTouchHelper
 * drag on a given row.
 */
public class ModelsReferActivity extends BaseActionBarActivity implements CustomRvTouchAdapter.OnStartDragListener {
    private CustomRefreshLayout refreshLayout;
    private CoordinatorLayout contentLayout;
    private LinearLayout tipDataLayout;
    private TextView tipModelTitle;
    private ImageView ivListSort;
    private RecyclerView modelDataList;
    private LinearLayout tipDataEmpty;
    //提交按钮
    private LinearLayout btnSubmitLayout;
    private Button btnDataSubmit;
    //多选相关
    private LinearLayout tipSelectLayout;
    private LinearLayout btnSelectLayout;
    private Button btnSelectSubmit;
    private Button btnSelectCancel;
    //misc
    private CustomRvTouchAdapter listTouchAdapter;
    private InputModelsReferProvider referProvider;
    /**
     * Read from the input params and sent to ModelsReferSelect as "model_id".
     */
    private String referModelId; //关联模型id
    /**
     * Also picks the button label, whether the sort icon shows, and whether swipe-to-delete is on.
     */
    private String referType; //引用多少条数据，model_refer_single model_refer_multi
    /**
     * Raw comma-separated id string from the intent; loadData sends it as is, so a reload always
     * uses the starting ids, not the current list.
     */
    private String referBindData;
    private LoadingCover loadingCover;
    //绑定到外层布局的数据
    private ArrayList<String> bindDataList;
    private ItemTouchHelperCallback mItemTouchCallback;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView and initListView, because both read referType;
        // autoLoad runs last, once the refresh listener is in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_model_refer);
        EventBus.getDefault().register(this);

        initData();
        initView();
        initListView();
        initSelectView();
        refreshLayout.autoLoad();
    }

    private void initData() {
        referType = getIntent().getStringExtra("model_refer_type");
        referBindData = getIntent().getStringExtra("data");
        bindDataList = new ArrayList<>();
        if (!TextUtils.isEmpty(referBindData)) {
            // For example "a1,b2" yields ["a1", "b2"]; String.split drops trailing empty pieces,
            // so "a1," yields only ["a1"].
            String[] lists = referBindData.split(",");
            for (String listId : lists) {
                bindDataList.add(listId);
            }
        }
        // Without the "params" extra, referProvider and referModelId stay null.
        InputBaseBean inputBaseBean = (InputBaseBean) getIntent().getSerializableExtra("params");
        if (inputBaseBean != null) {
            referProvider = new InputModelsReferProvider(inputBaseBean);
            referProvider.setReferType(referType);
            referModelId = inputBaseBean.getSubDataModel();
        }
    }

    private void initView() {
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        contentLayout = (CoordinatorLayout) findViewById(R.id.content_layout);
        tipDataLayout = (LinearLayout) findViewById(R.id.model_data_header);
        tipModelTitle = (TextView) findViewById(R.id.model_data_tip);
        ivListSort = (ImageView) findViewById(R.id.model_data_sort);
        modelDataList = (RecyclerView) findViewById(R.id.model_data_list);
        tipDataEmpty = (LinearLayout) findViewById(R.id.model_data_empty);
        btnSubmitLayout = (LinearLayout) findViewById(R.id.submit_btn_layout);
        btnDataSubmit = (Button) findViewById(R.id.model_data_submit);
        //排序按钮
        ivListSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering sort mode swaps the header and bottom bars for the select bars and
                // turns on drag mode in the adapter.
                showSelectMode();
                listTouchAdapter.setOnDragMode(true);
            }
        });
        btnDataSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the id list from the current adapter order so the selector gets the same
                // ids, in the same order, as the screen shows.
                ArrayList<String> datas = getSelectedDatas();
                //跳转到详情选择器
                Intent intent = new Intent(mContext, ModelsReferSelect.class);
                intent.putStringArrayListExtra("data", getSelectedDatas());
                intent.putExtra("model_id", referModelId);
                intent.putExtra("model_refer_type", referType);
                startActivity(intent);
            }
        });
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        // The cover stays in its loading state until showDataView or showDataEmpty hides it.
        loadingCover.showLoading();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        };
        // Empty and retry taps on the cover both run loadData again.
        loadingCover.setOnEmptyClickListener(onClickListener);
        loadingCover.setOnRetryClickListener(onClickListener);
        tipModelTitle.setText("已选数据");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("引用数据选择器");
    }

    private void initListView() {
        refreshLayout.setLoadMore(false);
        refreshLayout.setIsOverLay(true);
        refreshLayout.setOnRefreshListener(new CustomRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onRefreshLoadMore() {
                // Load-more is turned off above, but this path would just reload the whole list.
                loadData();
            }
        });
        listTouchAdapter = new CustomRvTouchAdapter(new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                ModelReferItem referItem = new ModelReferItem(mContext);
                return CustomRVTouchHolder.createViewHolder(referItem);
            }
        }) {
            @Override
            public void onItemDismiss(final int position) {
                // The item is read before super removes it, so the undo action can put the same
                // object back at the same index.
                final Object item = getItem(position);
                super.onItemDismiss(position);
                final Snackbar snackbar =
                        new SnackbarMsg.Builder()
                                .setRootView(contentLayout)
                                .setActionColor(ContextCompat.getColor(mContext, R.color.app_primary_color))
                                .setMsgColor(Color.WHITE)
                                .setMessage("删除数据成功")
                                .build();
                snackbar.setAction("撤销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes straight into the adapter's backing list and only notifies the
                        // one inserted row.
                        items.add(position, item);
                        notifyItemInserted(position);
                    }
                }).show();
                Runnable dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        snackbar.dismiss();
                    }
                };
                // The snackbar is dismissed after 2500 ms on mHandler; after that the undo action
                // can no longer be reached.
                mHandler.postDelayed(dismissRunnable, 2500L);
            }
        };
        modelDataList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Each row fills the list width and wraps its height.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        modelDataList.setHasFixedSize(true);
        modelDataList.setAdapter(listTouchAdapter);
        mItemTouchCallback = new ItemTouchHelperCallback(mContext, listTouchAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
        // Attaching the helper here is what lets the callback's swipe and drag rules act on this
        // list.
        mItemTouchHelper.attachToRecyclerView(modelDataList);

        listTouchAdapter.setOnStartDragListener(this);
        //单选不需要滑动删除数据
        if (TextUtils.equals(referType, "model_refer_single")) {
            mItemTouchCallback.setSwipeEnable(false);
        }
    }

    private void initSelectView() {
        tipSelectLayout = (LinearLayout) findViewById(R.id.model_select_header);
        btnSelectLayout = (LinearLayout) findViewById(R.id.select_btn_layout);
        btnSelectSubmit = (Button) findViewById(R.id.model_select_submit);
        btnSelectCancel = (Button) findViewById(R.id.model_select_cancel);
        //退出排序模式
        btnSelectSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm and cancel both just leave drag mode and restore the normal bars;
                // neither one brings back the order from before sorting.
                listTouchAdapter.setOnDragMode(false);
                hideSelectMode();
            }
        });
        btnSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listTouchAdapter.setOnDragMode(false);
                hideSelectMode();
            }
        });
    }

    /**
     * showSelectMode and hideSelectMode toggle the same four views in opposite ways, so only one
     * pair of header and button bars shows at a time.
     */
    private void showSelectMode() {
        tipSelectLayout.setVisibility(View.VISIBLE);
        btnSelectLayout.setVisibility(View.VISIBLE);
        tipDataLayout.setVisibility(View.GONE);
        btnSubmitLayout.setVisibility(View.GONE);
    }

    private void hideSelectMode() {
        tipSelectLayout.setVisibility(View.GONE);
        btnSelectLayout.setVisibility(View.GONE);
        tipDataLayout.setVisibility(View.VISIBLE);
        btnSubmitLayout.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // With no starting ids the request is skipped and the empty state is shown directly.
        if (TextUtils.isEmpty(referBindData)) {
            showData(null);
            return;
        }
        // The URL is the client API base, then "v3/", the GUID and "/record/all"; the starting id
        // string goes with it as the query value.
        StringBuilder apiSb = new StringBuilder();
        apiSb.append(PublishContext.getClientApi())
                .append("v3/")
                .append(PublishContext.getGUID())
                .append("/record/all");
        PublishApiHolder.get().loadRecords(apiSb.toString(), referBindData)
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String rspStr) throws Exception {
                        Response rsp = new Response(rspStr);
                        if (rsp.ok()) {
                            // The result payload is parsed into PublishDetailHelper records, which
                            // become the adapter items.
                            List<PublishDetailHelper> modelItems = InputWidgetManager.parseReferList(rsp.result);
                            showData(modelItems);
                        } else {
                            // On a failed response the cover shows its error state (its retry tap
                            // calls loadData) and the server message is shown in a snackbar.
                            loadingCover.showError();
                            refreshLayout.showContent();
                            SnackbarMsg.showMsg(contentLayout, rsp.result);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network or parse failures take the same path as a failed response but
                        // show the throwable's message instead.
                        loadingCover.showError();
                        refreshLayout.showContent();
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                    }
                });
    }

    private void showData(List<PublishDetailHelper> modelItems) {
        // A null or empty list clears the adapter, so stale rows never remain beside the empty
        // hint.
        if (modelItems != null && modelItems.size() > 0) {
            listTouchAdapter.appendData(modelItems, true);
            showDataView();
        } else {
            listTouchAdapter.clearData();
            showDataEmpty();
        }
        // Called on both branches so the refresh indicator always stops.
        refreshLayout.showContent();
    }

    private ArrayList<String> getSelectedDatas() {
        bindDataList.clear();
        List<Object> dataList = listTouchAdapter.getList();
        if (dataList != null && dataList.size() > 0) {
            // The cast assumes every adapter item is a PublishDetailHelper; the order of the ids
            // follows the on-screen order, including drag changes.
            for (PublishDetailHelper item : (List<PublishDetailHelper>) (Object) dataList) {
                bindDataList.add(item.getPublishId());
            }
        }
        return bindDataList;
    }

    private void postDataSubmit() {
        getSelectedDatas();
        StringBuilder sb = new StringBuilder();
        // Joins ids with commas and no trailing comma: ["a1", "b2", "c3"] gives "a1,b2,c3", and an
        // empty list gives "".
        for (int index = 0; index < bindDataList.size(); index++) {
            sb.append(bindDataList.get(index));
            if (index < bindDataList.size() - 1) {
                sb.append(",");
            }
        }
        String postDatas = sb.toString();
        // The provider turns the joined ids into the show and editor contents copied into the
        // result bean below.
        referProvider.setContent(postDatas, false);
        EditorResultBean resultBean = new EditorResultBean();
        resultBean.setWidgetId(referProvider.getInputParam().getId());
        resultBean.setKey(referProvider.getInputParam().getKey());
        resultBean.setShowContent(referProvider.getShowContent());
        resultBean.setEditorContent(referProvider.getEditorContent());
        // Posted on org.greenrobot.eventbus's default bus, keyed by the input's widget id and key
        // so the editor can match it to its field.
        org.greenrobot.eventbus.EventBus.getDefault().post(resultBean);
    }

    private void showDataEmpty() {
        tipDataLayout.setVisibility(View.GONE);
        // With nothing selected the button always reads "添加数据" (Add data), for both single and
        // multi types.
        btnDataSubmit.setText("添加数据");
        loadingCover.hideCover();
        tipDataEmpty.setVisibility(View.VISIBLE);
    }

    private void showDataView() {
        tipDataLayout.setVisibility(View.VISIBLE);
        // Multi references can be sorted and added to; any other type hides the sort icon and its
        // button reads "更换数据" (Replace data).
        if (referType.equals("model_refer_multi")) {
            ivListSort.setVisibility(View.VISIBLE);
            btnDataSubmit.setText("添加数据");
        } else {
            ivListSort.setVisibility(View.GONE);
            btnDataSubmit.setText("更换数据");
        }
        loadingCover.hideCover();
        tipDataEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Forwards the drag start that the adapter asks for to the helper that was attached in
        // initListView.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void finish() {
        // Submitting inside finish means any path that closes the activity through finish(), such
        // as the default back press, posts the current list first.
        postDataSubmit();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same de.greenrobot.event bus that onCreate registered with.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(final ReferSelectResult resultBean) {
        if (resultBean != null) {
            final List<PublishDetailHelper> publishHelper = resultBean.getReferDatas();
            loadingCover.showLoading();
            // The picks are first appended to what is already listed, so duplicates can occur
            // before the pass below.
            listTouchAdapter.appendData(publishHelper);
            List<Object> bindDatas = listTouchAdapter.getList();
            //去除重复数据
            for (int i = 0; i < bindDatas.size() - 1; i++) {
                for (int j = i + 1; j < bindDatas.size(); j++) {
                    if (bindDatas.get(i).equals(bindDatas.get(j))) {
                        bindDatas.remove(j);
                        j--;
                    }
                }
            }
            // The branch depends on the incoming list, not the merged one: a null or empty pick
            // list clears the whole adapter and shows the empty state, whatever was listed before.
            if (publishHelper != null && publishHelper.size() > 0) {
                // The picks are appended again here with the boolean flag that showData also
                // passes.
                listTouchAdapter.appendData(publishHelper, true);
                showDataView();
            } else {
                listTouchAdapter.clearData();
                showDataEmpty();
            }
        }
    }

}

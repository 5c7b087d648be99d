/*
 * Shows a paged list of a referenced model's records for picking, either loaded straight away or,
 * in search mode, only after a keyword is given, and posts the picked records on the event bus.
 * onCreate reads the arguments, onCreateView builds the views once and starts the first load
 * outside search mode, and the refresh listener routes refresh and load-more to loadData or
 * loadSearchDatas by searchMode. Both loaders request pages of 20 and send every response through
 * showDatas, which marks rows whose ids were already bound and updates the adapter, loading cover,
 * header and submit button. The submit button gathers the adapter's selected positions into a
 * ReferSelectResult and closes the host activity.
 */
package com.alsavo.manager.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRefreshLayout;
import com.alsavo.manager.base.refreshlist.CustomRefreshListener;
import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.bean.ReferSelectResult;
import com.alsavo.manager.publish.common.ModelReferCheck;
import com.alsavo.manager.publish.common.ModelsReferAdapter;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.network.RxUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelsReferListFragment extends BaseFragment {
    private View rootView;

    private CoordinatorLayout contentLayout;

    private CustomRefreshLayout refreshLayout;
    private LinearLayout tipDataLayout;
    private TextView tipModelTitle;
    private ImageView ivListSort;
    private RecyclerView modelDataList;

    private LinearLayout tipDataEmpty;
    private Button btnDataSubmit;

    private LoadingCover loadingCover;

    private boolean searchMode = false;// whether the list shows search results

    private String referType, referModelId;// the refer model type, related model id.
    private String currentKey;// special for search mode, for search data content
    private ArrayList<String> oriBindDatas;// for marking the selected item
    private ModelsReferAdapter listAdapter;// adapter for the models data list

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the host must set arguments; both
        // activities in this package do.
        referType = getArguments().getString("model_refer_type");
        referModelId = getArguments().getString("model_id");
        oriBindDatas = getArguments().getStringArrayList("data");
        // searchMode defaults to false, which is the case when ModelsReferSelect creates this
        // fragment.
        searchMode = getArguments().getBoolean("searchMode", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // contentLayout is set only by initView, so the layout is inflated and wired once and the
        // same rootView is reused each time the view is recreated.
        if (contentLayout == null) {
            rootView = inflater.inflate(R.layout.publish_model_refer, null);
            initView(rootView);
            initListView();
        }
        // remove itself from the parent in case of onDestroyView has not be called.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // In search mode nothing is requested here: the header and empty tip stay hidden and
        // submit stays disabled until searchDatas brings results.
        if (searchMode) {
            tipDataLayout.setVisibility(View.GONE);
            tipDataEmpty.setVisibility(View.GONE);
            btnDataSubmit.setEnabled(false);
        } else {
            // Outside search mode every creation of the view shows the loading cover and starts a
            // load through the refresh layout.
            loadingCover.showLoading();
            refreshLayout.autoLoad();
        }
        return rootView;
    }


    private void initView(View rootView) {
        contentLayout = rootView.findViewById(R.id.content_layout);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        tipDataLayout = rootView.findViewById(R.id.model_data_header);
        tipModelTitle = rootView.findViewById(R.id.model_data_tip);
        ivListSort = rootView.findViewById(R.id.model_data_sort);
        modelDataList = rootView.findViewById(R.id.model_data_list);

        tipDataEmpty = rootView.findViewById(R.id.model_data_empty);
        btnDataSubmit = rootView.findViewById(R.id.model_data_submit);
        btnDataSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDataSelect();
            }
        });
        loadingCover = rootView.findViewById(R.id.loading_cover);

        // One listener serves both the empty and the error state of the cover, retrying by the
        // same path as the first load.
        View.OnClickListener retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingCover.showLoading();
                refreshLayout.autoLoad();
            }
        };
        loadingCover.setOnEmptyClickListener(retryClickListener);
        loadingCover.setOnRetryClickListener(retryClickListener);

        //todo 排序功能隐藏
        ivListSort.setVisibility(View.GONE);

        btnDataSubmit.setText("确定");
        tipModelTitle.setText("所有数据");
    }

    private void initListView() {
        // Load-more starts enabled; the loaders switch it off once a page comes back with fewer
        // than 20 rows and back on after a full refresh page.
        refreshLayout.setLoadMore(true);
        refreshLayout.setIsOverLay(true);
        refreshLayout.setOnRefreshListener(new CustomRefreshListener() {
            @Override
            public void onRefresh() {
                // Both callbacks choose the source by searchMode, which only onCreate sets, so it
                // stays fixed for the fragment's life.
                if (searchMode) {
                    loadSearchDatas(true);
                } else {
                    loadData(true);
                }
            }

            @Override
            public void onRefreshLoadMore() {
                if (searchMode) {
                    loadSearchDatas(false);
                } else {
                    loadData(false);
                }
            }
        });
        listAdapter = new ModelsReferAdapter(modelDataList, new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                ModelReferCheck itemChecker = new ModelReferCheck(mContext);
                // Only the single-select type swaps in radio-style drawables; other types keep
                // ModelReferCheck's own drawables.
                if (TextUtils.equals(referType, "model_refer_single")) {
                    itemChecker.setCheckDrawable(R.drawable.icon_radio_unselected, R.drawable.icon_radio_selected);
                }
                return CustomRViewHolder.createViewHolder(itemChecker);
            }
        });
        // The adapter is given the same refer type that chose the row drawables above.
        listAdapter.setSelectMode(referType);

        modelDataList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        modelDataList.setHasFixedSize(true);
        modelDataList.setAdapter(listAdapter);
    }

    /**
     * post the selected item.
     */
    private void postDataSelect() {
        Set<Integer> modelData = listAdapter.getSelectedPos();
        if (modelData != null && modelData.size() > 0) {
            ReferSelectResult postResult = new ReferSelectResult(referModelId);
            // Each selected position is looked up in the adapter and cast to PublishDetailHelper,
            // so the adapter's items must be of that type.
            for (Integer datas1 : modelData) {
                int index = datas1;
                postResult.addReferData((PublishDetailHelper) listAdapter.getItem(index));
            }
            EventBus.getDefault().post(postResult);
        }
        // The host activity is finished even when nothing is selected, in which case no event is
        // posted.
        getActivity().finish();
    }

    /**
     * load the content lists.
     *
     * @param isRefresh is refresh or load more
     */
    private void loadData(final boolean isRefresh) {
        // Pages are 1-based with 20 rows each; for load-more the next page comes from the rows
        // shown, e.g. 40 rows give 1 + 40/20 = 3, and integer division makes 45 rows give page 3
        // as well.
        int page = 1;
        if (!isRefresh) {
            page = 1 + listAdapter.getItemCount() / 20;
        }
        // the guid cant not be null
        final String guid = PublishContext.getGUID();
        // Without a GUID no request is made and showDatas is not called, so the cover and refresh
        // state are left as they are.
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", PublishContext.getToken());
        // model_id is sent only when set, so an empty id requests the list without that parameter.
        if (!TextUtils.isEmpty(referModelId)) {
            params.put("model_id", referModelId);
        }
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(20));

        PublishApiHolder.get().loadNodeContents(params)
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        Response response = new Response(s);
                        if (response.ok()) {
                            // The plain list is parsed with the model id, unlike search results.
                            List<PublishDetailHelper> data = InputWidgetManager.parseContentList(response.result, referModelId);
                            showDatas(data, isRefresh);
                            // A short page, including an empty one, ends paging and on load-more
                            // tells the user there is no more data; a full refresh page turns
                            // load-more back on, while a full load-more page leaves it as it was.
                            if (data.size() < 20) {
                                refreshLayout.setLoadMore(false);
                                if (!isRefresh) {
                                    SnackbarMsg.showMsg(contentLayout, "暂无更多数据");
                                }
                            } else if (isRefresh) {
                                refreshLayout.setLoadMore(true);
                            }
                        } else {
                            // A response that is not ok goes through the empty branch of
                            // showDatas, which keeps the rows already shown on load-more.
                            showDatas(null, isRefresh);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network or parse errors show the throwable's message and then take the
                        // same empty path as a failed response.
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                        showDatas(null, isRefresh);
                    }
                });
    }


    /**
     * Marks rows that were already bound, then either appends the page or switches to the empty
     * state. A null data list is treated as empty; an empty or failed load-more page keeps the
     * loaded rows.
     */
    private void showDatas(List<PublishDetailHelper> data, boolean isRefresh) {
        // Indexes stored here are positions within this page's list, found by a nested scan over
        // bound ids and page rows; each bound id marks at most its first matching row.
        HashSet<Integer> oriData = new HashSet<>();
        if (oriBindDatas != null && data != null) {
            for (int index = 0; index < oriBindDatas.size(); index++) {
                for (int index1 = 0; index1 < data.size(); index1++) {
                    // check the selected datas
                    if (oriBindDatas.get(index).equals(data.get(index1).getPublishId())) {
                        data.get(index1).setSelected(true);
                        oriData.add(index1);
                        break;
                    }
                }
            }
        }
        // The original-selection set is replaced on every call and is empty for a null page.
        listAdapter.setOriSelectedPos(oriData);
        // A non-empty page is passed to appendData together with isRefresh, and the header and
        // enabled submit button are shown.
        if (data != null && data.size() > 0) {
            listAdapter.appendData(data, isRefresh);
            loadingCover.hideCover();
            // tool layer.
            tipDataLayout.setVisibility(View.VISIBLE);
            tipDataEmpty.setVisibility(View.GONE);
            btnDataSubmit.setEnabled(true);
        } else if (isRefresh) {
            listAdapter.clearData();
            loadingCover.showEmpty();
            tipDataLayout.setVisibility(View.GONE);
            tipDataEmpty.setVisibility(View.VISIBLE);
            btnDataSubmit.setEnabled(false);
        }
        // showContent is reached on every path, the empty ones included.
        refreshLayout.showContent();
    }

    /**
     * start to search data from the server.
     */
    public void searchDatas(String searchKey) {
        // The key is kept so pull-to-refresh and load-more in search mode repeat the same search;
        // a new search always starts again from page 1 as a refresh.
        currentKey = searchKey;
        loadSearchDatas(1, currentKey, true);
    }

    /**
     * Refresh and load-more reach here from the refresh listener, and the page is derived as in
     * loadData.
     */
    private void loadSearchDatas(boolean isRefresh) {
        if (!TextUtils.isEmpty(currentKey)) {
            int page = 1;
            if (!isRefresh) {
                page = 1 + listAdapter.getItemCount() / 20;
            }
            loadSearchDatas(page, currentKey, isRefresh);
        } else {
            // With no key yet, no request is sent and only showContent is called.
            refreshLayout.showContent();
        }
    }

    /**
     * The parameter currentKey shadows the field; both callers pass the field's value.
     */
    private void loadSearchDatas(int page, String currentKey, final boolean isRefresh) {
        // the guid cant not be null
        final String guid = PublishContext.getGUID();
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        // Search sends the token, model id, key, page and a page size of 20 as separate arguments
        // rather than a parameter map.
        PublishApiHolder.get().searchContent(
                PublishContext.getToken(),
                referModelId,
                currentKey,
                page,
                20).compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        Response response = new Response(s);
                        if (response.ok()) {
                            List<PublishDetailHelper> data = InputWidgetManager.parseSearchList(response.result);
                            showDatas(data, isRefresh);
                            if (data.size() < 20) {
                                refreshLayout.setLoadMore(false);
                                if (!isRefresh) {
                                    SnackbarMsg.showMsg(contentLayout, "暂无更多数据");
                                }
                            } else if (isRefresh) {
                                refreshLayout.setLoadMore(true);
                            }
                        } else {
                            showDatas(null, isRefresh);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                        showDatas(null, isRefresh);
                    }
                });
    }
}

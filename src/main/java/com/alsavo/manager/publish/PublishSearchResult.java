/*
 * Runs a keyword search against the publish API, lists the hits, and opens a tapped hit for
 * preview or editing. The keyword arrives in the "data" argument in onCreate, and onCreateView
 * builds the list and starts the first search through refresh, which the host can also call later
 * with a new keyword. The search callback either fills the adapter or, on an error, a failed
 * response or an empty result, switches to the empty tip through showEmptyCover. A tap loads the
 * item's full detail, and actionPreviewContent then opens either its outside link in a web screen
 * or PageStyleSelect with the content data.
 */
package com.alsavo.manager.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.ui.BaseFragment;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.common.PageStyleSelect;
import com.alsavo.manager.publish.common.PublishSearchItem;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 搜索结果界面 点击预览内容
 */
public class PublishSearchResult extends BaseFragment {

    /**
     * Only one of the two tips is visible at a time; showEmptyCover toggles them together with the
     * list.
     */
    private TextView tvTipEmpty, tvTipResult;
    private String keyWord;
    private String tipResult;
    private String tipEmpty;
    private RecyclerView resultList;
    private CustomRvAdapter listAdapter;
    private View rootview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and must carry the keyword under "data", or this line
        // throws a NullPointerException.
        keyWord = getArguments().getString("data");
        // Both strings are used as format patterns; showEmptyCover fills in the current keyword
        // with String.format.
        tipResult = getResources().getString(R.string.search_result);
        tipEmpty = getResources().getString(R.string.search_no_result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = DDApplication.getView(mContext, R.layout.publish_search_result);
        resultList = (RecyclerView) rootview.findViewById(R.id.result_list);
        tvTipResult = (TextView) rootview.findViewById(R.id.result_tip_data);
        tvTipEmpty = (TextView) rootview.findViewById(R.id.result_tip_empty);
        listAdapter = new CustomRvAdapter(
                new CustomRViewDelegate() {
                    @Override
                    public CustomRViewHolder getItemView() {
                        // Each row is a PublishSearchItem view wrapped in a CustomRViewHolder.
                        return CustomRViewHolder.createViewHolder(new PublishSearchItem(mContext));
                    }
                });
        // Rows that the layout manager generates default to full width and the height of their
        // content.
        resultList.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        resultList.setHasFixedSize(true);
        listAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is cast to PublishDetailHelper, the type that showPageDatas appends; a
                // null item is ignored.
                PublishDetailHelper bean = (PublishDetailHelper) listAdapter.getItem(position);
                if (bean != null) {
                    // The publish id is passed on as the slug for loadContentDetail.
                    showContent(bean.getPublishId());
                }
            }
        });
        resultList.setAdapter(listAdapter);
        // The first search runs as soon as the view exists, using the keyword from the arguments.
        refresh(keyWord);
        return rootview;
    }

    /**
     * Stores the new keyword before searching, so the tip texts formatted afterwards show it; the
     * search starts again at page 1.
     */
    public void refresh(String keyworld) {
        this.keyWord = keyworld;
        showPageDatas(1, true);
    }

    private void showPageDatas(int page, final boolean isRefresh) {
        // Without a GUID in PublishContext no request is made, and the view keeps whatever it
        // currently shows.
        if (TextUtils.isEmpty(PublishContext.getGUID())) return;
        // The request sends the token, the keyword, the page number and a page size of 20.
        PublishApiHolder.get().searchContent(PublishContext.getToken(), keyWord, page, 20)
                .compose(RxUtil.scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String result) throws Exception {
                        Response rsp = new Response(result);
                        if (rsp.ok()) {
                            List<PublishDetailHelper> items = InputWidgetManager.parseSearchList(rsp.result);
                            if (items != null && items.size() > 0) {
                                // isRefresh is passed through to the adapter unchanged; refresh
                                // always calls with true.
                                listAdapter.appendData(items, isRefresh);
                                showEmptyCover(false);
                            } else {
                                // An ok response with no parsed items is shown the same way as a
                                // failed response.
                                showEmptyCover(true);
                            }
                        } else {
                            showEmptyCover(true);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // An error shows its message in a snackbar and also clears the list to the
                        // empty tip.
                        SnackbarMsg.showMsg(rootview, e.getMessage());
                        showEmptyCover(true);
                    }
                });
    }

    // 加载内容详情并预览
    private void showContent(String slug) {
        // An empty slug skips the request.
        if (TextUtils.isEmpty(slug)) return;
        PublishApiHolder.get().loadContentDetail(slug).compose(RxUtil.scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String result) throws Exception {
                        Response rsp = new Response(result);
                        // A response that is not ok is dropped without a message; only a thrown
                        // error reaches the snackbar.
                        if (rsp.ok()) {
                            PublishDetailHelper bean = InputWidgetManager.parseContentBean(rsp.result, null);
                            actionPreviewContent(bean);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        SnackbarMsg.showMsg(rootview, e.getMessage());
                    }
                });
    }

    private void actionPreviewContent(PublishDetailHelper bean) {
        String outlink = bean.getOutlink();
        // An item with an outside link is opened in a web page and never reaches PageStyleSelect.
        if (!TextUtils.isEmpty(outlink)) {
            PublishContext.goToWebActivity(mActivity, outlink);
            return;
        }
        Intent editIntent = new Intent(mContext, PageStyleSelect.class);
        // The model is looked up locally by the bean's model id; if none is found, no screen
        // opens.
        ModelParam modelPara = PublishDatabaseUtils.getModelPara(bean.getModelId());
        if (modelPara != null) {
            // PageStyleSelect receives the model slug, the detail map and the action "update".
            editIntent.putExtra("model_id", modelPara.getSlug());
            editIntent.putExtra("data", bean.getDetailWithMap());
            editIntent.putExtra("edit_action", "update");
            startActivity(editIntent);
        }
    }

    /**
     * true clears the adapter and shows only the empty tip; false shows the result tip and the
     * list but leaves the adapter data as the caller set it.
     */
    private void showEmptyCover(boolean isEmpty) {
        if (isEmpty) {
            tvTipEmpty.setText(String.format(tipEmpty, keyWord));
            listAdapter.clearData();
            resultList.setVisibility(View.GONE);
            tvTipResult.setVisibility(View.GONE);
            tvTipEmpty.setVisibility(View.VISIBLE);
        } else {
            tvTipResult.setText(String.format(tipResult, keyWord));
            tvTipResult.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
            tvTipEmpty.setVisibility(View.GONE);
        }
    }

}

/*
 * Lists the search results for one keyword, page by page, and opens a tapped result in the publish
 * preview. The keyword arrives in the "data" argument and can later be replaced through refresh.
 * ListViewLayout calls onLoadData for refreshes and for load-more. onLoadData turns the adapter's
 * item count into a page index at 20 items per page and asks DataPresenter.search for that page.
 * The reply is parsed into PublishDetailHelper rows, which are either appended, used to stop
 * paging, or replaced by the empty cover. Tapping a row fetches its full content, caches it under
 * its URL and starts PublishPreview.
 */
package com.zenbefen.android.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.UserSharedPreference;
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.DataPresenter;
import com.alsavo.manager.context.Presenter;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.PublishPreview;
import com.alsavo.manager.publish.common.PublishSearchItem;

import java.util.List;

/**
 * 搜索结果内容
 */
public class SearchResultFragment extends BaseSimpleFragment implements DataLoadListener<ListViewLayout> {
    @BindView(R.id.result_list)
    ListViewLayout resultList;
    @BindView(R.id.result_tip_empty)
    FrameLayout tipEmpty;

    /**
     * Header that shows the quoted keyword; it is attached to the list only after the first
     * non-empty page.
     */
    private LinearLayout tipsHeader;
    TextView tvKeyword;
    private DataAdapter listAdapter;
    private Unbinder unbinder;
    private String keyWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must carry "data"; SearchActivity sets it on the only instance it creates.
        keyWord = getArguments().getString("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = DDUIApplication.getView(mContext, R.layout.fragment_search_result);
        unbinder = ButterKnife.bind(this, rootview);
        tipsHeader = (LinearLayout) DDUIApplication.getView(mContext, R.layout.view_tip_search);
        tvKeyword = (TextView) ButterKnife.findById(tipsHeader, R.id.tv_keyword);
        // The keyword is wrapped in Chinese quotation marks, so 手机 is shown as “手机”.
        tvKeyword.setText("“" + keyWord + "”");
        listAdapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                // the row is the manager's PublishSearchItem, carried by a list ViewHolder
                final PublishSearchItem item = new PublishSearchItem(mContext);
                return new ViewHolder(item.getHolder()) {
                    @Override
                    public void setData(int position, Object data) {
                        item.setData(position, data);
                    }
                };
            }
        });
        // The list starts without a header, and showPageDatas adds tipsHeader once results exist.
        resultList.removeHeaderView();
        // Registers this fragment as the list's DataLoadListener, so list loads come back to
        // onLoadData.
        resultList.setListLoadCall(this);
        resultList.setProgressBarColor(themeColor);
        resultList.getListView().setAdapter(listAdapter);
        // Load-more starts enabled; it is switched off by a short page or an empty later page.
        resultList.getListView().setPullLoadEnable(true);
        resultList.getListView().setVerticalScrollBarEnabled(false);
        resultList.getListView().setHorizontalScrollBarEnabled(false);
        resultList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items that are not PublishDetailHelper are ignored.
                Object dataObj = parent.getAdapter().getItem(position);
                if (dataObj instanceof PublishDetailHelper) {
                    showContent(((PublishDetailHelper) dataObj).getPublishId());
                }
            }
        });

        // Starts loading the first page once the adapter, listener and click handler are in place.
        resultList.firstLoad();
        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onLoadData(ListViewLayout listView, boolean isRefresh) {
        DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
        listView.getListView().showRefreshProgress();
        // A refresh always restarts at page 1, while load-more derives the next page from the
        // items already held.
        int pageIndex = 1;
        if (!isRefresh) {
            // For example, 40 loaded items give 40/20+1 = page 3, and 45 items also give page 3
            // because integer division drops the remainder.
            pageIndex = adapter.getCount() / 20 + 1;
        }
        showPageDatas(pageIndex, isRefresh);
    }

    private void showPageDatas(final int pageIndex, final boolean isRefresh) {
        AppInfoBean app = UserSharedPreference.getSp().getAppInfo();
        // Without stored app info, no request is made and the list stays as it is.
        if (app != null) {
            final DataAdapter adapter = (DataAdapter) resultList.getListView().getMyAdapter();
            DataPresenter.search(keyWord, pageIndex, new ObjectRCB<String>() {
                @Override
                public void onSuccess(String data) {
                    // The reply can arrive after the activity is gone or the views are unbound; it
                    // is then dropped.
                    if (activityIsNULL() || resultList == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(data)) {
                        List<PublishDetailHelper> datas = InputWidgetManager.parseSearchList(data);
                        if (datas != null && datas.size() > 0) {
                            // isRefresh is passed through so the adapter can tell a refresh from
                            // an added page.
                            adapter.appendData(datas, isRefresh);
                            showEmptyCover(false);
                            resultList.showDataByHeader(true);
                            resultList.updateRefreshTime("" + System.currentTimeMillis());
                            // A full page of 20 keeps load-more on; a page of 13, for example,
                            // marks the end.
                            resultList.getListView().setPullLoadEnable(datas.size() < 20 ? false : true);
                            // The header is added once and then kept for later pages and
                            // refreshes.
                            if (resultList.getHeaderView() == null) {
                                resultList.setHeaderView(tipsHeader);
                            }
                        } else if (!isRefresh && adapter.getCount() > 0) {
                            // An empty later page keeps the loaded items and turns off load-more.
                            resultList.getListView().setPullLoadEnable(false);
                        } else {
                            // An empty first page or empty response hides the list and shows the
                            // empty cover.
                            showEmptyCover(true);
                        }
                    } else {
                        // An empty response body is treated the same as no results.
                        showEmptyCover(true);
                    }
                }

                @Override
                public void onError(NetCode code) {
                    // Errors show the server message as a toast and put the list into its failure
                    // state.
                    if (!activityIsNULL()) {
                        DDToast.showToast(mContext, code.msg);
                        resultList.showFailure();
                    }
                }
            });
        }
    }

    private void showContent(final String publishId) {
        // Empty ids skip the request, as does missing app info below.
        if (!TextUtils.isEmpty(publishId)) {
            DDUrlBuilder builder = new DDUrlBuilder(Presenter.CLIENT_API);
            AppInfoBean app = UserSharedPreference.getSp().getAppInfo();
            if (app != null) {
                builder.add(app.getId());
                builder.add("/helper/content/");
                builder.add(publishId);
                // The URL is built from CLIENT_API, the app id, "/helper/content/" and the publish
                // id, and it also serves as the cache key.
                final String url = builder.toString();
                ContentPresenter.loadContentDetail(url, new ObjectRCB<String>() {
                    @Override
                    public void onSuccess(String resultData) {
                        // An empty body leaves the screen unchanged.
                        if (!TextUtils.isEmpty(resultData)) {
                            PublishDetailHelper content = InputWidgetManager.parseContentBean(resultData, null);
                            //detail data
                            DDCacheUtils.saveCache(db, new DDCacheBean(url, resultData));
                            // The raw response and the current cache time are stored under the URL
                            // before the preview opens.
                            DDCacheUtils.saveCurrentCacheTime(url);

                            actionShowContent(content);
                        }
                    }

                    @Override
                    public void onError(NetCode code) {
                        if (!activityIsNULL()) {
                            DDToast.showToast(mContext, code.msg);
                        }
                    }
                });
            }
        }
    }

    private void actionShowContent(PublishDetailHelper helper) {
        Intent intent = new Intent(mActivity, PublishPreview.class);
        intent.putExtra("data", helper.getDetailWithMap());
        intent.putExtra("edit_action", "update");
        startActivity(intent);
    }

    /**
     * SearchActivity calls this when a new keyword is searched while results are shown. It relies
     * on onCreateView having run, since tvKeyword and resultList are set there. It swaps the
     * keyword and the header text and then calls onRefresh on the list.
     */
    public void refresh(String keyWord) {
        this.keyWord = keyWord;
        tvKeyword.setText("“" + keyWord + "”");
        resultList.onRefresh();
    }


    /**
     * Exactly one of the list and the empty cover is visible after each call.
     */
    private void showEmptyCover(boolean isEmpty) {
        if (isEmpty) {
            resultList.setVisibility(View.GONE);
            tipEmpty.setVisibility(View.VISIBLE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            tipEmpty.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows one timeline entry's "more" list, using the SeekhelpPageListDetail passed in the intent.
 * onCreate picks the title and empty image from the entry's dataType, sets up a list with a
 * HomePageAdapter and starts the first load through the load listener. onLoadData posts the
 * member, offset, page size, date and type to seekhelp/timeline/more. On a refresh it first shows
 * any cached copy of the response, then replaces the list with the new page and caches it. Later
 * loads append to the list. mDetail is shared between the two methods and must be set before
 * onLoadData runs.
 */
package com.alsavo.member;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.SeekhelpPageListDetail;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.member.common.HomePageAdapter;

import java.util.ArrayList;

/**
 * Lists the "more" entries for the timeline item passed in the "home_page" extra, 20 a page. Paging
 * is turned on only while the last page loaded holds 20 or more items.
 */
public class UserPageMore extends BaseActivity implements DataLoadListener<ListViewLayout> {
    /**
     * Read from the "home_page" extra. onLoadData dereferences it without a check, so loading is
     * only set up when onCreate finds it non-null.
     */
    private SeekhelpPageListDetail mDetail;
    @InjectByName
    private ListViewLayout sk_page_list;

    @InjectByName
    private DDCoverLayer coverlayer_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagehome_more_layout);
        // Must run after setContentView so the annotated view fields can be filled in, because the
        // lines below use them.
        Injection.init(this);
        mDetail = (SeekhelpPageListDetail) getIntent().getSerializableExtra("home_page");
        coverlayer_layout.setProgressBarColor(themeColor);
        // With no extra, no list setup or load happens and only the cover layer's loading state is
        // configured.
        if (mDetail != null) {
            coverlayer_layout.showLoading();
            // Types 0 and 1 share a title and the post empty image; 2 and 3 get their own. Any
            // other value falls to a fourth title with the post image.
            switch (mDetail.dataType) {
                case 0:
                case 1:
                    actionBar.setTitle(getString(R.string.alsavo_string_83));
                    sk_page_list.setEmptyImage(R.drawable.dd_tip_empty_post_2x);
                    break;
                case 2:
                    actionBar.setTitle(getString(R.string.alsavo_string_84));
                    sk_page_list.setEmptyImage(R.drawable.dd_tip_empty_comment_2x);
                    break;
                case 3:
                    actionBar.setTitle(getString(R.string.alsavo_string_85));
                    sk_page_list.setEmptyImage(R.drawable.dd_tip_empty_praise_2x);
                    break;
                default:
                    actionBar.setTitle(getString(R.string.alsavo_string_86));
                    sk_page_list.setEmptyImage(R.drawable.dd_tip_empty_post_2x);
                    break;
            }
            // Pull-to-refresh and load-more both start off; onSuccess turns load-more on once a
            // page returns 20 items.
            sk_page_list.setAllowRefresh(false);
            sk_page_list.setBackgroundColor(Color.WHITE);
            sk_page_list.setListLoadCall(this);
            sk_page_list.setProgressBarColor(themeColor);
            sk_page_list.setThemeColor(themeColor);
            sk_page_list.getListView().setPullLoadEnable(false);
            // adapter
            HomePageAdapter adapter = new HomePageAdapter(mContext, null);
            sk_page_list.getListView().setAdapter(adapter);
            sk_page_list.getListView().setPadding(0, DDScreenUtils.toDip(10));
            sk_page_list.firstLoad();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    public void onLoadData(final ListViewLayout view, final boolean isRefresh) {
        // Without a login the list shows its empty state and no request is made.
        if (!DDMemberManager.isLogin()) {
            view.showEmpty();
            return;
        }
        final DataAdapter adapter = (DataAdapter) view.getListView().getMyAdapter();
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("seekhelp/timeline/more");// 我的列表页面
        RequestParams params = new RequestParams();
        // Uses the entry's own member id unless it is empty or "0". For example, memberId "0"
        // becomes the logged-in member's id.
        final String memberId = TextUtils.isEmpty(mDetail.memberId) || mDetail.memberId.equals("0") ? DDMemberManager.getMemberId() : mDetail.memberId;
        params.put("memberId", memberId);
        // Paging offset is 0 on refresh, else the adapter's item count. Pages hold 20.
        params.put("start", isRefresh ? "0" : String.valueOf(adapter.getCount()));
        params.put("count", String.valueOf(20));
        // Stays empty when timeLine is null, so both the request and the cache key then carry no
        // date.
        String timeStr = "";
        if (mDetail.timeLine != null) {
            timeStr = new StringBuilder(mDetail.timeLine.year).append("-").append(mDetail.timeLine.month).append("-").append(mDetail.timeLine.day).toString();
            params.put("time", timeStr);
        }
        // Types 0 and 1 both send "seekhelp". Any dataType outside 0 to 3 sends no type at all.
        switch (mDetail.dataType) {
            case 0:
            case 1:
                params.put("type", "seekhelp");
                break;
            case 2:
                params.put("type", "comment");
                break;
            case 3:
                params.put("type", "joint");
                break;
            default:
                break;
        }

        final String url = builder.toString();
        if (isRefresh) {
            view.getListView().showRefreshProgress();
        }
        // The cache key is the URL together with memberId, dataType and time, so each list has
        // its own entry.
        final String cacheKey = url + "?memberId=" + memberId + "&dataType=" + mDetail.dataType + "&time=" + timeStr;
        final DDCacheBean cache = DDCacheUtils.readCache(DDApplication.getDb(), cacheKey);
        // On a refresh with a cache entry, the cached page and its save time are shown at once,
        // before the POST below returns. The request is still sent.
        if (isRefresh && view.isNetWorkData() && cache != null) {
            ArrayList<SeekhelpPageListDetail> item = SeekhelpHelper.parsePageList(cache.getData(), mDetail.timeLine, mDetail.dataType);
            adapter.clearData();
            adapter.appendData(item);
            view.getListView().setRefreshTime(cache.getSavetime());
            view.showData(false);
        }
        DDHttp.POST(url, params, new RequestCallBack<ResultBean>() {
            @Override
            public void onResponse(String responseInfo) {
                // Each callback returns early once the activity is gone, so no view is touched
                // after it closes.
                if (activityIsNULL())
                    return;
                try {
                    ResultBean bean = new ResultBean(responseInfo);
                    // Only RESULT_OK goes to onSuccess. If parsing throws, onError receives
                    // DATA_ERROR, which is not NET_ERROR and so ends in onFail.
                    if (bean.code == NetCode.RESULT_OK.code) {
                        onSuccess(bean.code, bean.msg, responseInfo);
                    } else {
                        onFail(bean.code, bean.msg);
                    }
                } catch (Exception e) {
                    onError(NetCode.DATA_ERROR);
                }
            }

            @Override
            public void onError(NetCode code) {
                if (activityIsNULL())
                    return;
                // On a network failure, a cache read when the request was built keeps the list on
                // screen. With no cache entry, the reconnect view is shown.
                if (code == NetCode.NET_ERROR) {// 网络错误的时候调用
                    if (cache != null) {
                        view.showData(true);
                    } else {
                        view.showReConnect();
                    }
                } else {
                    // Other error codes reach onFail with code 0, which shows the code's text and
                    // the failure view.
                    onFail(0, code.codeStr);
                }
            }

            @Override
            protected void onSuccess(int code, String msg, String data) {
                if (activityIsNULL())
                    return;
                // If parsing yields null, the adapter is left as it was, but showData(true) below
                // still runs.
                ArrayList<SeekhelpPageListDetail> list = SeekhelpHelper.parsePageList(data, mDetail.timeLine, mDetail.dataType);
                if (list != null) {
                    // A refresh replaces the list, stamps the current time and saves the raw
                    // response under cacheKey, so the next refresh can show it first. A load-more
                    // only appends.
                    if (isRefresh) {
                        adapter.clearData();
                        adapter.appendData(list);
                        view.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
                        DDCacheUtils.saveCache(DDApplication.getDb(), new DDCacheBean(cacheKey, data));
                    } else {
                        adapter.appendData(list);
                    }
                    // A full page of 20 keeps load-more on, and the next offset is the adapter
                    // count (for example 20). A page of 7 turns it off.
                    view.getListView().setPullLoadEnable(list.size() >= 20);
                }
                view.showData(true);
            }

            @Override
            protected void onFail(int code, String msg) {
                if (activityIsNULL())
                    return;
                DDToast.showToast(mContext, msg);
                view.showFailure();
            }
        });
    }

}

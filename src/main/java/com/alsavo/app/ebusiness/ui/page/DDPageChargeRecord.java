/*
 * Shows the member's coin charge records in a RecyclerView built in code, with a centred
 * empty-state text over it. The constructor loads page 1, and the scroll listener asks loadRecords
 * for page mPage + 1 once the last loaded row is visible. mIsLoading and mCanLoadMore gate that
 * request, so one page loads at a time and paging stops after a short page. Page 1 replaces the
 * list; later pages append to it.
 */
package com.alsavo.app.ebusiness.ui.page;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.adapter.ChargeRecordAdapter;
import com.alsavo.app.ebusiness.bean.DDChargeBean;
import com.alsavo.app.ebusiness.bean.DDChargeRecordBean;
import com.alsavo.app.ebusiness.rest.DDVirtualCurrencyRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.ebusiness.R;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of the member's virtual coin charge records, 20 a page; scrolling to the end loads the next page.
 */
public class DDPageChargeRecord extends DDPage {
    private static final int PAGE_SIZE = 20;
    /**
     * Views created in getPageView have no field initializers on purpose: Java runs initializers
     * after super() returns, which would overwrite a value set during the super constructor.
     */
    private RecyclerView rv_charge_record_list;
    private TextView tv_charge_record_empty;
    private final List<DDChargeRecordBean> mRecordList = new ArrayList<>();
    private ChargeRecordAdapter mAdapter;
    private int mPage = 1;
    private boolean mCanLoadMore;
    private boolean mIsLoading;

    public DDPageChargeRecord(DDViewContext cv, DDViewGroup superView) {
        this(cv, superView, null);
    }

    /**
     * rv_charge_record_list is only assigned in getPageView, so that method must have run by the
     * time super() returns.
     */
    public DDPageChargeRecord(DDViewContext context, DDViewGroup superView, DDConfigPage config) {
        super(context, superView, config);
        setActionBarTitle(getString(R.string.eb_charge_record_title));
        mAdapter = new ChargeRecordAdapter(mRecordList);
        rv_charge_record_list.setAdapter(mAdapter);
        loadRecords(1);
    }

    @Override
    protected View getPageView(Context context) {
        FrameLayout root = new FrameLayout(context);
        rv_charge_record_list = new RecyclerView(context);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_charge_record_list.setLayoutManager(layoutManager);
        rv_charge_record_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last visible position reaches the last loaded row, e.g. with 20
                // records once position 19 shows; scroll events during a request are ignored
                // through mIsLoading.
                if (mCanLoadMore && !mIsLoading && layoutManager.findLastVisibleItemPosition() >= mRecordList.size() - 1) {
                    loadRecords(mPage + 1);
                }
            }
        });
        root.addView(rv_charge_record_list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_charge_record_empty = new TextView(context);
        tv_charge_record_empty.setText(R.string.eb_charge_record_empty);
        tv_charge_record_empty.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        root.addView(tv_charge_record_empty, params);
        return root;
    }

    private void loadRecords(final int page) {
        // Set before the call, so scrolling while the request is pending cannot start a duplicate.
        mIsLoading = true;
        DDVirtualCurrencyRest.getCharge(DDVirtualCurrencyRest.TYPE_COIN, page, new ObjectRCB<DDChargeBean>() {
            @Override
            public void onSuccess(DDChargeBean chargeBean) {
                mIsLoading = false;
                // Only page 1 clears, so the first load replaces the rows and later pages append.
                if (page == 1) {
                    mRecordList.clear();
                }
                List<DDChargeRecordBean> data = chargeBean != null ? chargeBean.data : null;
                if (data != null) {
                    mRecordList.addAll(data);
                }
                // mPage moves only on success, so after an error the next scroll asks for the same
                // page again.
                mPage = page;
                // A page shorter than PAGE_SIZE is taken as the last, e.g. 20 records allow
                // another load and 7 stop it; a null list also stops paging.
                mCanLoadMore = data != null && data.size() >= PAGE_SIZE;
                mAdapter.notifyDataSetChanged();
                // Checked after the merge, so the empty text shows only when no page has returned
                // any record.
                tv_charge_record_empty.setVisibility(mRecordList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(NetCode code) {
                mIsLoading = false;
                // mCanLoadMore keeps its old value, so a failed next page can be retried by
                // scrolling again.
                DDToast.showToast(code.msg);
            }
        });
    }
}

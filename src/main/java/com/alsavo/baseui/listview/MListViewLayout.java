/*
 * Wraps an XMListView and a DDCoverLayer so that one view shows either the list or a loading,
 * empty or failure cover. A DataLoadListener set through setListLoadCall drives loading.
 * firstLoad, pull-to-refresh, load-more and the cover's reload click each post a delayed
 * onLoadData call, passing true for a fresh load and false for the next page. The caller then
 * reports back through showData, showFailure, showEmpty or showReConnect, which switch visibility
 * and stop the list's refresh and load-more indicators. The reload click calls the listener
 * without a null check, so setListLoadCall should come before the cover can be tapped.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.widget.DDCoverLayer;

import java.util.ArrayList;
import java.util.HashMap;

public class MListViewLayout extends LinearLayout implements IXListViewListener {

    private XMListView list_view;
    /**
     * Created on the constructing thread; every onLoadData call is posted through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by the first firstLoad call so that later calls do nothing; nothing here resets it.
     */
    private boolean isLoad = false;
    /**
     * Last flag passed to showData, read back only through isNetWorkData().
     */
    private boolean isNetWorkData = false;
    /**
     * Milliseconds that each first-load, refresh and load-more request waits before calling
     * onLoadData.
     */
    private long delay = 300;
    private DataLoadListener<MListViewLayout> listLoadCall;
    private DDCoverLayer coverlayer_layout;
    /**
     * While set, showData treats the list as non-empty even if the adapter has no rows.
     */
    private View headerView;

    public MListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.x_mlist_layout, this);

        list_view = (XMListView) findViewById(R.id.list_view);
        coverlayer_layout = (DDCoverLayer) findViewById(R.id.coverlayer_layout);
        list_view.setXListViewListener(this);
        list_view.setPullRefreshEnable(true);
        // Starts hidden; showData makes it visible once there are rows or a header.
        list_view.setVisibility(View.GONE);
        // Shared by the empty and failure covers: it shows the spinner, hides the list and after
        // 1000 ms asks for a fresh first page.
        View.OnClickListener reloadListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                coverlayer_layout.showLoading();
                list_view.setVisibility(View.GONE);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listLoadCall.onLoadData(MListViewLayout.this, true);
                    }
                }, 1000);

            }
        };
        coverlayer_layout.setEmptyClickListener(reloadListener);
        coverlayer_layout.setFailureClickLisntener(reloadListener);
    }

    public void setEmptyImage(int imgId) {
        coverlayer_layout.setEmptyImg(imgId);
    }

    public void setProgressBarColor(int color) {
        coverlayer_layout.setProgressBarColor(color);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The same colour also goes to the list's own progress indicator under the "color" key.
        params.put("color", color);
        list_view.setProgressParams(params);
    }

    public XMListView getListView() {
        return list_view;
    }

    public void setListLoadCall(DataLoadListener<MListViewLayout> listLoadCall) {
        this.listLoadCall = listLoadCall;
    }

    public void firstLoad() {
        if (listLoadCall != null && !isLoad) {
            if (!isLoad)
                isLoad = true;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listLoadCall.onLoadData(MListViewLayout.this, true);
                }
            }, delay);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike firstLoad, refresh and load-more have no guard, so each gesture posts another
        // onLoadData after delay ms.
        if (listLoadCall != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listLoadCall.onLoadData(MListViewLayout.this, true);
                }
            }, delay);
        }
    }

    @Override
    public void onLoadMore() {
        if (listLoadCall != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listLoadCall.onLoadData(MListViewLayout.this, false);
                }
            }, delay);
        }
    }

    public void updateRefreshTime(String time) {
        list_view.setRefreshTime(time);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Adds to the list on every call. Calling it twice adds both views, but only the latest
        // one is remembered for removeHeaderView.
        getListView().addHeaderView(headerView);
    }

    public void removeHeaderView() {
        if (headerView != null)
            getListView().removeHeaderView(headerView);
        headerView = null;
    }

    private Handler stopHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A what of 0 also stops the refresh indicator; any other value stops only load-more.
            if (msg.what == 0) {
                list_view.stopRefresh();
            }
            list_view.stopLoadMore();
        }

    };

    public void showEmpty() {
        list_view.setVisibility(View.GONE);
        coverlayer_layout.showEmpty();
    }

    public void showFailure() {
        // Indicators stop 300 ms later through stopHandler. The failure cover appears only when
        // the adapter has no rows, so a failed load-more keeps the existing rows visible.
        stopHandler.sendEmptyMessageDelayed(0, 300);
        if (list_view.getMyAdapter().getCount() == 0) {
            coverlayer_layout.showFailure();
        }
    }

    public void showReConnect() {
        list_view.setVisibility(View.GONE);
        coverlayer_layout.showReConnect();
    }

    public void showData(ArrayList<?> newItems, boolean isNetWorkData) {
        // The list's adapter must be a DataAdapter. A null or empty list appends nothing but still
        // updates visibility and indicators.
        if (newItems != null && newItems.size() > 0) {
            ((DataAdapter) list_view.getMyAdapter()).appendData(newItems);
        }
        showData(isNetWorkData);
    }

    public boolean isNetWorkData() {
        return isNetWorkData;
    }

    public void setNetWorkData(boolean isNetWorkData) {
        this.isNetWorkData = isNetWorkData;
    }

    public void showData(boolean isNetWorkData) {
        this.isNetWorkData = isNetWorkData;
        // With an empty adapter and no header, the empty cover shows. With an empty adapter and a
        // header, the list shows with just the header.
        if (list_view.getMyAdapter().isEmpty() && headerView == null) {
            showEmpty();
        } else {
            list_view.setVisibility(View.VISIBLE);
            coverlayer_layout.hideAll();
        }
        // Only a network result ends the pull-to-refresh indicator; load-more always stops.
        if (isNetWorkData)
            list_view.stopRefresh();
        list_view.stopLoadMore();
    }

}

package com.alsavo.app.ebusiness.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alsavo.baseui.actionbar.DDActionBarActivity;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;

/**
 * A screen that is one paged list under the action bar; the subclass loads the pages in onLoadData.
 */
public abstract class DDListBaseActivity extends DDActionBarActivity implements DataLoadListener<ListViewLayout> {
    protected Context mContext;
    protected Activity mActivity;
    protected ListViewLayout mListViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        mActivity = this;
        super.onCreate(savedInstanceState);
        mListViewLayout = new ListViewLayout(this);
        mListViewLayout.setListLoadCall(this);
        setContentView(mListViewLayout);
    }

    protected void setAdapter(DataAdapter adapter) {
        adapter.setListView(mListViewLayout.getListView());
        mListViewLayout.getListView().setAdapter(adapter);
    }

    /** Shows the loading state and loads the first page. */
    protected void firstLoad() {
        mListViewLayout.firstLoad();
    }
}

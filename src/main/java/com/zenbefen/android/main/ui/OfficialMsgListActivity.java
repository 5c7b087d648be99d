/*
 * Shows the official-messages list. onCreate makes both empty and failure taps on the cover layer
 * trigger a refresh, shows loading, turns off pull-up loading, registers this activity as the
 * list's load callback, and then starts the first load. onLoadData answers each load request by
 * working out paging parameters from what the adapter already holds.
 */
package com.zenbefen.android.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.manager.base.ui.BaseActionBarActivity;

import java.util.HashMap;
import java.util.Map;

public class OfficialMsgListActivity extends BaseActionBarActivity implements DataLoadListener<ListViewLayout> {

    public static void move(Context context) {
        Intent intent = new Intent(context, OfficialMsgListActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.coverlayer_layout)
    DDCoverLayer coverLayer;
    @BindView(R.id.listviewlayout)
    ListViewLayout listviewLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help_list);
        ButterKnife.bind(this);
        // A single listener serves both the empty and failure states, so either tap retries by
        // refreshing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listviewLayout.onRefresh();
            }
        };
        coverLayer.setEmptyClickListener(clickListener);
        coverLayer.setFailureClickLisntener(clickListener);
        coverLayer.setProgressBarColor(themeColor);
        coverLayer.showLoading();

        listviewLayout.setProgressBarColor(themeColor);
        // Load-more is switched off, so requests come through the first load or a refresh.
        listviewLayout.getListView().setPullLoadEnable(false);
        listviewLayout.setListLoadCall(this);
        listviewLayout.firstLoad();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setTitle("官方消息");
        actionBar.setLeftView(getActionView(R.drawable.sl_preview_navbar_back));

    }

    /**
     * A refresh shows the refresh progress and keeps offset 0. A load-more uses the adapter's
     * current count instead; with 20 rows loaded, the page parameters are count "20" and offset
     * "20".
     */
    @Override
    public void onLoadData(ListViewLayout listView, boolean isClearOldData) {
        if (isClearOldData) {
            listView.getListView().showRefreshProgress();
        }
        int offset = 0;
        DataAdapter myAdapter = (DataAdapter) listView.getListView().getMyAdapter();
        if (!isClearOldData) {
            offset = listView.getListView().getMyAdapter().getCount();
        }

        Map<String, String> param = new HashMap<>();
        param.put("count", "20");
        param.put("offset", "" + offset);

    }
}

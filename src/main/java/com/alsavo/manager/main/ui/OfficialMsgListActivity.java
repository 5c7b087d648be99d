/*
 * Shows a paged list of official messages fetched from the server, with a cover layer for the
 * loading, empty and failure states. onCreate gives the list a DataAdapter that builds
 * OfficialMsgItem rows, registers the activity as the load listener and calls firstLoad, which
 * leads into onLoadData. onLoadData asks for 20 messages from an offset. Its callbacks fill the
 * adapter, turn load-more on or off and move the cover layer to the matching state. Tapping the
 * cover layer's empty or failure view runs a refresh through the same path.
 */
package com.alsavo.manager.main.ui;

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
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.context.DataApiHolder;
import com.alsavo.manager.context.Presenter;
import com.alsavo.manager.main.bean.OfficialMsgBean;
import com.alsavo.manager.main.views.OfficialMsgItem;
import com.alsavo.network.RxUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class OfficialMsgListActivity extends BaseActionBarActivity implements DataLoadListener<ListViewLayout> {
    @BindView(R.id.listviewlayout)
    ListViewLayout listviewLayout;
    @BindView(R.id.coverlayer_layout)
    DDCoverLayer coverLayer;

    /**
     * Starts the activity with no extras, since the screen needs nothing from the caller.
     */
    public static void move(Context context) {
        Intent intent = new Intent(context, OfficialMsgListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help_list);
        ButterKnife.bind(this);
        // One listener serves both retry views on the cover layer, and a refresh always reloads
        // from offset zero.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listviewLayout.onRefresh();
            }
        };
        coverLayer.setEmptyClickListener(onClickListener);
        coverLayer.setFailureClickLisntener(onClickListener);
        coverLayer.setProgressBarColor(themeColor);
        // The cover layer stays in its loading state until the first response reaches onLoadData.
        coverLayer.showLoading();

        listviewLayout.setProgressBarColor(themeColor);
        // Load-more stays off until a response returns a full page.
        listviewLayout.getListView().setPullLoadEnable(false);
        listviewLayout.getListView().setAdapter(new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new OfficialMsgItem(mContext);
            }
        }));
        // Must be set before firstLoad so that the first load reaches onLoadData.
        listviewLayout.setListLoadCall(this);
        listviewLayout.firstLoad();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("官方消息");
    }

    @Override
    public void onLoadData(ListViewLayout listViewLayout, boolean isRefreshing) {
        if(isRefreshing){
            listViewLayout.getListView().showRefreshProgress();
        }
        DataAdapter adapter = (DataAdapter) listViewLayout.getListView().getMyAdapter();
        // A refresh starts at offset 0, and a further page starts at the current row count: with
        // 40 rows shown, the third page is requested with offset 40.
        int offset = 0;
        if(!isRefreshing){
            offset = listViewLayout.getListView().getMyAdapter().getCount();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", "20");
        params.put("offset", offset+"");
        // Final copies that the anonymous callbacks below can capture.
        final ListViewLayout layout = listViewLayout;
        final boolean refresh = isRefreshing;
        // The raw response goes through RxUtil.scheduler and is then turned into a list of
        // OfficialMsgBean before either callback runs.
        DataApiHolder.get().getOfficialMsgs(Presenter.getRequestUrl("helper/messages"), params)
                .compose(RxUtil.scheduler())
                .compose(DDRxUtils.res2ModelList(OfficialMsgBean.class))
                .subscribe(new Consumer<List<OfficialMsgBean>>() {
                    @Override
                    public void accept(List<OfficialMsgBean> msgs) throws Exception {
                        // A refresh replaces the rows, a further page is added below them.
                        adapter.appendData(msgs, refresh);
                        layout.showData(refresh);
                        // A full page of 20 may have more behind it.
                        layout.getListView().setPullLoadEnable(msgs.size() >= 20);
                        // The check runs after the append, so the empty view shows only when the
                        // adapter holds no rows at all, not merely when this page came back empty.
                        if (adapter.isEmpty()) {
                            coverLayer.showEmpty();
                        } else {
                            coverLayer.hideAll();
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Both the list and the cover layer show failure, and the cover layer's
                        // failure view then retries through the shared click listener.
                        layout.showFailure();
                        coverLayer.showFailure();
                    }
                });
    }
}

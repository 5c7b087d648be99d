/*
 * Lists the members the current user has blocked, fetching them through DDMemberRest.getBlocks in
 * pages of 20 and showing each as a UserFansItem row. onCreate wires the adapter and the load
 * callback into the ListViewLayout and then calls firstLoad. onLoadData works out the page number
 * from the rows already held, then appends the result or shows the failure.
 */
package com.alsavo.member.contact;

import android.os.Bundle;

import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.R;

import java.util.ArrayList;

/**
 * The members the current user blocked, 20 a page; a row opens the member's profile.
 */
public class UserBlacklistActivity extends BaseActivity implements DataLoadListener<ListViewLayout> {

    @InjectByName
    private ListViewLayout blacklist_listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_blacklist_layout);
        Injection.init(this);
        DataAdapter adapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new UserFansItem(mContext);
            }
        });
        blacklist_listView.setListLoadCall(this);
        blacklist_listView.setThemeColor(themeColor);
        // Loading more stays off until a page comes back full.
        blacklist_listView.getListView().setPullLoadEnable(false);
        blacklist_listView.getListView().setAdapter(adapter);
        blacklist_listView.firstLoad();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_blacklist_title));
    }

    @Override
    public void onLoadData(final ListViewLayout listView, final boolean refresh) {
        final DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
        // A refresh asks for page 1; otherwise the next page is rows held / 20 + 1, so 40 rows ask
        // for page 3.
        int index = refresh ? 1 : adapter.getCount() / 20 + 1;
        load(index + "", new ArrayRCB<DDMemberBean>() {
            @Override
            public void onSuccess(ArrayList<DDMemberBean> members) {
                // Drops the result if the activity is gone.
                if (activityIsNULL()) return;
                adapter.appendData(members, refresh);
                // A page of fewer than 20 marks the end, so pulling for more is turned off; 20 or
                // more keeps it on.
                listView.getListView().setPullLoadEnable(members.size() >= 20);
                listView.showData(true);
            }

            @Override
            public void onError(NetCode netCode) {
                if (activityIsNULL()) return;
                DDToast.showToast(mContext, netCode.msg);
                listView.showFailure();
            }
        });
    }

    /** One page of the list's members. */
    protected void load(String page, ArrayRCB<DDMemberBean> rcb) {
        // Overriding this changes where the pages come from while keeping the paging.
        DDMemberRest.getBlocks(page, rcb);
    }
}

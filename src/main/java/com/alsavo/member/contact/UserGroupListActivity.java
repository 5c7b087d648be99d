/*
 * Shows the member's group chats and lets the user open one or remove it from the contact list.
 * The ListViewLayout calls onLoadData through firstLoad and refreshes. onLoadData fetches the
 * groups from a URL ending in the member id and uses that URL as the cache key, so cached groups
 * can be shown first and then replaced by the network result. A tap enters the chosen group. A
 * long press offers a one-item dialog whose action posts a delete through cancelToContact and then
 * refreshes the list.
 */
package com.alsavo.member.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.member.R;

import java.util.List;

/**
 * 群聊列表页面
 */
public class UserGroupListActivity extends BaseActivity implements DataLoadListener<ListViewLayout> {

    /**
     * Built in code rather than from a layout. It holds the list view, the load callbacks and the
     * state covers.
     */
    private ListViewLayout group_list;
    /**
     * Built on the first long press and reused after that.
     */
    private AlertDialog operaDialog = null;
    // 长按选中的群聊，对话框复用时据此操作
    private DDContactBean selectedGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group_list = new ListViewLayout(mContext, null);
        setContentView(group_list);

        group_list.setListLoadCall(this);
        group_list.setEmptyImage(R.drawable.dd_tip_empty_group_contact_2x);
        group_list.setAllowRefresh(false);
        // Starts with no data. onLoadData later reaches this same adapter through getMyAdapter and
        // fills it.
        ContactMultiAdapter adapter = new ContactMultiAdapter(mContext, null);
        group_list.getListView().setAdapter(adapter);
        group_list.getListView().setPullLoadEnable(false);

        group_list.setProgressBarColor(themeColor);
        group_list.setThemeColor(themeColor);

        group_list.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DDContactBean contactBean = (DDContactBean) parent.getItemAtPosition(position);
                ContactHelper.enterGroup(mActivity, contactBean.id, contactBean.name);
                DDUIApplication.finishToActivity(UserGroupListActivity.class);
            }
        });

        group_list.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final DDContactBean group = (DDContactBean) parent.getItemAtPosition(position);
                selectedGroup = group;
                if (operaDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setItems(new String[]{getString(R.string.alsavo_string_93)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the selectedGroup field rather than the captured group, because
                            // this listener is created once and must act on whichever row was
                            // long-pressed last.
                            cancelToContact(selectedGroup.id);
                            dialog.dismiss();
                        }
                    });
                    operaDialog = builder.create();
                }
                operaDialog.show();
                // Returns true, so the long press is reported as handled.
                return true;
            }
        });

        group_list.firstLoad();
    }

    /**
     * 取消保存群聊到通讯录
     */
    private void cancelToContact(String groupId) {
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("group/savechattinggroup");
        String url = builder.toString();
        RequestParams params = new RequestParams();
        params.put("memberId", DDMemberManager.getMemberId());
        params.put("groupId", groupId);
        params.put("func", "delete"); // 删除
        // A progress dialog covers the request. Each outcome that passes the activity check
        // dismisses it.
        final Dialog dialog = DDAlert.showAlertProgress(mContext, getString(R.string.alsavo_string_94), false);
        DDHttp.POST(url, params, new RequestCallBack<ResultBean>() {
            @Override
            public void onResponse(String responseString) {
                try {
                    ResultBean resultBean = new ResultBean(responseString);
                    // Only RESULT_OK counts as success. Any other code goes to onFail with the
                    // server message, and a parse exception goes to onFail with the DATA_ERROR
                    // text.
                    if (resultBean.code == NetCode.RESULT_OK.code) {
                        resultData = resultBean.data;
                        if (activityIsNULL()) {
                            return;
                        }
                        // 请求成功
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        DDToast.showToast(mContext, getString(R.string.alsavo_string_95));
                        // The list is refreshed so the removed group no longer shows.
                        group_list.onRefresh();
                    } else {
                        onFail(resultBean.code, resultBean.msg);
                    }
                } catch (Exception e) {
                    onFail(NetCode.DATA_ERROR.code, NetCode.DATA_ERROR.codeStr);
                }
            }

            @Override
            protected void onFail(int code, String msg) {
                if (activityIsNULL()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                DDToast.showToast(mContext, msg);
            }
        });
    }

    @Override
    public void onLoadData(final ListViewLayout object, boolean isRefresh) {
        final DataAdapter adapter = (DataAdapter) object.getListView().getMyAdapter();
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("group/getdiscussgroup/");
        builder.add(DDMemberManager.getMemberId());
        final String url = builder.toString();

        if (isRefresh) {
            object.getListView().showRefreshProgress();
        }
        final DDCacheBean cacheBean = DDCacheUtils.readCache(DDApplication.getDb(), url);
        // Cached groups are shown only on a refresh while the layout holds no network data yet, so
        // a later refresh does not put older cached rows over fresh ones.
        if (isRefresh && !object.isNetWorkData() && cacheBean != null) {
            List<DDContactBean> contactBeans = ContactHelper.parseGroupList(cacheBean.getData());
            if (contactBeans != null) {
                adapter.appendData(contactBeans, true);
            }
            object.showData(false);
        }
        DDHttp.GET(url, new RequestCallBack<ResultBean>() {
            @Override
            public void onError(NetCode error) {
                if (activityIsNULL()) {
                    return;
                }
                // Only a network failure falls back on the cache. Any other error, including
                // DATA_ERROR raised from a bad response, goes to onFail and shows the failure
                // cover.
                if (error == NetCode.NET_ERROR) {
                    // 网络连接错误
                    if (cacheBean != null) {
                        object.showData(true);
                    } else {
                        object.showReConnect();
                    }
                } else {
                    onFail(0, error.codeStr);
                }
            }

            @Override
            public void onResponse(String responseString) {
                try {
                    ResultBean resultBean = new ResultBean(responseString);
                    if (resultBean.code == NetCode.RESULT_OK.code) {
                        resultData = resultBean.data;
                        // The raw data is cached under the request URL before it is parsed. This
                        // is the entry the cache read above looks up on the next refresh.
                        DDCacheUtils.saveCache(DDApplication.getDb(), new DDCacheBean(url, resultData));
                        onSuccess(0, resultBean.msg, resultData);
                    } else {
                        onFail(resultBean.code, resultBean.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is routed as DATA_ERROR. onError then calls
                    // onFail(0, its text), so the failure cover and a toast appear.
                    onError(NetCode.DATA_ERROR);
                }
            }

            @Override
            protected void onSuccess(int code, String msg, String netData) {
                List<DDContactBean> freshContactBeans = ContactHelper.parseGroupList(netData);
                // A null parse result leaves the current rows and cover unchanged and only shows a
                // toast.
                if (freshContactBeans != null) {
                    adapter.appendData(freshContactBeans, true);
                    // The refresh time is the current time in milliseconds, passed as a decimal
                    // string.
                    object.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
                    object.showData(true);
                } else {
                    DDToast.showToast(mContext, getString(R.string.alsavo_string_96));
                }
            }

            @Override
            protected void onFail(int code, String msg) {
                if (activityIsNULL()) {
                    return;
                }
                object.showFailure();
                DDToast.showToast(mContext, msg);
            }
        });

    }
}

/*
 * Lists locally saved publish drafts and lets the user delete one with a long press. The list
 * layout calls back onLoadData, which reads drafts through PublishDatabaseUtils, wraps each in a
 * PublishDetailHelper and hands them to the adapter, while getItemView supplies a
 * PublishDraftsItem for each row. onResume refreshes the list, so drafts changed elsewhere show up
 * on return. A confirmed delete removes the draft from the database and the adapter, and refreshes
 * the list once the adapter is empty.
 */
package com.zenbefen.android.publish;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.bean.PublishDetailBean;
import com.zenbefen.android.main.bean.PublishDetailHelper;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.publish.view.PublishDraftsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表草稿箱加载
 */
public class PublishDrafts extends BaseActionBarActivity implements ViewHolderDelegate,DataLoadListener<ListViewLayout> {

  /**
   * Filled by ButterKnife.bind in onCreate through the generated binding.
   */
  @BindView(R.id.publish_drafts)
  ListViewLayout draftsList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.publish_drafts_layout);
    // Binding has to come before initListView, which uses draftsList.
    ButterKnife.bind(this);
    initListView();
  }

  @Override
  protected void initActionBar() {
    super.initActionBar();
    actionBar.setTitle("草稿箱");
    actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
  }

  @Override
  protected void onResume() {
    super.onResume();
    draftsList.onRefresh();
  }

  /**
   * 初始化ListView
   */
  private void initListView(){
    draftsList.setListLoadCall(this);
    draftsList.getListView().setAdapter(new DataAdapter(PublishDrafts.this));
    // Pull-to-load-more is off, so all drafts come in one onLoadData call.
    draftsList.getListView().setPullLoadEnable(false);
    draftsList.setProgressBarColor(themeColor);
    draftsList.getListView().setDivider(getResources().getDrawable(R.drawable.line_divider));

    draftsList.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                               long id) {
        // Kept in final locals for the dialog callback, which runs only after the user taps OK.
        final AdapterView<?> temp = parent;
        final int index = position;
        DDAlert.showAlertDialog(mContext, "删除", "确定删除该内容？", new DDAlert.OnAlertDialogOkListener() {
          @Override public void onOK(Dialog dialog) {
            // The item is read from the adapter when OK is tapped, not when the long press
            // happened.
            Object dataObj = temp.getAdapter().getItem(index);
            if(dataObj instanceof PublishDetailHelper){
              PublishDetailHelper data = (PublishDetailHelper) dataObj;
              if(!TextUtils.isEmpty(data.getPublishId())){
                PublishDatabaseUtils.deleteDraftsData(data.getDetailWithMap());
              }
              PublishDatabaseUtils.deleteDraftsData(data.getDetailWithMap());
              DataAdapter adapter = (DataAdapter) draftsList.getListView().getMyAdapter();
              adapter.removeItem(dataObj);
              // When the last row is gone, a refresh lets onLoadData choose the empty state.
              if(adapter.isEmpty()){
                // Posted to mHandler, so the refresh runs after this dialog callback returns.
                mHandler.post(new Runnable() {
                  @Override public void run() {
                    draftsList.onRefresh();
                  }
                });
              }
            }
            dialog.dismiss();
          }
        });
        // Returning false reports the long press as not consumed.
        return false;
      }
    });
  }

  /**
   * isRefresh is not read, so each call reloads every draft; the list is marked as not showing
   * data until the load completes.
   */
  @Override public void onLoadData(ListViewLayout listView, boolean isRefresh) {
    listView.showData(false);
    DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
    List<PublishDetailBean> list = PublishDatabaseUtils.getHistoryDrafts();
    // Only a null result shows the empty state; an empty list goes to the adapter as it is.
    if(null != list){
      List<PublishDetailHelper> datas = new ArrayList<>(list.size());
      for (int i = 0; i < list.size(); i++) {
        PublishDetailHelper unit = new PublishDetailHelper(list.get(i));
        datas.add(unit);
      }

      adapter.appendData(datas, true);
      listView.showData(true);
    }else{
      listView.showEmpty();
    }
  }

  /**
   * One new PublishDraftsItem per row holder the adapter asks for.
   */
  @Override public ViewHolder getItemView() {
    return new PublishDraftsItem(mContext);
  }
}

/*
 * Lets the user pick which saved member account is active. The list is rebuilt from the local
 * database with a fixed placeholder entry at index 0 that stands for no member. Tapping a row
 * makes it the only checked one, and a long press offers deletion. The confirm action either
 * clears the current member or logs in with the stored credentials, then posts the chosen bean on
 * EventBus and closes the screen. Any DDMemberBean event reloads the list.
 */
package com.alsavo.manager.preview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.refreshlist.ListItemDivider;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.preview.bean.MemberItemBean;
import com.alsavo.manager.preview.utils.DatabaseUtils;
import com.alsavo.manager.preview.utils.LoginFunctionUtil;
import com.alsavo.manager.preview.view.MemberItemHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectMemberListActivity extends BaseActionBarActivity {

    /**
     * Id under which the confirm text view is added to the action bar; onMenuClick compares
     * incoming menu ids against it.
     */
    private static final int MENU_SUBMIT = 1000;

    private View mRootLayout;
    private LoadingCover mLoadingCover;
    private RecyclerView mListView;
    private Button mAddMemberBtn;
    /**
     * Constant state of the add button's original background, kept so a fresh copy can be restored
     * after getMemberList has replaced it with the invalid colour.
     */
    private Drawable.ConstantState mAddMemberBg;
    private CustomRvAdapter mListAdapter;
    /**
     * Rebuilt on every getMemberList call. Index 0 is always the placeholder with id "-1", and a
     * tap leaves exactly one entry checked.
     */
    private List<MemberItemBean> mMemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_select_member_list);
        // Registered before the first load and unregistered in onDestroy, so member events stop
        // reloading the list once the activity is gone.
        EventBus.getDefault().register(this);
        initView();
        // Must run after initView, because getMemberList fills mListAdapter and restyles
        // mAddMemberBtn.
        getMemberList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mRootLayout = findViewById(R.id.select_member_root_layout);
        mLoadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        mListView = (RecyclerView) findViewById(R.id.select_member_list);
        // Rows created with default params span the list's full width and take their content's
        // height.
        mListView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                return params;
            }
        });
        ColorDrawable colorDrawable = new ColorDrawable(
                ContextCompat.getColor(mContext, R.color.preview_line_divider));
        mListView.addItemDecoration(new ListItemDivider(colorDrawable, ScreenUtil.dpToPx(1.0F)));

        mAddMemberBtn = (Button) findViewById(R.id.select_member_add_user_btn);
        Drawable addMemberBg = mAddMemberBtn.getBackground();
        // A null background leaves nothing to restore later, so getMemberList then skips the
        // restore branch.
        mAddMemberBg = addMemberBg == null ? null : addMemberBg.getConstantState();
        mListAdapter = new CustomRvAdapter(new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                return CustomRViewHolder.createViewHolder(new MemberItemHolder(mContext));
            }
        });
        mListAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Single selection: the tapped row becomes checked and every other row is
                // unchecked. For example, tapping position 2 of four rows leaves only index 2
                // checked.
                for (int i = 0; i < mMemberList.size(); i++) {
                    if (i == position) {
                        mMemberList.get(i).setCheck(true);
                    } else {
                        mMemberList.get(i).setCheck(false);
                    }
                }
                // The whole list is redrawn because every row's check state may have changed.
                mListAdapter.notifyDataSetChanged();
            }
        });
        mListAdapter.setOnItemLongClickListener(new CustomRvAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                showDeleteDialog(position);
            }
        });
        mListView.setAdapter(mListAdapter);

        mAddMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit counts only the stored members, read fresh from the database, so ten
                // saved members block opening the login screen.
                List<MemberItemBean> list = DatabaseUtils.getMemberList();
                if (list != null && list.size() >= 10) {
                    SnackbarMsg.showMsg(mRootLayout, "最多只能添加十个会员");
                    return;
                }
                Intent intent = new Intent(mContext, MemberLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("选择会员");
        TextView confirmTv = new TextView(mContext);
        confirmTv.setTextColor(themeColor);
        confirmTv.setTextSize(17);
        confirmTv.setText("确定");
        confirmTv.setPadding(20, 15, 20, 15);
        // Registered under MENU_SUBMIT so onMenuClick can route taps on it to submitSelectMember.
        actionBar.addCustomerMenu(MENU_SUBMIT, confirmTv);
    }

    @Override
    public void onMenuClick(int menuId, View menu) {
        super.onMenuClick(menuId, menu);
        if (menuId == MENU_SUBMIT) {
            submitSelectMember();
        }
    }

    /**
     * Asks for confirmation, then deletes the member at that position from the database and
     * reloads the whole list.
     */
    private void showDeleteDialog(final int position) {
        // the first entry is the "no member" placeholder and cannot be deleted
        if (position == 0) {
            return;
        }
        DDAlert.showAlertDialog(mContext, "删除", "确定删除该会员？", new DDAlert.OnAlertDialogOkListener() {
            @Override
            public void onOK(Dialog dialog) {
                // The position is looked up in the list that is current when OK is pressed. An
                // entry without an id is left alone, but the dialog still closes.
                MemberItemBean bean = mMemberList.get(position);
                if (bean != null && bean.getId() != null) {
                    DatabaseUtils.deleteMember(bean.getId());
                    getMemberList();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds mMemberList from the placeholder plus the database rows, marks the selection, hands
     * the list to the adapter and restyles the add button. The check state follows the saved
     * member id: with a saved id "42", only a row with id "42" is checked, and if no row matches,
     * none is. With no saved id, the placeholder is checked.
     */
    private void getMemberList() {
        mMemberList = new ArrayList<>();
        MemberItemBean bean = new MemberItemBean();
        bean.setId("-1");
        bean.setUsername("无会员");
        mMemberList.add(bean);
        mMemberList.addAll(DatabaseUtils.getMemberList());

        String savedId = DDMemberManager.getMemberId();
        if (!TextUtils.isEmpty(savedId)) {
            for (int i = 0; i < mMemberList.size(); i++) {
                if (savedId.equals(mMemberList.get(i).getId())) {
                    mMemberList.get(i).setCheck(true);
                } else {
                    mMemberList.get(i).setCheck(false);
                }
            }
        } else {
            mMemberList.get(0).setCheck(true);
        }

        if (mMemberList != null) {
            mListAdapter.appendData(mMemberList, true);
        }

        // This count includes the placeholder, so nine stored members already make ten entries and
        // give the invalid colour. Below that, the original background is restored from the kept
        // constant state.
        if (mMemberList.size() >= 10) {
            mAddMemberBtn.setBackgroundColor(getResources().getColor(R.color.add_member_invalid));
        } else if (mAddMemberBg != null) {
            mAddMemberBtn.setBackgroundDrawable(mAddMemberBg.newDrawable(getResources()));
        }
    }

    /**
     * Uses the first checked entry. The placeholder id "-1" skips login: the saved member is
     * cleared, the placeholder bean is posted and the screen closes. Any other entry is logged in
     * with its stored username and password behind the loading cover. Its bean is posted and the
     * screen closed only on success; a failure only shows the returned message.
     */
    private void submitSelectMember() {
        if (mMemberList == null || mMemberList.size() <= 0) {
            SnackbarMsg.showMsg(mRootLayout, "请先添加会员");
            return;
        }
        MemberItemBean selectMember = null;
        for (int i = 0; i < mMemberList.size(); i++) {
            if (mMemberList.get(i).isCheck()) {
                selectMember = mMemberList.get(i);
                break;
            }
        }
        if (selectMember == null) {
            SnackbarMsg.showMsg(mRootLayout, "请选择一个会员登录");
            return;
        }

        if ("-1".equals(selectMember.getId())) {
            DDMemberManager.clearAll();
            EventBus.getDefault().post(selectMember);
            SelectMemberListActivity.this.finish();
            return;
        }

        mLoadingCover.showLoading();
        // Copied into a final local so the anonymous callback can read it.
        final MemberItemBean finalSelectMember = selectMember;
        LoginFunctionUtil.login(this, selectMember.getUsername(), selectMember.getPassword(), new LoginFunctionUtil.OnLoginCallBack() {
            @Override
            public void onSuccess(Object o) {
                mLoadingCover.hideCover(false);
                EventBus.getDefault().post(finalSelectMember);
                SelectMemberListActivity.this.finish();
            }

            @Override
            public void onFail(String msg) {
                mLoadingCover.hideCover();
                SnackbarMsg.showMsg(mRootLayout, msg);
            }
        });
    }

    /**
     * Runs for any DDMemberBean posted on the default bus and rebuilds the list from the database.
     */
    @Subscribe
    public void onEventMainThread(DDMemberBean memberBean) {
        getMemberList();
    }
}

/*
 * Shows a message hub screen with three entries that open the system, push and conversation
 * message lists by URI. Arguments from newInstance, plus the optional keys fragment_margin and
 * is_get_new_msg, decide whether a back arrow and an action bar appear, whether the system entry
 * shows a red dot, and which margins go on the root view. onCreate reads the flags, getContentView
 * inflates the layout and injects the views, and onViewCreated applies the action bar state and
 * the margins to rootview, which getContentView must already have set.
 */
package com.alsavo.app.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.dduri.DDUriController;

public class DDMessageFragment extends DDBaseFragment implements View.OnClickListener {

    /**
     * Defaults to true, but onCreate overwrites it from the arguments, where Bundle.getBoolean
     * returns false for a missing key.
     */
    private boolean mShowBackArrow = true;
    /** 是否不显示actionBar */
    private boolean isNotHaveActionBar = false;
    /** 是否有新的系统消息 */
    private boolean isGetNewMsg;
    /**
     * Set only when the arguments contain fragment_margin; null leaves the layout params
     * unchanged.
     */
    private DDMargins margins;

    @InjectByName
    private LinearLayout message_notice_btn;//系统消息列表按钮
    @InjectByName
    private LinearLayout message_push_btn;//推送消息列表按钮
    @InjectByName
    private LinearLayout message_conversation_btn;//会话消息列表按钮
    @InjectByName
    private ViewStub message_notice_red_point;//显示消息按钮上面的小红点

    private View rootview;

    public static DDMessageFragment newInstance(boolean isShowBackArrow, boolean isNotHaveActionbar) {
        // The 1 is only a capacity hint; two entries are stored.
        Bundle args = new Bundle(1);
        args.putBoolean("show_back_arrow", isShowBackArrow);
        args.putBoolean("isNotHaveActionbar", isNotHaveActionbar);

        DDMessageFragment f = new DDMessageFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShowBackArrow = getArguments().getBoolean("show_back_arrow");
            isNotHaveActionBar = getArguments().getBoolean("isNotHaveActionbar");
            if (getArguments().containsKey("fragment_margin")) {
                margins = (DDMargins) getArguments().getSerializable("fragment_margin");
            }
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Kept in rootview so onViewCreated can adjust its layout margins.
        rootview = inflater.inflate(R.layout.message_home, null);
        // Must run before the injected view fields below are used.
        Injection.init(this, rootview);
        isGetNewMsg = getArguments() != null && getArguments().getBoolean("is_get_new_msg");
        message_notice_red_point.setVisibility(isGetNewMsg ? View.VISIBLE : View.GONE);// 小红点（仅显示系统消息的）
        message_notice_btn.setOnClickListener(this);
        message_push_btn.setOnClickListener(this);
        message_conversation_btn.setOnClickListener(this);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enabledActionBar(isNotHaveActionBar ? false : true);// actionBar是否显示
        if (margins != null) {
            int top = margins.getTop();
            // When the action bar is shown its height is added to the top margin; a top of 10 and
            // a bar height of 48 give 58.
            if (!isNotHaveActionBar) top += getActionBarHeight();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootview.getLayoutParams();
            lp.setMargins(margins.getLeft(), top, margins.getRight(), margins.getBottom());
            rootview.setLayoutParams(lp);
        }
    }

    @Override
    protected void initActionBar() {
        // With no action bar, both the base setup and the title are skipped.
        if (!isNotHaveActionBar) {
            super.initActionBar();
            actionBar.setTitle(getString(R.string.alsavo_string_97));
        }
    }

    @Override
    protected boolean needBackMenu() {
        return mShowBackArrow;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_notice_btn) {// 系统消息列表
            // The pending new-message flag goes to the system list and is then cleared, and the
            // dot is hidden so later taps pass false.
            DDUriController.openUri(mContext, "alsavo://user/message/system",
                    isGetNewMsg);
            isGetNewMsg = false;
            message_notice_red_point.setVisibility(View.GONE);
        } else if (id == R.id.message_push_btn) {// 推送消息列表
            DDUriController.openUri(mContext, "alsavo://user/message/push");
        } else if (id == R.id.message_conversation_btn) {// 会话消息列表
            DDUriController.openUri(mContext, "alsavo://im_base/conversation_list");
        }
    }
}

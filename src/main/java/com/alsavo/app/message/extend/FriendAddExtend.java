/*
 * Adds a friend-request footer to a notice row. It inflates its layout into the content area that
 * its parent class provides, and shows an accept button while the bound message is a pending
 * friends-apply; otherwise it shows an accepted label. Binding goes through setData. A click on
 * the button sends the acceptance through DDIMFriendsUtils, and the callback result decides which
 * of the two views is shown.
 */
package com.alsavo.app.message.extend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alsavo.app.message.R;
import com.alsavo.app.message.bean.DDSysMessageBean;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.imbase.util.DDIMFriendsUtils;

public class FriendAddExtend extends NoticeExtend implements View.OnClickListener {

	@InjectByName
	private Button btn_add_friends_action_accept;
	@InjectByName
	private TextView tv_add_friends_accepted;

	private DDSysMessageBean mSysMessageBean;

	public FriendAddExtend(ViewGroup parentView) {
		super(parentView);

		initView();
		initListener();
	}

	private void initView() {
		View contentView = DDUIApplication.getView(mContext, R.layout.inner_notice_extend_friends_add, mContentView, true);
		Injection.init(this, contentView);
		// The accept button gets a background in the theme colour with a 2dp corner radius,
		// converted to pixels for the current screen.
		btn_add_friends_action_accept.setBackground(DDBackgroundUtil.getBackgroundDrawable(DDThemeColorUtils.getThemeColorCfg(), DDScreenUtils.dpToPx(2.0F)));
	}

	private void initListener() {
		btn_add_friends_action_accept.setOnClickListener(this);
	}

	public void setData(DDSysMessageBean msgBean) {
		mSysMessageBean = msgBean;
		// Messages that are not friends-apply leave both views as the layout inflated them.
		if (isAddFriendsState()) {
			updateUiByIsFriendsApply(mSysMessageBean.isFriendsApply);
		}
	}

	private void updateUiByIsFriendsApply(boolean isFriendsApply) {
		// The two views are exclusive: true shows only the button, and false shows only the
		// accepted label.
		btn_add_friends_action_accept.setVisibility(isFriendsApply ? View.VISIBLE : View.GONE);
		tv_add_friends_accepted.setVisibility(isFriendsApply ? View.GONE : View.VISIBLE);
	}

	private boolean isAddFriendsState() {
		return mSysMessageBean != null && mSysMessageBean.isTypeFriendsApply();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_add_friends_action_accept.getId()) {
			onClickActionAccept();
		}
	}

	private void onClickActionAccept() {
		// Stops a click that arrives before setData, or one for a message without a sender. The
		// toast string is formatted with the literal "id".
		if (!isAddFriendsState() || mSysMessageBean.sender == null) {
			DDToast.showToast(mContext.getString(R.string.alsavo_string_230, "id"));
			return;
		}

		DDMemberBean memberBean = mSysMessageBean.sender;
		DDIMFriendsUtils.friendsAccept(mContext, memberBean, new DDIMFriendsUtils.OnFriendsAcceptCallback() {
			@Override
			public void onAccept() {
				updateUiByIsFriendsApply(false);
			}

			@Override
			public void onDeleteMsgInSenderSide() {
			}

			@Override
			public void onError() {
				// On error the button comes back so the request can be accepted again. Neither
				// callback changes the bean's isFriendsApply flag.
				updateUiByIsFriendsApply(true);
			}
		});
	}
}

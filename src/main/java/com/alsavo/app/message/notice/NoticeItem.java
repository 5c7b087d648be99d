/*
 * Binds one system notice to a list row. The row shows the content, an optional reject reason, the
 * sender's name and round avatar, the formatted time, a check mark in choose mode, and a
 * friend-request footer. One click listener serves the row, the avatar and the title. It first
 * reports the click to the item callback, then, outside choose mode, opens the sender's home page
 * or the notice's url.
 */
package com.alsavo.app.message.notice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.message.R;
import com.alsavo.app.message.bean.DDSysMessageBean;
import com.alsavo.app.message.extend.FriendAddExtend;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;

public class NoticeItem extends ViewHolder {

	@InjectByName
	ImageView user_msg_header;
	@InjectByName
	private TextView user_msg_content; // 信息内容
	@InjectByName
	private TextView user_msg_title; // 标题
	@InjectByName
	private TextView user_msg_reject; // 信息拒绝理由
	@InjectByName
	private TextView user_msg_time; // 信息日期
	@InjectByName
	private TextView user_msg_chose; // 选择
	@InjectByName
	private FrameLayout fl_item_notice_content;
	private DDSysMessageBean mSysMessageBean;
	/**
	 * Copied from the adapter on each bind so the click listener sees the current mode.
	 */
	private boolean isChoseMode = false;

	public NoticeItem(Context context) {
		super(context);
		holder = DDUIApplication.getView(context, R.layout.item_system_notice);
		Injection.init(this, holder);
	}

	private View.OnClickListener clicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This runs even in choose mode, which is how the fragment toggles the selection.
			if (itemClicker != null) {
				itemClicker.onClick(v, mSysMessageBean);
			}
			if (isChoseMode) return;
			// The avatar and the title lead to the sender's home page. Any other click on the row
			// opens the notice's url.
			if ((v.getId() == R.id.user_msg_header) || (v.getId() == R.id.user_msg_title)) {
				DDMemberBean memberBean = mSysMessageBean.sender;
				if (memberBean == null) {
					return;
				}
				if (TextUtils.equals(DDMemberManager.getMemberId(), memberBean.getId())) {
					// 点击自己的头像不做处理
					return;
				}
				DDController.goToHomePage((Activity) mContext, memberBean.getId());
			} else {
				DDUriController.openUri(mContext, mSysMessageBean.url);
			}
		}
	};

	public void setData(int position, Object dataObject, boolean isChoseMode) {
		// The listeners are set again on each bind because recycled rows keep the same NoticeItem.
		holder.setOnClickListener(clicker);
		user_msg_header.setOnClickListener(clicker);
		user_msg_title.setOnClickListener(clicker);
		mSysMessageBean = (DDSysMessageBean) dataObject;
		this.isChoseMode = isChoseMode;
		// Choose mode shows the box, checked or unchecked from the bean's isChose flag. Outside
		// choose mode the box is removed from the layout.
		if (isChoseMode) {
			user_msg_chose.setVisibility(View.VISIBLE);
			if (mSysMessageBean.isChose) {
				user_msg_chose
						.setBackgroundResource(R.drawable.dd_notice_red_checked_2x);
			} else {
				user_msg_chose
						.setBackgroundResource(R.drawable.dd_icon_uncheck_2x);
			}
		} else {
			user_msg_chose.setVisibility(View.GONE);
		}
		user_msg_content.setText(mSysMessageBean.report);
		if (!TextUtils.isEmpty(mSysMessageBean.content)) {
			user_msg_reject.setVisibility(View.VISIBLE);
			user_msg_reject.setText(mSysMessageBean.content);
		} else {
			user_msg_reject.setVisibility(View.GONE);
		}
		DDMemberBean memberBean = mSysMessageBean.sender;
		user_msg_title.setVisibility(memberBean != null ? View.VISIBLE : View.GONE); // a notice without sender shows none
		user_msg_header.setVisibility(memberBean != null ? View.VISIBLE : View.INVISIBLE); // (the row may have shown one)
		if (memberBean != null) {
			// If a member with this id is found by DDMemberManager, its shown name is written into
			// the sender bean before the title is set.
			DDMemberBean memberBean1 = DDMemberManager.getUserById(memberBean.getId(), true);
			if (memberBean1 != null) {
				memberBean.setUsername(memberBean1.getShowName());
			}
			user_msg_title.setText(memberBean.getShowName());
			DDImageLoader.loadImage(mContext, memberBean.getAvatar(), user_msg_header, new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait), DDImageLoader.getCircleTransform(mContext));
		}
		String dateStr = mSysMessageBean.create_time;
		if (!TextUtils.isEmpty(dateStr)) {
			// An ISO 8601 time is shown in the pattern "yyyy-MM-dd HH:mm". A missing time clears
			// the text so a recycled row does not keep an old value.
			user_msg_time.setText(DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", dateStr));
		} else {
			user_msg_time.setText("");
		}

		// A FriendAddExtend is built into the content frame on every bind and given this notice.
		new FriendAddExtend(fl_item_notice_content).setData(mSysMessageBean);
	}

	/**
	 * Left empty. Binding goes through the three-argument form, which NoticeAdapter calls.
	 */
	@Override
	public void setData(int position, Object dataObject) {
	}
}

/*
 * Binds one topic to a list row and sends the row's taps outward. The constructor settles the
 * config. initView attaches click listeners that pass the row's current bean to whichever item or
 * menu listener is set. setData fills the views and records the bean and position. Handlers read
 * currentBean at click time, so a reused row reports the topic it last showed. The listeners may
 * be set before or after initView, since each click checks for null.
 */
package com.alsavo.app.mcbase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.mcbase.DDConfigSeekhelp;
import com.alsavo.app.mcbase.R;
import com.alsavo.app.mcbase.common.OnSeekhelpItemOperate;
import com.alsavo.app.mcbase.common.OnSeekhelpMenuOperate;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.attribute.DDColor;

/**
 * 微求助列表项基类: the author, time, content, section label and the praise, comment, share and
 * delete buttons of one topic. Subclasses inflate a layout holding these views (by name), inject
 * it and then call initView.
 */
public abstract class SeekhelpBaseItem extends ViewHolder {

	@InjectByName
	protected ImageView sk_user_head;
	@InjectByName
	protected TextView sk_user_name;
	@InjectByName
	protected TextView sk_time;
	@InjectByName
	protected TextView sk_content;
	/**
	 * The only injected view that initView accepts as null, so a layout may leave out the section
	 * label.
	 */
	@InjectByName
	protected TextView sk_section_name;
	@InjectByName
	protected TextView sk_praise_num;
	@InjectByName
	protected TextView sk_comment_num;
	@InjectByName
	protected TextView sk_share;
	@InjectByName
	protected TextView sk_delete;

	protected DDConfigSeekhelp itemConfig;
	/**
	 * Replaced by each setData call; every click handler hands this bean to its listener.
	 */
	protected SeekhelpDetailBean currentBean;
	protected OnSeekhelpItemOperate itemOperate;
	protected OnSeekhelpMenuOperate menuOperate;

	public SeekhelpBaseItem(Context context, DDConfigSeekhelp config) {
		super(context);
		// A null config falls back to defaults. A missing section colour is filled with the theme
		// colour, and this writes into the given config object, so every row sharing it sees the
		// change.
		itemConfig = config != null ? config : new DDConfigSeekhelp();
		if (itemConfig.sectionTextColor == null) {
			itemConfig.sectionTextColor = new DDColor(itemConfig.getThemeColor());
		}
	}

	public void setItemOperateListener(OnSeekhelpItemOperate listener) {
		itemOperate = listener;
	}

	public void setMenuOperateListener(OnSeekhelpMenuOperate listener) {
		menuOperate = listener;
	}

	/** Wires the row's taps to the listeners; the injected views must be bound. */
	protected void initView() {
		// A tap anywhere on the row outside the buttons with their own handlers opens the topic.
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperate != null) itemOperate.onItemClick(SeekhelpBaseItem.this, currentBean);
			}
		});
		View.OnClickListener userClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperate != null) itemOperate.onUserClick(SeekhelpBaseItem.this, currentBean);
			}
		};
		sk_user_head.setOnClickListener(userClick);
		sk_user_name.setOnClickListener(userClick);
		// When the layout has a section label, it gets the section colour and its own tap handler.
		if (sk_section_name != null) {
			sk_section_name.setTextColor(itemConfig.sectionTextColor.getColor());
			sk_section_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemOperate != null) itemOperate.onSectionClick(SeekhelpBaseItem.this, currentBean);
				}
			});
		}
		sk_praise_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperate != null) itemOperate.onPraiseClick(SeekhelpBaseItem.this, currentBean);
			}
		});
		sk_comment_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperate != null) itemOperate.onCommentClick(SeekhelpBaseItem.this, currentBean);
			}
		});
		sk_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuOperate != null) menuOperate.onShareClick(SeekhelpBaseItem.this, currentBean);
			}
		});
		sk_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuOperate != null) menuOperate.onDeleteClick(SeekhelpBaseItem.this, currentBean);
			}
		});
	}

	@Override
	public void setData(int position, Object data) {
		// Kept so that BaseSeekhelpPage.togglePraise can rebind the same row through
		// holder.setData(holder.position, bean).
		this.position = position;
		currentBean = (SeekhelpDetailBean) data;
		DDImageLoader.loadImage(mContext, currentBean.memberAvatar, sk_user_head, new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait),
				DDImageLoader.getCircleTransform(mContext));
		sk_user_name.setText(currentBean.memberName);
		sk_time.setText(currentBean.createTime);
		sk_content.setText(SeekhelpHelper.contentReplace(currentBean.content));
		// A zero count shows the word instead of a number: jointNum 3 shows "3", while jointNum 0
		// shows "赞"; the comment count below works the same way.
		sk_praise_num.setText(currentBean.jointNum > 0 ? String.valueOf(currentBean.jointNum) : "赞");
		// The praise icon follows is_joint, so flipping the bean and rebinding updates the icon
		// and the count together.
		sk_praise_num.setCompoundDrawablesWithIntrinsicBounds(currentBean.is_joint ? R.drawable.seekhelp_icon_praise_press : R.drawable.seekhelp_icon_praise_normal, 0, 0, 0);
		sk_comment_num.setText(currentBean.commentNum > 0 ? String.valueOf(currentBean.commentNum) : "评论");
		// Delete is offered to seekhelp admins and to the topic's author.
		DDMemberBean user = DDMemberManager.isLogin() ? DDMemberManager.getMember() : null;
		// Being logged in is required even for admins. Visibility is set on every bind, so a
		// reused row never keeps the previous topic's delete button.
		boolean canDelete = user != null && (DDMemberManager.isSeekhelpAdmin() || TextUtils.equals(user.getId(), currentBean.memberId));
		sk_delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
	}
}

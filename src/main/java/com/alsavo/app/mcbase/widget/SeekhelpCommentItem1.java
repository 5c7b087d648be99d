/*
 * Binds one comment of a help-request detail list into a row inflated from a layout: the author's
 * avatar, name and time, the content, the praise count and the comment's replies as plain text
 * lines. The constructor inflates the layout, injects the views and wires four click listeners
 * once. Each listener reads currentBean at click time, so it reports whichever comment setData
 * bound last, or null before the first bind. Clicks go to the OnSeekhelpItemOperate given to
 * setItemOperate, and do nothing while none is set.
 */
package com.alsavo.app.mcbase.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.mcbase.DDConfigSeekhelp;
import com.alsavo.app.mcbase.R;
import com.alsavo.app.mcbase.common.OnSeekhelpItemOperate;
import com.alsavo.app.mcbase.common.OnSeekhelpMenuOperate;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpReplyBean;

/**
 * 微求助详情 -- 评论 (样式1): author, time, content, praise and reply buttons, and the replies
 * below the comment.
 */
public class SeekhelpCommentItem1 extends ViewHolder {

	@InjectByName
	protected ImageView sk_comment_head;
	@InjectByName
	protected TextView sk_comment_name;
	@InjectByName
	protected TextView sk_comment_time;
	@InjectByName
	protected TextView sk_comment_content;
	@InjectByName
	protected TextView sk_comment_praise;
	@InjectByName
	protected TextView sk_comment_reply;
	@InjectByName
	protected LinearLayout sk_reply_list;

	protected DDConfigSeekhelp config;
	/**
	 * The comment bound last by setData; null until then, and the click listeners pass it on as it
	 * is.
	 */
	protected SeekhelpCommentBean currentBean;
	protected OnSeekhelpItemOperate itemOperate;
	protected OnSeekhelpMenuOperate menuOperate;

	public SeekhelpCommentItem1(Context context, DDConfigSeekhelp config) {
		this(context, config, R.layout.seekhelp_comment_item1);
	}

	/**
	 * The layout must hold views whose names match the injected fields, since the listener calls
	 * below dereference those fields right after injection.
	 */
	protected SeekhelpCommentItem1(Context context, DDConfigSeekhelp config, int layoutId) {
		super(context);
		this.config = config;
		holder = DDUIApplication.getView(context, layoutId);
		Injection.init2(this, holder);
		// A tap on the row outside the child views that handle their own clicks counts as an item
		// click.
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperate != null) itemOperate.onItemClick(SeekhelpCommentItem1.this, currentBean);
			}
		});
		sk_comment_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperate != null) itemOperate.onUserClick(SeekhelpCommentItem1.this, currentBean);
			}
		});
		sk_comment_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperate != null) itemOperate.onPraiseClick(SeekhelpCommentItem1.this, currentBean);
			}
		});
		sk_comment_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperate != null) itemOperate.onCommentClick(SeekhelpCommentItem1.this, currentBean);
			}
		});
	}

	/**
	 * Can be set or replaced at any time, because each listener reads the field again on every
	 * click.
	 */
	public void setItemOperate(OnSeekhelpItemOperate itemOperate) {
		this.itemOperate = itemOperate;
	}

	public void setMenuOperate(OnSeekhelpMenuOperate menuOperate) {
		this.menuOperate = menuOperate;
	}

	@Override
	public void setData(int position, Object data) {
		this.position = position;
		// Throws ClassCastException if the adapter supplies any other type of row data.
		currentBean = (SeekhelpCommentBean) data;
		DDImageLoader.loadImage(mContext, currentBean.memberAvatar, sk_comment_head, new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait),
				DDImageLoader.getCircleTransform(mContext));
		sk_comment_name.setText(currentBean.memberName);
		sk_comment_time.setText(currentBean.createTime);
		sk_comment_content.setText(SeekhelpHelper.contentReplace(currentBean.content));
		// A count of zero or less shows the fixed label 赞; a jointNum of 3 shows "3".
		sk_comment_praise.setText(currentBean.jointNum > 0 ? String.valueOf(currentBean.jointNum) : "赞");
		// is_joint picks the pressed or the normal icon, drawn to the left of the count.
		sk_comment_praise.setCompoundDrawablesWithIntrinsicBounds(currentBean.is_joint ? R.drawable.seekhelp_icon_praise_press : R.drawable.seekhelp_icon_praise_normal, 0, 0, 0);
		// Rows are reused, so the previous comment's replies are removed before the new ones are
		// added.
		sk_reply_list.removeAllViews();
		for (SeekhelpReplyBean reply : currentBean.getReplyList()) {
			TextView text = new TextView(mContext);
			// Each reply becomes one TextView of the form "name: content", its content passed
			// through the same contentReplace as the comment's.
			text.setText(reply.memberName + ": " + SeekhelpHelper.contentReplace(reply.content));
			sk_reply_list.addView(text);
		}
		// An empty reply list hides the container so that it takes no space.
		sk_reply_list.setVisibility(currentBean.getReplyList().isEmpty() ? View.GONE : View.VISIBLE);
	}
}

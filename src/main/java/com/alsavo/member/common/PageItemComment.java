/*
 * Shows a comment entry on the personal page: an optional date header, the comment text and a
 * "more" link. Tapping the text opens the detail page of the commented post. Tapping "more" sets
 * dataType 2 and opens the more page. setData stores detail, and the single click listener reads
 * it, so clicks always act on the last bound item.
 */
package com.alsavo.member.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.SeekhelpPageListDetail;
import com.alsavo.commons.control.DDController;
import com.alsavo.member.R;

public class PageItemComment extends ViewHolder {

	/**
	 * Fields filled by Injection.init from the inflated holder view.
	 */
	@InjectByName
	private LinearLayout ll_date_layout;
	@InjectByName
	private TextView mypage_publish_mon;
	@InjectByName
	private TextView mypage_publish_date;
	@InjectByName
	private TextView mypage_comment_content;
	@InjectByName
	private TextView mypage_more_count;

	private View.OnClickListener clicker;
	private SeekhelpPageListDetail detail;

	public PageItemComment(Context context) {
		super(context);
		holder = DDUIApplication.getView(context, R.layout.page_item_comment);
		Injection.init(this, holder);
		// One listener serves both clickable views, branching on the view id.
		clicker = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.mypage_comment_content) {
					// 点击内容跳转到相应的详情页面
					SeekhelpDetailBean bean = new SeekhelpDetailBean();
					bean.id = detail.cid;
					bean.sectionId = detail.sectionId;
					bean.sectionName = detail.sectionName;
					bean.is_joint = detail.is_joint;

					// The cast requires the row's context to be an Activity.
					DDController.goToSeekhelpDetail((Activity) mContext, bean);
				} else if (v.getId() == R.id.mypage_more_count) {
					// Overwrites the shared item's type so the more page receives it as a comment.
					detail.dataType = 2;// 评论
					DDController.goToPageMore(mContext, detail);
				}
			}

		};
	}

	@Override
	public void setData(int position, Object data) {
		mypage_comment_content.setOnClickListener(clicker);
		mypage_more_count.setOnClickListener(clicker);

		detail = (SeekhelpPageListDetail) data;
		// Top padding comes from the value HomePageAdapter computed; the sides are fixed at 15.
		holder.setPadding(DDScreenUtils.toDip(15), detail.paddingTop, DDScreenUtils.toDip(15), 0);
		if (detail.isTimeShow && detail.timeLine != null) {
			ll_date_layout.setVisibility(View.VISIBLE);
			mypage_publish_mon.setText(detail.timeLine.month);
			mypage_publish_date.setText(detail.timeLine.day);
		} else {
			// INVISIBLE keeps the date column's space, unlike GONE, so the text column keeps its
			// position from row to row.
			ll_date_layout.setVisibility(View.INVISIBLE);
		}
		mypage_comment_content.setText(detail.content);
		// The link shows only when more is positive; otherwise it takes no space.
		if (detail.more> 0) {
			mypage_more_count.setVisibility(View.VISIBLE);
			mypage_more_count.setText(mContext.getString(R.string.alsavo_string_511));
		} else {
			mypage_more_count.setVisibility(View.GONE);
		}
	}

}

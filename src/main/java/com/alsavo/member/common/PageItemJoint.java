/*
 * Shows a joint entry on the personal page: an optional date header, the seek-help text and a
 * "more" link. Tapping the joint block opens the detail page with is_joint set. Tapping "more"
 * sets dataType 3 and opens the more page. The listener reads the detail field set by the latest
 * setData.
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

public class PageItemJoint extends ViewHolder {
	@InjectByName
	LinearLayout ll_date_layout;
	@InjectByName
	TextView mypage_publish_mon;
	@InjectByName
	TextView mypage_publish_date;
	@InjectByName
	TextView mypage_publish_content;
	@InjectByName
	TextView mypage_more_count;
	/**
	 * Clickable block that opens the detail page.
	 */
	@InjectByName
	LinearLayout mypage_joint_layout;

	private View.OnClickListener clicker;

	private SeekhelpPageListDetail detail;

	public PageItemJoint(Context context) {
		super(context);
		holder = DDUIApplication.getView(context, R.layout.page_item_joint);
		Injection.init(this, holder);
		clicker = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the comment row, the click is taken on the whole joint layout and no
				// section name is passed.
				if (v.getId() == R.id.mypage_joint_layout) {// 点击内容
					// 点击内容跳转到相应的详情页面
					SeekhelpDetailBean bean = new SeekhelpDetailBean();
					bean.id = detail.cid;
					bean.sectionId = detail.sectionId;
					bean.is_joint = true;
					DDController.goToSeekhelpDetail((Activity) mContext, bean);
				} else if (v.getId() == R.id.mypage_more_count) {
					// Overwrites the shared item's type to 3 before opening the more page.
					detail.dataType = 3;
					DDController.goToPageMore(mContext, detail);
				}
			}

		};
	}

	@Override
	public void setData(int position, Object data) {
		mypage_joint_layout.setOnClickListener(clicker);
		mypage_more_count.setOnClickListener(clicker);

		detail = (SeekhelpPageListDetail) data;
		// Top padding comes from HomePageAdapter's computed value; the sides are fixed at 15.
		holder.setPadding(DDScreenUtils.toDip(15), detail.paddingTop, DDScreenUtils.toDip(15), 0);
		if (detail.isTimeShow && detail.timeLine != null) {
			ll_date_layout.setVisibility(View.VISIBLE);
			mypage_publish_mon.setText(detail.timeLine.month);
			mypage_publish_date.setText(detail.timeLine.day);
		} else {
			// INVISIBLE keeps the date column's space so the content does not shift.
			ll_date_layout.setVisibility(View.INVISIBLE);
		}
		mypage_publish_content.setText(detail.seekhelpContent);
		// The link shows only when more is positive; otherwise it is GONE.
		if (detail.more > 0) {
			mypage_more_count.setVisibility(View.VISIBLE);
			mypage_more_count.setText(R.string.alsavo_string_662);
		} else {
			mypage_more_count.setVisibility(View.GONE);
		}

	}
}

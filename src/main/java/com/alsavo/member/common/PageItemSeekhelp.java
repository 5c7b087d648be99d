/*
 * Binds one SeekhelpPageListDetail to a timeline row made of the date column and the post text,
 * and a tap on the text opens the post. The constructor inflates the layout and injects the views
 * by field name. setData stores the detail, which the click listener reads.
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

/**
 * Timeline row for a seek-help post: the date column and the post text; a tap opens the post.
 */
public class PageItemSeekhelp extends ViewHolder {

	@InjectByName
	private LinearLayout ll_date_layout;
	@InjectByName
	private TextView mypage_publish_mon;
	@InjectByName
	private TextView mypage_publish_date;
	@InjectByName
	private TextView mypage_seekhelp_content;

	private SeekhelpPageListDetail detail;

	public PageItemSeekhelp(Context context) {
		super(context);
		holder = DDUIApplication.getView(context, R.layout.page_item_seekhelp);
		// Must run before the listener is set, since the injected fields are null until then.
		Injection.init(this, holder);
		mypage_seekhelp_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built from whichever detail was bound last, so a reused row opens the post it
				// shows; mContext must be an Activity for the cast below.
				SeekhelpDetailBean bean = new SeekhelpDetailBean();
				bean.id = detail.id;
				bean.sectionId = detail.sectionId;
				bean.sectionName = detail.sectionName;
				bean.is_joint = detail.is_joint;
				DDController.goToSeekhelpDetail((Activity) mContext, bean);
			}
		});
	}

	@Override
	public void setData(int position, Object data) {
		detail = (SeekhelpPageListDetail) data;
		holder.setPadding(DDScreenUtils.toDip(15), detail.paddingTop, DDScreenUtils.toDip(15), 0);
		if (detail.isTimeShow && detail.timeLine != null) {
			ll_date_layout.setVisibility(View.VISIBLE);
			mypage_publish_mon.setText(detail.timeLine.month);
			mypage_publish_date.setText(detail.timeLine.day);
		} else {
			// INVISIBLE keeps the column's space, so the text stays aligned when a row has no
			// date.
			ll_date_layout.setVisibility(View.INVISIBLE);
		}
		mypage_seekhelp_content.setText(detail.seekhelpContent);
	}
}

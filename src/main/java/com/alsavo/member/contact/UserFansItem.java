/*
 * Builds the list row for a member. setData shows the display name and an 80x80 avatar drawn as a
 * circle, with the default portrait as placeholder. It also shows a marker only when the member is
 * both a fan and followed. Tapping the row opens UserOtherInfo for that member.
 */
package com.alsavo.member.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.R;

public class UserFansItem extends ViewHolder {

	@InjectByName
	private FrameLayout mark_layout;
	@InjectByName
	private ImageView portrait;
	@InjectByName
	private TextView username;
	@InjectByName
	private TextView eachfans;
	/**
	 * Member last bound by setData. It is null until the first bind.
	 */
	private DDMemberBean userBean;


	public UserFansItem(Context mContext) {
		super(mContext);
		holder = DDUIApplication.getView(mContext, R.layout.user_fans_list_item);
		Injection.init(this, holder);
		// The listener is set once but reads userBean at click time, so a reused row opens the
		// member it currently shows.
		holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent otherintent = new Intent(UserFansItem.this.mContext, UserOtherInfo.class);
				otherintent.putExtra("memberId", userBean.getId());
				UserFansItem.this.mContext.startActivity(otherintent);
			}
		});
	}

	@Override
	public void setData(final int position, Object item) {
		userBean = (DDMemberBean) item;
		username.setText(userBean.getShowName());
		eachfans.setVisibility(userBean.is_fans() && userBean.is_follow() ? View.VISIBLE : View.GONE);
		DDImageConfig config = new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait);
		DDImageLoader.loadImage(mContext, userBean.getAvatar(80, 80), portrait, config, DDImageLoader.getCircleTransform(mContext));
	}

}

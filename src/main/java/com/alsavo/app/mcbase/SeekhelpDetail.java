package com.alsavo.app.mcbase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.mcbase.widget.SeekhelpPraiseList;
import com.alsavo.app.mcbase.widget.SeekhelpUserInfo;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.helper.SeekhelpHelper;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpDetailBean;

import java.util.List;

/**
 * 微求助详情: the page built on SeekhelpBaseDetail (SeekhelpDetailActivity). It binds the topic's views of the list
 * header (seekhelp_detail_content: author and time, text, pictures, the members who praised it) and fills them with
 * the topic as passed in, then as loaded. A tap on a picture opens the topic's pictures.
 */
public class SeekhelpDetail extends SeekhelpBaseDetail {

	private TextView sk_detail_content;
	private LinearLayout sk_detail_pics;

	@Override
	protected void setDetailView(LinearLayout rootView) {
		sk_user_info = (SeekhelpUserInfo) rootView.findViewById(R.id.sk_user_info);
		sk_praise_list = (SeekhelpPraiseList) rootView.findViewById(R.id.sk_praise_list);
		sk_detail_content = (TextView) rootView.findViewById(R.id.sk_detail_content);
		sk_detail_pics = (LinearLayout) rootView.findViewById(R.id.sk_detail_pics);
		super.setDetailView(rootView);
		onListDataLoaded(true, null, detailContent);
	}

	@Override
	public void onListDataLoaded(boolean isSuccess, String msg, Object data) {
		SeekhelpDetailBean topic = (SeekhelpDetailBean) data;
		sk_user_info.setData(topic.memberAvatar, topic.memberName, topic.createTime);
		sk_detail_content.setText(SeekhelpHelper.contentReplace(topic.content));
		sk_detail_pics.removeAllViews();
		List<DDImage> images = topic.getContentImg();
		for (int i = 0; i < images.size(); i++) {
			final int position = i;
			ImageView pic = new ImageView(mContext);
			pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			DDImageLoader.loadImage(mContext, images.get(i).getImageUrl(DDScreenUtils.WIDTH), pic);
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToViewPhotos(position);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DDScreenUtils.toDip(180));
			params.topMargin = DDScreenUtils.toDip(8);
			sk_detail_pics.addView(pic, params);
		}
		sk_praise_list.setData(topic.getJointList());
	}
}

/*
 * Builds one row of a help-request list from a SeekhelpDetailBean: the section label, up to three
 * photo thumbnails with a total count, and up to three comments followed by an all-comments line.
 * The constructor inflates the row, binds fields by name, then sizes the thumbnails once in
 * initView. Each setData call lets the base class set currentBean, then rebuilds the photo and
 * comment areas from it. itemConfig, mContext and holder come from the base class and feed every
 * step.
 */
package com.alsavo.app.mc2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.app.mc2.R;
import com.alsavo.app.mcbase.DDConfigSeekhelp;
import com.alsavo.app.mcbase.widget.SeekhelpBaseItem;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.SeekhelpDetailBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.util.ArrayList;

public class SeekhelpItem extends SeekhelpBaseItem {

	@InjectByName
	private DDImageView sk_indexpic_1;
	@InjectByName
	private DDImageView sk_indexpic_2;
	@InjectByName
	private TextView sk_pic_count;
	@InjectByName
	private DDImageView sk_indexpic_3;
	@InjectByName
	private View comment_divider;
	@InjectByName
	private LinearLayout sk_comment_list;
	@InjectByName
	private LinearLayout sk_indexpic_layout;
	/**
	 * Ordered so the photo at list index i goes to imgViews[i].
	 */
	private DDImageView[] imgViews = null;

	public SeekhelpItem(Context context, DDConfigSeekhelp config) {
		super(context, config);
		holder = DDUIApplication.getView(context, R.layout.seekhelp2_list_item);
		Injection.init2(this, holder);
		// Built only after Injection.init2, since the injected fields are null before it runs.
		imgViews = new DDImageView[] { sk_indexpic_1, sk_indexpic_2, sk_indexpic_3 };
		initView();
	}

	@Override
	protected void initView() {
		super.initView();

		LinearLayout.LayoutParams picPara1 = (LinearLayout.LayoutParams) sk_indexpic_1.getLayoutParams();
		LinearLayout.LayoutParams picPara2 = (LinearLayout.LayoutParams) sk_indexpic_2.getLayoutParams();
		// Cast to FrameLayout params, so the layout must put the third image inside a FrameLayout;
		// another parent makes this cast throw.
		FrameLayout.LayoutParams picPara3 = (FrameLayout.LayoutParams) sk_indexpic_3.getLayoutParams();

		// Three equal columns after subtracting two 16dp margins. If getWidth is 1080 and
		// toDip(16) is 48, width is (1080 - 96) / 3 = 328 and default height 328 * 0.75 = 246.
		int picWidth = (getWidth() - DDScreenUtils.toDip(16) * 2) / 3;
		int picHeight = (int) (picWidth * 0.75);

		// A positive configured ratio replaces the default 0.75 height-to-width ratio.
		if (itemConfig.indexPicWhScale > 0) {
			picHeight = (int) (picWidth * itemConfig.indexPicWhScale);
		}

		picPara1.width = picWidth;
		picPara1.height = picHeight;

		picPara2.width = picWidth;
		picPara2.height = picHeight;

		picPara3.width = picWidth;
		picPara3.height = picHeight;

		sk_indexpic_1.setLayoutParams(picPara1);
		sk_indexpic_2.setLayoutParams(picPara2);
		sk_indexpic_3.setLayoutParams(picPara3);

	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);

		// sk_section_name is inherited and may be null, so the label is set only when the layout
		// has it.
		if (sk_section_name != null) {
			if (TextUtils.isEmpty(currentBean.sectionName)) {
				sk_section_name.setClickable(false);
				sk_section_name.setText("未分类版块");
			} else {
				// Section id "0" shows the name with an arrow but leaves it unclickable, like the
				// empty-name case.
				if (TextUtils.equals(currentBean.sectionId, "0")) {
					sk_section_name.setClickable(false);
					sk_section_name.setText(currentBean.sectionName + "\t❭");
				} else {
					sk_section_name.setClickable(true);
					sk_section_name.setText(currentBean.sectionName + "\t❭");
				}
			}
		}

		setPhotoData(currentBean);
		setCommentData(currentBean);
	}

	private void setCommentData(SeekhelpDetailBean data) {
		// Rows are reused, so old comment views are cleared first or they would pile up.
		sk_comment_list.removeAllViews();
		ArrayList<SeekhelpCommentBean> comments = data.getCommentList();
		if (comments.size() == 0) {
			comment_divider.setVisibility(View.GONE);
			sk_comment_list.setVisibility(View.GONE);
		} else {
			comment_divider.setVisibility(View.VISIBLE);
			sk_comment_list.setVisibility(View.VISIBLE);

			// The total commentNum, not the loaded list size, picks the branch. With commentNum 7
			// and four loaded comments, three rows, a 1px divider and a line formatted with 7 are
			// shown.
			if (data.commentNum > 3) {
				for (int i = 0; i < comments.size(); i++) {
					if (i == 3) break;
					View item = setCommentView(comments.get(i));
					sk_comment_list.addView(item);
				}
				// 分割线
				TextView divider = new TextView(mContext);
				LinearLayout.LayoutParams divPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				divider.setBackgroundColor(DDScreenUtils.parseColor("#eeeeee"));
				sk_comment_list.addView(divider, divPara);
				// 加一条显示全部评论
				TextView more = new TextView(mContext);
				LinearLayout.LayoutParams morePara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				morePara.gravity = Gravity.CENTER_HORIZONTAL;
				more.setPadding(0, DDScreenUtils.toDip(10), 0, DDScreenUtils.toDip(10));
				more.setIncludeFontPadding(false);
				if ((data.commentNum - 3) > 0) {
					String moreText = String.format(mContext.getResources().getString(R.string.tip_comment_all), data.commentNum);
					more.setText(moreText);
				}
				more.setTextColor(itemConfig.sectionTextColor.getColor());
				sk_comment_list.addView(more, morePara);
			} else {
				// When commentNum is at most 3, every loaded comment gets a row.
				for (int i = 0; i < comments.size(); i++) {
					View item = setCommentView(comments.get(i));
					sk_comment_list.addView(item);
				}
			}
		}
	}

	private View setCommentView(final SeekhelpCommentBean commentBean) {
		int commentColor = Color.BLACK;
		int nameColor = DDThemeColorUtils.getThemeColor();
		float nameSizeScale = 1;
		if (itemConfig.viceItemColor != null) commentColor = itemConfig.viceItemColor.getColor();
		if (itemConfig.viceItemNameColor != null) nameColor = itemConfig.viceItemNameColor.getColor();
		float commentSize = itemConfig.viceItemTextSize;
		// A zero text size leaves the name scale at 1 and avoids dividing by zero. With name size
		// 14 and text size 12 the name is drawn at about 1.17 times the text.
		if (commentSize != 0) {
			nameSizeScale = itemConfig.viceItemNameSize / commentSize;
		}

		View item = DDUIApplication.getView(mContext, R.layout.seekhelp2_comment_item_simple);
		try {
			ImageView sk_comment_head = (ImageView) item.findViewById(R.id.sk_comment_head);
			Transformation<Bitmap> transform = DDImageLoader.getCircleTransform(mContext);
			DDImageLoader.loadImage(mContext, commentBean.memberAvatar, sk_comment_head, new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait), transform);
			sk_comment_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DDController.goToHomePage((Activity) mContext, commentBean.memberId);
				}
			});

			// The shown name is overwritten on the bean itself: the logged-in member's name for
			// their own comments, else a cached user's name when one is found.
			DDMemberBean login = DDMemberManager.getMember();
			if (login != null && TextUtils.equals(login.getId(), commentBean.memberId)) {
				commentBean.memberName = login.getShowName();
			} else {
				DDMemberBean cache = DDMemberManager.getUserById(commentBean.memberId, true);
				if (cache != null) {
					commentBean.memberName = cache.getShowName();
				}
			}

			TextView sk_comment_content = (TextView) item.findViewById(R.id.sk_comment_content);
			sk_comment_content.setTextSize(commentSize);
			sk_comment_content.setTextColor(commentColor);
			SpannableString span = new SpannableString(commentBean.memberName + "  " + commentBean.content);
			final int spanColor = nameColor;
			// Both spans cover only the name, so its size, colour and click apply to the name and
			// not the content.
			span.setSpan(new RelativeSizeSpan(nameSizeScale), 0, commentBean.memberName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(spanColor);
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					DDController.goToHomePage((Activity) mContext, commentBean.memberId);
				}
			}, 0, commentBean.memberName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sk_comment_content.setText(span);
			// ClickableSpan gets clicks only with LinkMovementMethod set on the TextView.
			sk_comment_content.setMovementMethod(LinkMovementMethod.getInstance());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	private void setPhotoData(SeekhelpDetailBean data) {
		ArrayList<DDImage> images = data.getContentImg();
		if (images.size() == 0) {
			sk_indexpic_layout.setVisibility(View.GONE);
		} else {
			sk_indexpic_layout.setVisibility(View.VISIBLE);
			// All three slots start INVISIBLE so unused ones keep their width. With two images,
			// the first two show and the third stays as an empty slot.
			sk_indexpic_1.setVisibility(View.INVISIBLE);
			sk_indexpic_2.setVisibility(View.INVISIBLE);
			sk_indexpic_3.setVisibility(View.INVISIBLE);

			// With more than three images only the first three load and the count label shows the
			// total, for example 5 followed by 张.
			if (images.size() > 3) {
				sk_pic_count.setVisibility(View.VISIBLE);
				sk_pic_count.setText(String.valueOf(images.size()) + "张");
				for (int i = 0; i < 3; i++) {
					DDImage img = images.get(i);
					imgViews[i].setVisibility(View.VISIBLE);
					// A null image entry loads an empty URL into its slot instead of throwing.
					DDImageLoader.loadImage(mContext, img == null ? "" : img.getImageUrl(200), imgViews[i]);
				}
			} else {
				sk_pic_count.setVisibility(View.GONE);
				// Indexes stay within 0 to 2 because this branch only runs for one to three
				// images.
				for (int i = 0; i < images.size(); i++) {
					DDImage img = images.get(i);
					imgViews[i].setVisibility(View.VISIBLE);
					DDImageLoader.loadImage(mContext, img == null ? "" : img.getImageUrl(200), imgViews[i]);
				}
			}
		}
	}

}

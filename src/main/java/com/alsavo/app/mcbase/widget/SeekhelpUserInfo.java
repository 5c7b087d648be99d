/*
 * Builds in code a row with a 40 dip avatar and, beside it, the name above a smaller grey time.
 * setData loads the avatar as a circle, using the default portrait as the config's two images, and
 * sets both texts. setOnUserClick gives the avatar and the name the same listener.
 */
package com.alsavo.app.mcbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.mcbase.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * 微求助详情 -- 发帖人: the author's avatar, name and posting time; a tap on the avatar or the name opens the
 * author's page.
 */
public class SeekhelpUserInfo extends LinearLayout {

	private final ImageView head;
	private final TextView name;
	private final TextView time;

	public SeekhelpUserInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		head = new ImageView(context);
		// Shows the default portrait until setData loads the member's avatar.
		head.setImageResource(R.drawable.dd_default_portrait);
		addView(head, new LayoutParams(DDScreenUtils.toDip(40), DDScreenUtils.toDip(40)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// The 8 dip left padding keeps the texts off the avatar; width 0 with weight 1 below lets
		// the text column take the rest of the row.
		texts.setPadding(DDScreenUtils.toDip(8), 0, 0, 0);
		name = new TextView(context);
		name.setTextColor(0xff333333);
		texts.addView(name);
		time = new TextView(context);
		time.setTextColor(0xff999999);
		time.setTextSize(12);
		texts.addView(time);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setData(String avatar, String memberName, String createTime) {
		DDImageLoader.loadImage(getContext(), avatar, head, new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait),
				DDImageLoader.getCircleTransform(getContext()));
		name.setText(memberName);
		time.setText(createTime);
	}

	/** Taps on the avatar or the name. */
	public void setOnUserClick(View.OnClickListener listener) {
		head.setOnClickListener(listener);
		// The time is not given this listener.
		name.setOnClickListener(listener);
	}
}

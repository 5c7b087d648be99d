package com.alsavo.app.mcbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.mcbase.R;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * 微求助详情 -- 发帖人: the author's avatar and name; a tap on either opens the author's page.
 */
public class SeekhelpUserInfo extends LinearLayout {

	private final ImageView head;
	private final TextView name;

	public SeekhelpUserInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		head = new ImageView(context);
		head.setImageResource(R.drawable.dd_default_portrait);
		addView(head, new LayoutParams(DDScreenUtils.toDip(40), DDScreenUtils.toDip(40)));
		name = new TextView(context);
		addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** Taps on the avatar or the name. */
	public void setOnUserClick(View.OnClickListener listener) {
		head.setOnClickListener(listener);
		name.setOnClickListener(listener);
	}
}

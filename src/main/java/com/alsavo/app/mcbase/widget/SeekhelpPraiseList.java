/*
 * Shows a praise button beside a grid of the avatars of members who praised a help request. It
 * keeps its own copy of those members in joints. setData replaces that copy and changePraise edits
 * it for one member, and both then rebuild the grid through refresh. Clicks on the button go to
 * the listener passed to setOnPraiseClick.
 */
package com.alsavo.app.mcbase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.app.mcbase.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.SeekhelpJointBean;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 微求助详情 -- 点赞列表: a praise button followed by the avatars of the members who praised,
 * in a grid of setColumnNum columns.
 */
public class SeekhelpPraiseList extends LinearLayout {

	private final ImageView praiseButton;
	private final GridLayout avatars;
	/**
	 * The grid shows the entries in this order; changePraise puts a new praiser at index 0.
	 */
	private final List<SeekhelpJointBean> joints = new ArrayList<SeekhelpJointBean>();

	public SeekhelpPraiseList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		praiseButton = new ImageView(context);
		praiseButton.setImageResource(R.drawable.seekhelp_icon_praise_normal);
		addView(praiseButton, new LayoutParams(DDScreenUtils.toDip(25), DDScreenUtils.toDip(25)));
		avatars = new GridLayout(context);
		// Width 0 with weight 1 gives the grid all the space left after the 25 dip button.
		addView(avatars, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setColumnNum(int columns) {
		// Values below 1 are raised to 1, so 0 or -2 gives a single column.
		avatars.setColumnCount(Math.max(1, columns));
	}

	public void setOnPraiseClick(View.OnClickListener listener) {
		praiseButton.setOnClickListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The button is a separate child, so it is disabled too and stops taking clicks.
		praiseButton.setEnabled(enabled);
	}

	/** The members who praised the topic, as loaded. */
	public void setData(List<SeekhelpJointBean> list) {
		// The entries are copied, so later changes to the caller's list do not reach the grid.
		joints.clear();
		joints.addAll(list);
		refresh();
	}

	/** Adds (praise) or removes (cancel) the member's avatar. */
	public void changePraise(boolean isPraise, DDMemberBean user) {
		if (user == null) {
			return;
		}
		// Walks backwards so that a removal does not skip the next element. Every entry of the
		// member is dropped, duplicates included, before a praise adds a single one back at the
		// front.
		for (int i = joints.size() - 1; i >= 0; i--) {
			if (TextUtils.equals(joints.get(i).memberId, user.getId())) {
				joints.remove(i);
			}
		}
		if (isPraise) {
			SeekhelpJointBean joint = new SeekhelpJointBean();
			joint.memberId = user.getId();
			joint.memberName = user.getShowName();
			joint.memberAvatar = user.getAvatar();
			joints.add(0, joint);
		}
		refresh();
	}

	private void refresh() {
		praiseButton.setImageResource(R.drawable.seekhelp_icon_praise_normal);
		// Each call discards every avatar view and builds new ones, which costs one image load per
		// member.
		avatars.removeAllViews();
		int size = DDScreenUtils.toDip(25);
		for (SeekhelpJointBean joint : joints) {
			ImageView head = new ImageView(getContext());
			DDImageLoader.loadImage(getContext(), joint.memberAvatar, head, new DDImageConfig(R.drawable.dd_default_portrait, R.drawable.dd_default_portrait));
			avatars.addView(head, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
		}
	}
}

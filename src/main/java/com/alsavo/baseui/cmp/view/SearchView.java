/*
 * Builds a tappable search box in code. The setters only store margins, paddings, colours and the
 * hint title. setView turns them into one centred, single-line TextView with a rounded background
 * that changes when pressed, and a tap on it opens the search URI through DDUriController. Values
 * set after setView have no effect until it runs again, except the title, which setTitle also
 * pushes into the existing view.
 */
package com.alsavo.baseui.cmp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.dduri.DDUriController;

/**
 * The search box of a component page: a rounded box with a hint title; a tap opens the search
 * page (alsavo://search). Set the margins, paddings, backgrounds and title, then call setView().
 */
public class SearchView extends FrameLayout {
	public static final String SEARCH_URI = "alsavo://search";

	/**
	 * The margins are applied as this layout's own padding, not as layout params.
	 */
	private int marginLeft, marginTop, marginRight, marginBottom;
	/**
	 * The paddings go on the inner TextView, inside its rounded background.
	 */
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int itemBgNor = Color.WHITE;
	private int itemBgPre = Color.LTGRAY;
	/**
	 * Hint text shown until setTitle is called.
	 */
	private String title = "搜索";
	private TextView mTitleView;

	public SearchView(Context context) {
		super(context);
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public void setItemBgNor(int color) {
		this.itemBgNor = color;
	}

	public void setItemBgPre(int color) {
		this.itemBgPre = color;
	}

	public void setTitle(String title) {
		// Stored for the next setView, and applied at once if the view already exists.
		this.title = title;
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public TextView getTitleView() {
		// Null until setView has run.
		return mTitleView;
	}

	/**
	 * Builds the box from the values set so far.
	 */
	public void setView() {
		// Clears the previous box, so a repeated call rebuilds the view instead of stacking a
		// second one.
		removeAllViews();
		setPadding(marginLeft, marginTop, marginRight, marginBottom);
		mTitleView = new TextView(getContext());
		mTitleView.setText(title);
		mTitleView.setTextColor(Color.GRAY);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setSingleLine();
		// A 32dp minimum height; half of it is the corner radius, which gives fully round ends at
		// that height.
		int minHeight = DDScreenUtils.dpToPx(32);
		mTitleView.setMinHeight(minHeight);
		mTitleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		StateListDrawable bg = new StateListDrawable();
		// The pressed state comes first because StateListDrawable uses the first matching state
		// set, and the empty set matches every state.
		bg.addState(new int[]{android.R.attr.state_pressed}, roundRect(itemBgPre, minHeight / 2f));
		bg.addState(new int[]{}, roundRect(itemBgNor, minHeight / 2f));
		mTitleView.setBackground(bg);
		mTitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DDUriController.openUri(getContext(), SEARCH_URI);
			}
		});
		addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static GradientDrawable roundRect(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}

package com.alsavo.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.commons.v3.attribute.DDColor;

/**
 * The action bar view of {@link DDViewCmpActionBar}: the framework bar with views added to its left,
 * center and right areas, a default title, a divider drawn from the config and a top progress
 * line (web pages).
 */
public class DDActionBar extends com.alsavo.baseui.cmp.view.DDActionBar {

	private ProgressBar progressBar;
	private String defaultTitle;

	public DDActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View addLeftView(View view) {
		return addToArea(layout_left, view);
	}

	public View addCenterView(View view) {
		return addToArea(layout_center, view);
	}

	public View addRightView(View view) {
		return addToArea(layout_right, view);
	}

	private View addToArea(LinearLayout area, View view) {
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			area.addView(view);
			update();
		}
		return view;
	}

	/**
	 * Menu items go to the left or the right area by their gravity; a click reaches the menu click
	 * listener with the item's vid when the item has no listener of its own.
	 */
	public View addMenuItem(final DDActionBarMenuItem item) {
		if (item == null) {
			return null;
		}
		View view = item.getView();
		if (view == null) {
			return null;
		}
		if (item.listener == null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuClickListener != null) {
						menuClickListener.onMenuClick(item.vid, v);
					}
				}
			});
		}
		view.setId(item.vid);
		if ((item.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
			return addLeftView(view);
		}
		return addRightView(view);
	}

	/**
	 * The title shown when no dynamic title is set: shows it only while the center is empty.
	 */
	public void setTitleDefault(String title) {
		defaultTitle = title;
		if (layout_center.getChildCount() == 0 && title != null) {
			setTitle(title);
		}
	}

	public String getTitleDefault() {
		return defaultTitle;
	}

	public void setTitleAlpha(int alpha) {
		float a = Math.max(0, Math.min(255, alpha)) / 255f;
		layout_center.setAlpha(a);
	}

	public void setDividerAlpha(int alpha) {
		if (divider != null) {
			divider.setAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
		}
	}

	/**
	 * Shows the divider at the bottom (isBottom) when enabled, with the given height in pixels and
	 * color.
	 */
	public void setDivider(boolean isBottom, boolean enabled, int height, DDColor color) {
		if (divider == null) {
			return;
		}
		divider.setVisibility(enabled ? View.VISIBLE : View.GONE);
		if (!enabled) {
			return;
		}
		if (color != null) {
			divider.setBackgroundColor(color.getColor());
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : 1);
		params.addRule(isBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
		divider.setLayoutParams(params);
	}

	public void setTitleContentWidth(int width) {
		ViewGroup.LayoutParams params = layout_center.getLayoutParams();
		if (params != null && width > 0) {
			params.width = width;
			layout_center.setLayoutParams(params);
		}
	}

	private ProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setMax(100);
			progressBar.setId(ACTIONBAR_PROGRESS);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toDip(2));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentLayout.addView(progressBar, params);
		}
		return progressBar;
	}

	/**
	 * Progress 0..100; the line hides at 100.
	 */
	public void setProgressBar(int progress) {
		ProgressBar bar = getProgressBar();
		bar.setProgress(progress);
		bar.setVisibility(progress >= 100 || progress <= 0 ? View.GONE : View.VISIBLE);
	}

	public void setProgressBarColor(int color) {
		Drawable drawable = getProgressBar().getProgressDrawable();
		if (drawable != null) {
			drawable.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
		}
	}
}

/*
 * Builds a popup menu of vertically stacked radio rows, one per title, and reports taps through
 * OnTitleClickListener with the row index. The PopupWindow and its RadioGroup are created lazily
 * on the first getPopMenu() call. The background resource and default selection must therefore be
 * set before that call; later changes have no effect until destroy() clears the cached window. The
 * listener, by contrast, is read at click time and can be set at any point.
 */
package com.alsavo.manager.orders.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.orders.R;

public class PopMenuManager {

	private Context context;
	private PopupWindow popupWindow;
	private RadioGroup radioGroup;
	private OnTitleClickListener clicker;
	private String[] titles;
	private int bgDrawable;
	/**
	 * -1 means no row is preselected.
	 */
	private int defaultIndex = -1;

	public PopMenuManager(Context context, String[] title) {
		this.context = context;
		titles = title;
	}


	public PopupWindow getPopMenu() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getMenuContent(), ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 00000000 is an octal literal equal to 0, which is a fully transparent color.
			popupWindow.setBackgroundDrawable(new ColorDrawable(00000000));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
		return popupWindow;
	}

	public void setBgDrawable(int drawableId) {
		bgDrawable = drawableId;
	}

	public void setOnTitleClickListener(OnTitleClickListener clicker) {
		this.clicker = clicker;
	}

	// 设置默认选中的项
	public void setDefaultSelected(int index) {
		defaultIndex = index;
	}

	/**
	 * Only indexes below the child count are applied; a negative index gets null from getChildAt
	 * and is ignored. Before the menu is built, radioGroup is null and nothing happens.
	 */
	private void setItemCheck(int checkIndex) {
		if (radioGroup != null && radioGroup.getChildCount() > checkIndex) {
			RadioButton item = (RadioButton) radioGroup.getChildAt(checkIndex);
			if (item != null) {
				item.setChecked(true);
			}
		}
	}

	/**
	 * Only affects a built menu; before getPopMenu() there is no group to clear.
	 */
	public void clearCheck() {
		if (radioGroup != null && radioGroup.getChildCount() > 0) {
			radioGroup.clearCheck();
		}
	}

	private LinearLayout getMenuContent() {
		LinearLayout menuLayout = new LinearLayout(context);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		// bgDrawable is read only here, when the content is built; the unset value 0 means no
		// background.
		menuLayout.setBackgroundResource(bgDrawable);
		radioGroup = new RadioGroup(context);
		radioGroup.setOrientation(LinearLayout.VERTICAL);
		radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.order_list_line);
		radioGroup.setDividerDrawable(drawable);
		radioGroup.setSelected(true);
		// Group margins are 20dp at the top and sides and 10dp at the bottom, converted to pixels
		// for the current screen.
		int marVal = DDScreenUtils.dpToPx(20);
		// 设置布局约束条件
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = marVal;
		params.leftMargin = marVal;
		params.rightMargin = marVal;
		int bottomMar = DDScreenUtils.dpToPx(10);
		params.bottomMargin = bottomMar;
		menuLayout.addView(radioGroup, params);

		for (int i = 0; i < titles.length; i++) {
			RadioButton radioButton = new RadioButton(context);
			// A null button drawable hides the radio circle, so only the text color, which follows
			// the check state, marks the selection.
			radioButton.setButtonDrawable(null);
			radioButton.setText(titles[i]);
			radioButton.setTextColor(getTextColor());
			radioButton.setTextSize(15);
			final int index = i;
			radioButton.setClickable(true);
			radioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks the tapped row checked before the listener runs, so the listener sees
					// the new selection.
					setItemCheck(index);
					if (clicker != null) {
						clicker.onClick(v, index);
					}
				}
			});

			int conMar = DDScreenUtils.dpToPx(15);
			LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			radioParams.topMargin = conMar;
			radioParams.bottomMargin = conMar;
			radioGroup.addView(radioButton, radioParams);
		}

		// Applied after all buttons are added, because setItemCheck needs the child to exist.
		if (defaultIndex != -1) {
			setItemCheck(defaultIndex);
		}
		return menuLayout;
	}

	/**
	 * ColorStateList uses the first matching state set, so the checked entry must come before the
	 * empty set, which matches every state. Checked rows get the primary color; all others get
	 * pop_menu_title.
	 */
	private ColorStateList getTextColor() {
		int[] colors = new int[] { ContextCompat.getColor(context, R.color.app_primary_color),
				ContextCompat.getColor(context,R.color.pop_menu_title) };
		int[][] states = new int[2][];
		states[1] = new int[] {};
		states[0] = new int[] { android.R.attr.state_checked };
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	// 点击回调
	public interface OnTitleClickListener {
		void onClick(View v, int position);
	}

	/**
	 * Dismisses a visible window and drops it, so a later getPopMenu() builds a fresh window and
	 * radio group using the current settings.
	 */
	public void destroy() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}
}

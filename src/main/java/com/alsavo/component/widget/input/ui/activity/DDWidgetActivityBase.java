package com.alsavo.component.widget.input.ui.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.component.widget.R;

/**
 * Base of the input widgets' edit pages: an action bar in the app's theme colour with a back button, the title from the
 * intent's "title" extra, and text menus.
 */
public class DDWidgetActivityBase extends DDBaseActivity {

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setBackgroundColor(DDThemeColorUtils.getThemeColor());
		actionBar.setActionView(getActionView(R.drawable.dd_nav_back_nor_2x));
		String title = getIntent() != null ? getIntent().getStringExtra("title") : null;
		if (title != null) {
			setTitleText(title);
		}
	}

	public void setTitleText(String title) {
		actionBar.setTitle(title);
	}

	/**
	 * Adds a text button to the bar's right; a tap reaches onMenuClick with menuId.
	 */
	public TextView addMenuText(int menuId, int textResId) {
		TextView textView = new TextView(this);
		textView.setText(textResId);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, 0, padding, 0);
		actionBar.addMenu(menuId, textView, false);
		return textView;
	}
}

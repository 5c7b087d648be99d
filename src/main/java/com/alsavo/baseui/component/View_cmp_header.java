/*
 * Builds a list header row from the inflated cmp_item_header layout, with its fields bound by
 * name. When the list config has a header, the root is sized from the screen width and the
 * header's width-height scale, and the header background, title style and title padding are
 * applied; with no header the layout keeps its inflated settings. setData only writes the
 * component config's name into the title.
 */
package com.alsavo.baseui.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDHead;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;

public class View_cmp_header extends ViewHolder {

	@InjectByName
	private LinearLayout header_root;
	@InjectByName
	private DDTextView head_title;
	/**
	 * Root of the inflated header layout; header_root and head_title are looked up inside it by
	 * Injection.init2.
	 */
	public View header;
	private int headHeight, headWidth;

	protected DDModule mModule;

	public View_cmp_header(Context context, DDModule module, DDListConfig mListConfig) {
		super(context);
		header = DDUIApplication.getView(context, R.layout.cmp_item_header);
		Injection.init2(this, header);
		DDHead head = mListConfig.header;
		if (head != null) {
			// The cast requires header_root's layout params to be FrameLayout params, so the
			// layout's root must sit in a FrameLayout.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) header_root.getLayoutParams();
			// Example: screen width 1080 with margins 20 and 20 gives width 1040, and whScale 0.2
			// gives height 208; the int cast drops any fraction.
			headWidth = DDScreenUtils.WIDTH - head.marginLeft - head.marginRight;
			headHeight = (int) (headWidth * head.whScale);
			params.width = headWidth;
			params.height = headHeight;
			params.gravity = Gravity.CENTER;
			header_root.setLayoutParams(params);
			header_root.setGravity(Gravity.CENTER_VERTICAL);
			head.bg.setBgToView(mContext, header_root);
			head_title.init(head.title);
			head_title.setMaxLines(1);
			// Title padding comes from the title's margins and is applied only when a title config
			// exists; the vertical padding is forced to 0.
			if (head.title != null) {
				int paddingLeft = head.title.marginLeft;
				int paddingRight = head.title.marginRight;
				head_title.setPadding(paddingLeft, 0, paddingRight, 0);
			}
			if (header_root != null) {
				header_root.setClickable(false);
			}
		}
	}

	@Override
	public void setData(int position, Object obj) {
		// obj must be a DDComponentCfg, or the cast throws ClassCastException.
		DDComponentCfg headerCfg = (DDComponentCfg) obj;
		head_title.setValue(headerCfg.name);
	}
	
}

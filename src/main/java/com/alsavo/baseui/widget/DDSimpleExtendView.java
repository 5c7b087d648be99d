/*
 * A single row made of an optional icon, a caption and a value, styled from a DDExtend config.
 * init sets the icon and the caption's text, and gives caption and value the same size and colour;
 * setValue fills the value and shows the row.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDExtend;

public class DDSimpleExtendView  extends LinearLayout {
	private ImageView iv_icon;
	private TextView tv_text;
	private TextView tv_value;

	public DDSimpleExtendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		iv_icon = new ImageView(context);
		// The icon is 15 dip square, with 5 dip of right padding before the caption.
		LayoutParams lp = new LayoutParams(DDScreenUtils.toDip(15), DDScreenUtils.toDip(15));
		iv_icon.setLayoutParams(lp);
		iv_icon.setPadding(0, 0, DDScreenUtils.toDip(5), 0);
		addView(iv_icon);

		tv_text = new TextView(context);
		addView(tv_text);
		tv_text.setIncludeFontPadding(false);
		tv_text.setSingleLine(true);
		tv_value = new TextView(context);
		addView(tv_value);
		tv_value.setIncludeFontPadding(false);
		tv_value.setSingleLine(true);
	}

	public void init(DDExtend extend) {
		if (extend == null) {
			// INVISIBLE keeps the row's space in the layout, unlike GONE.
			setVisibility(View.INVISIBLE);
		} else {
			if (!TextUtils.isEmpty(extend.icon)) {
				// The drawable name is "dd_extend_" plus the config's icon; the icon is hidden
				// when loading fails.
				boolean isSuc = DDImageLoader.loadBgDrawable(getContext(), "dd_extend_" + extend.icon, iv_icon);
				iv_icon.setVisibility(isSuc ? View.VISIBLE : View.GONE);
			} else {
				iv_icon.setVisibility(View.GONE);
			}
			tv_text.setText(extend.text);
			tv_text.setTextSize(extend.textSize);
			tv_text.setTextColor(extend.textColor.getColor());
			tv_value.setTextSize(extend.textSize);
			tv_value.setTextColor(extend.textColor.getColor());
		}
	}

	public void setValue(String text) {
		// A null value hides the row but keeps its space; any other value shows it.
		if (text == null) {
			setVisibility(View.INVISIBLE);
		} else {
			tv_value.setText(text);
			setVisibility(View.VISIBLE);
        }
    }
}

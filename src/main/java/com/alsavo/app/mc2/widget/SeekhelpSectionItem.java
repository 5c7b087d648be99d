/*
 * Fills one section row of a list from a SeekhelpSectionBean: title, count, avatar image and a
 * selection marker shown only when the bean's isChoose flag is true. Layout views are bound by
 * field name once in the constructor and refilled on each setData.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alsavo.app.mc2.R;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpSectionBean;

/**
 * 找人帮 -- 版块
 */
public class SeekhelpSectionItem extends ViewHolder {
	@InjectByName
	private TextView sk_item_count;
	@InjectByName
	private TextView sk_item_select;
	@InjectByName
	private DDImageView sk_item_image;
	@InjectByName
	private TextView sk_item_title;

	public SeekhelpSectionItem(Context context) {
		super(context);
		holder = DDUIApplication.getView(context, R.layout.seekhelp2_section_item);
		Injection.init2(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		// Any data other than a SeekhelpSectionBean makes this cast throw.
		SeekhelpSectionBean item = (SeekhelpSectionBean) data;
		sk_item_title.setText(item.name);
		sk_item_count.setText(item.seekhelp_total);
		DDImage img = item.avatar;
		// A null avatar loads an empty URL, and seekhelp_default_logo is passed as both drawables
		// in the image config.
		DDImageLoader.loadImage(mContext, img == null ? "" : img.getImageUrl(80), sk_item_image, new DDImageConfig(R.drawable.seekhelp_default_logo, R.drawable.seekhelp_default_logo));
		if (item.isChoose) {
			sk_item_select.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the marker's space from the row.
			sk_item_select.setVisibility(View.GONE);
		}
	}

}

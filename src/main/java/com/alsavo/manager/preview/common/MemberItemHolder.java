/*
 * Binds one member row: the constructor inflates the row into the inherited holder view and sets
 * up the avatar's shape, and setData writes a MemberItemBean's name, avatar and checked state into
 * it.
 */
package com.alsavo.manager.preview.common;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.preview.R;
import com.alsavo.manager.preview.bean.MemberItemBean;
import com.alsavo.widget.v3.DDImageView;

public class MemberItemHolder extends BaseViewHolder {
	private TextView optionTitle;
	private CheckBox optionCheck;
	private DDImageView optionImg;
	private Context context;

	public MemberItemHolder(Context context) {
		super(context);
		this.context = context;
		holder = DDApplication.getView(context, R.layout.preview_item_member);
		optionTitle = (TextView) holder.findViewById(R.id.option_title);
		optionCheck = (CheckBox) holder.findViewById(R.id.option_check);
		optionImg = (DDImageView) holder.findViewById(R.id.option_iv);
		// Shape mode and radius are set once here, so every image loaded later is drawn with them.
		optionImg.setShapeMode(1);
		optionImg.setRadius(20);
	}

	@Override
	public void setData(int position, Object data) {
		// A null item changes nothing, so the row keeps whatever it was last bound to.
		if (data != null) {
			MemberItemBean item = (MemberItemBean) data;
			optionTitle.setText(item.getUsername());
			DDImageConfig imageConfig = new DDImageConfig(R.drawable.member_head, R.drawable.member_head);
			// member_head is passed for both drawables of the image config used while loading the
			// avatar URL.
			DDImageLoader.loadImage(context, item.getImgUrl(), optionImg, imageConfig);

			// Set on every bind so a reused row shows this item's state rather than the previous
			// item's.
			optionCheck.setChecked(item.isCheck());
		}
	}
}

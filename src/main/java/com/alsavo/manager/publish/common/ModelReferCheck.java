/*
 * A list row holder that shows a checkbox icon, a picture and a title for one PublishDetailHelper.
 * setData fills all three, taking the icon from the item's selected flag. setCheck changes only
 * the icon, so a caller can flip it without rebinding. setCheckDrawable swaps the two icon
 * resources; it affects only later setData or setCheck calls, not what is already drawn.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.PublishDetailHelper;

public class ModelReferCheck extends BaseViewHolder {

	private ImageView itemCheck;
	private ImageView itemPicture;
	private TextView itemTitle;
	/**
	 * Default icon resources, replaced only through setCheckDrawable.
	 */
	private int emptyDrawable = R.drawable.icon_checkbox_empty;
	private int checkDrawable = R.drawable.icon_checkbox_checked;

	public ModelReferCheck(Context context) {
		super(context);
		holder = DDApplication.getView(context, R.layout.item_model_refer_check);
		itemCheck = (ImageView) holder.findViewById(R.id.item_check);
		itemPicture = (ImageView) holder.findViewById(R.id.item_picture);
		itemTitle = (TextView) holder.findViewById(R.id.item_title);
	}

	public void setCheckDrawable(int emptyRes, int checkRes) {
		emptyDrawable = emptyRes;
		checkDrawable = checkRes;
	}

	@Override
	public void setData(int position, Object obj) {
		PublishDetailHelper helper = (PublishDetailHelper) obj;
		itemTitle.setText(helper.getTitle());
		DDImage indexPic = helper.getIndexPic();
		if (indexPic != null) {
			// The same default drawable is passed for both config arguments, so the row shows it
			// whenever the remote picture is not shown.
			DDImageConfig config = new DDImageConfig(R.drawable.default_index, R.drawable.default_index);
			DDImageLoader.loadImage(mContext, indexPic.toString(), itemPicture, config);
		} else {
			// Set explicitly because a reused row would otherwise keep the previous item's
			// picture.
			itemPicture.setImageResource(R.drawable.default_index);
		}

		itemCheck.setImageResource(helper.isSelected() ? checkDrawable : emptyDrawable);
	}

	/**
	 * Only the icon changes; the helper's selected flag is left alone, so the caller must keep the
	 * two in step.
	 */
	public void setCheck(boolean isCheck) {
		itemCheck.setImageResource(isCheck ? checkDrawable : emptyDrawable);
	}

}

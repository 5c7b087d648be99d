/*
 * Binds one PublishDetailHelper into a row with a title and an index picture and no check state,
 * loading the picture remotely when present. When there is no picture, the row falls back to the
 * default drawable.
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

public class ModelReferItem extends BaseViewHolder {

	private ImageView itemPicture;
	private TextView itemTitle;

	public ModelReferItem(Context context) {
		super(context);
		holder = DDApplication.getView(context, R.layout.item_model_refer);
		itemPicture = (ImageView) holder.findViewById(R.id.item_picture);
		itemTitle = (TextView) holder.findViewById(R.id.item_title);
	}

	@Override
	public void setData(int position, Object obj) {
		// Throws ClassCastException if the adapter hands over any other type.
		PublishDetailHelper helper = (PublishDetailHelper) obj;
		itemTitle.setText(helper.getTitle());
		DDImage indexPic = helper.getIndexPic();
		if (indexPic != null) {
			DDImageConfig config = new DDImageConfig(R.drawable.default_index, R.drawable.default_index);
			DDImageLoader.loadImage(mContext, indexPic.toString(), itemPicture, config);
		} else {
			// Reset so a reused row does not keep an older item's picture.
			itemPicture.setImageResource(R.drawable.default_index);
		}
	}

}

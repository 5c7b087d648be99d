package com.alsavo.listui.widget.video;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.listui.templets.R;
import com.alsavo.view.DDViewGroup;

/**
 * A video item: its picture, a tap on which plays the item's video in place (GiraffePlayer fills
 * the picture's box). Subclasses choose what is played by overriding setVideoSource.
 */
public class DetailVideoView extends DDBaseItemView {

	public DetailVideoView(DDViewContext context, DDViewGroup parent, DDComponentItemStyle style) {
		super(context, parent, style);
	}

	@Override
	protected int[] addLayoutsArray() {
		return new int[]{R.layout.new_item_2_1};
	}

	@Override
	public void setData(int position, Object itemModel) {
		super.setData(position, itemModel);
		setVideoSource();
	}

	/**
	 * Plays the item's own m3u8 on a tap on the picture.
	 */
	protected void setVideoSource() {
		if (indexpic_layout == null) {
			return;
		}
		indexpic_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String m3u8 = itemModel.getM3U8();
				if (TextUtils.isEmpty(m3u8) || !(mContext instanceof Activity)) {
					return;
				}
				DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("fillPlayer", indexpic_layout);
				DDReflect.on("com.alsavo.videoplayer.GiraffePlayer").call("instance", (Activity) mContext).call("play", "", m3u8);
			}
		});
	}
}

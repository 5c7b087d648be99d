package com.alsavo.commons.constants;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a chat member's avatar; an empty url leaves the view's placeholder.
 */
public class IMAvatarLoader {

	public static void load(Context context, String url, ImageView imageView) {
		if (context == null || imageView == null || TextUtils.isEmpty(url)) {
			return;
		}
		Glide.with(context).load(url).into(imageView);
	}
}

package com.alsavo.actionbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

/**
 * A menu button a page adds to its action bar: an icon (resId) or a view, its id (vid), its side
 * (gravity LEFT or RIGHT) and its click listener.
 */
public class DDActionBarMenuItem {

	public Context context;
	public int vid;
	public int resId;
	public int gravity = Gravity.RIGHT;
	public View view;
	public View.OnClickListener listener;

	/**
	 * The view shown in the bar: the given view, or an ImageView of resId.
	 */
	public View getView() {
		if (view == null && context != null && resId != 0) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(resId);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			view = imageView;
		}
		if (view != null && listener != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}

	public static class Builder {
		private final DDActionBarMenuItem item = new DDActionBarMenuItem();

		public Builder context(Context context) {
			item.context = context;
			return this;
		}

		public Builder vid(int vid) {
			item.vid = vid;
			return this;
		}

		public Builder resId(int resId) {
			item.resId = resId;
			return this;
		}

		public Builder view(View view) {
			item.view = view;
			return this;
		}

		public Builder gravity(int gravity) {
			item.gravity = gravity;
			return this;
		}

		public Builder listener(View.OnClickListener listener) {
			item.listener = listener;
			return this;
		}

		public DDActionBarMenuItem build() {
			return item;
		}
	}
}

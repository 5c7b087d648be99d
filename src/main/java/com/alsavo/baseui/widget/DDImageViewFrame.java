/*
 * Hosts one DDImageView in a frame, sizes it from a DDIndexPic config and loads a remote image
 * into it with rounded corners. onMeasure records the width left inside the padding. init derives
 * the image height from that width and the config's scale, then re-adds the image view with
 * matching layout params. loadImage then fetches the picture through DDImageLoader. If init runs
 * before the first measure pass, it falls back to DDScreenUtils.WIDTH.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.interfaces.IViewTakePlace;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDIndexPic;

public class DDImageViewFrame extends DDFrameLayout implements IViewTakePlace {
	private DDImageView imageView; // 行背景图片
	private float whscale;// 图片宽高比
	private float img_radius;// 圆角半径
	private int gravity;// 内容居中方向
	private int img_width;// 图片宽
	private int img_height;// 图片高
	private Context context;
	private boolean isSetTakePlace = false;

	public DDImageViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The image view is created here but is attached to the frame only by init.
		imageView = new DDImageView(context, null);
	}

	public DDImageViewFrame(Context context) {
		super(context);
		this.setId(R.id.item_root);
		this.context = context;
		imageView = new DDImageView(context, null);
	}

	public void init(DDIndexPic dd_image) {
		img_height = DDScreenUtils.dpToPx(dd_image.height);
		whscale = dd_image.whScale;
		img_radius = DDScreenUtils.dpToPx(dd_image.leftTopRadius);
		// setSize may replace the configured height: with whscale 0.5 and a width of 1080, the
		// height becomes 540.
		setSize();
		Log.i("FLJ", "图片宽高->" + img_width + "x" + img_height);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, img_height);
		setGravity(params, gravity);
		imageView.setMaskBg(dd_image);

		// A later call re-adds the image view with the new params instead of adding it twice.
		removeView(imageView);
		addView(imageView, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		img_width  = MeasureSpec.getSize(widthMeasureSpec)-getPaddingLeft()-getPaddingRight(); // 获得父容器传下来的剩余宽高信息
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	/**
	 * Uses the screen width when no measure has set img_width yet, then sets height to width times
	 * whscale. A zero whscale keeps the height taken from the config.
	 */
	private void setSize() {
		if (img_width == 0) {
			img_width = DDScreenUtils.WIDTH;
		}
		if (whscale != 0)
			img_height = (int) (img_width * whscale);
	}

	/**
	 * Maps codes 0, 1 and 2 to left, center and right; any other value leaves the params' gravity
	 * unchanged.
	 */
	private void setGravity(LayoutParams params, int gravity) {
		switch (gravity) {
		case 0:
			params.gravity = Gravity.LEFT;
			break;
		case 1:
			params.gravity = Gravity.CENTER;
			break;
		case 2:
			params.gravity = Gravity.RIGHT;
			break;
		}
	}

	public void loadImage(String icon) {
		clearDefaultTakePlace();
		Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(context, (int) img_radius);
		DDImageLoader.loadImage(context, icon, imageView, transform);
	}

	@Override
	public void setDefaultTakePlace() {
		imageView.setImageResource(R.drawable.default_null_src);
		isSetTakePlace = true;
	}

	@Override
	public void clearDefaultTakePlace() {

	}
}

package com.alsavo.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the image: it is scaled down by the sampling factor and then
 * box-blurred three times with the radius (which approximates a gaussian blur).
 */
public class BlurTransformation extends BitmapTransformation {

	private static final int MAX_RADIUS = 25;
	private static final int DEFAULT_DOWN_SAMPLING = 1;

	private final int mRadius;
	private final int mSampling;

	public BlurTransformation(Context context) {
		this(context, MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
	}

	public BlurTransformation(Context context, int radius) {
		this(context, radius, DEFAULT_DOWN_SAMPLING);
	}

	public BlurTransformation(Context context, int radius, int sampling) {
		super(Glide.get(context).getBitmapPool());
		mRadius = Math.max(1, Math.min(radius, MAX_RADIUS));
		mSampling = Math.max(1, sampling);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int width = Math.max(1, source.getWidth() / mSampling);
		int height = Math.max(1, source.getHeight() / mSampling);
		Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1f / mSampling, 1f / mSampling);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(source, 0, 0, paint);
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < 3; i++) {
			boxBlur(pixels, width, height, mRadius);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** One horizontal and one vertical pass of a box blur over ARGB pixels. */
	static void boxBlur(int[] pixels, int width, int height, int radius) {
		int[] tmp = new int[pixels.length];
		pass(pixels, tmp, width, height, radius, 1, width);
		pass(tmp, pixels, height, width, radius, width, 1);
	}

	private static void pass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}

	@Override
	public String getId() {
		return "BlurTransformation(radius=" + mRadius + ", sampling=" + mSampling + ")";
	}
}

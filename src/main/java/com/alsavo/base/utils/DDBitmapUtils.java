/*
 * Decodes images from files, streams and resources, mostly in two passes. A bounds-only decode
 * fills outWidth/outHeight, calculateInSampleSize picks a power-of-two step, and a second decode
 * with the same Options returns the reduced bitmap. Other helpers rotate and scale through a
 * Matrix into new bitmaps, turn EXIF orientation into degrees for rotateBitmap, and write bitmaps
 * to disk. File and stream handles are closed through DDIOUtils.
 */
package com.alsavo.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.alsavo.base.context.DDApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: scaled decoding, rotation by EXIF, saving.
 */
public class DDBitmapUtils {

	/** The largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight, width = options.outWidth;
		int inSampleSize = 1;
		// Images already within the request keep inSampleSize 1, so nothing is upscaled.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2, halfWidth = width / 2;
			// The step doubles while the halved size still covers the request, e.g. 2000x3000 (w x
			// h) for 480x800: the halves are 1000x1500, step 1 passes, step 2 gives 500x750 with
			// 750 < 800, so the result is 2 and the decode is 1000x1500.
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/** Decodes the file scaled down to about 480x800. */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds the first decode returns no bitmap and only fills the size
		// fields that the calculation reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Arguments are width 480, then height 800.
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		// This must be reset, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** A drawable resource decoded scaled down to about 480x800. */
	public static Drawable getSmallBitmap(Context context, int resId) {
		return getSmallBitmap(context, resId, false);
	}

	/** As getSmallBitmap(Context, int); rgb565 decodes without alpha at half the memory. */
	public static Drawable getSmallBitmap(Context context, int resId, boolean rgb565) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (rgb565) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		// When the resource cannot be decoded as a bitmap, it falls back to the full-size resource
		// drawable.
		return bitmap == null ? context.getResources().getDrawable(resId) : new BitmapDrawable(context.getResources(), bitmap);
	}

	/** A drawable resource decoded at 1/inSampleSize of its size. */
	public static Drawable getSmallBitmap(Context context, int resId, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		return bitmap == null ? context.getResources().getDrawable(resId) : new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap getResouceBitmap(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	/** Decodes the file scaled down to about the given size. */
	public static Bitmap getResouceBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** Decodes the stream and closes it. */
	public static Bitmap getResouceBitmap(java.io.InputStream in) {
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// Runs in finally, so the stream is released even if decoding throws.
			DDIOUtils.closeQuietly(in);
		}
	}

	public static Bitmap getResouceBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** Saves as JPEG (PNG for ".png" paths), parents created; false on failure. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			// If the directories cannot be made, the FileOutputStream below throws and false is
			// returned.
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The extension test ignores case; any other extension, or none, gets JPEG.
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			// Quality 90 applies to JPEG, while PNG is lossless and ignores it; compress returns
			// false when encoding fails.
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			// Closes the stream on every path, including after a failed compress.
			DDIOUtils.closeQuietly(out);
		}
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		// Uses the application's resources, so the drawable takes the app's display density.
		return new BitmapDrawable(DDApplication.getApp().getResources(), bitmap);
	}

	/** Rotation in degrees recorded in the image's EXIF data (0, 90, 180, 270). */
	public static int readPictureDegree(String path) {
		try {
			// Images without an orientation tag default to ORIENTATION_NORMAL and give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			// Missing or unreadable files also give 0, so the result can go straight to
			// rotateBitmap.
			return 0;
		}
	}

	public static int readPictureDegree(File file) {
		return readPictureDegree(file.getAbsolutePath());
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// For a multiple of 360 the same object comes back uncopied, so a caller that recycles the
		// source must check whether it got it back.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter=true smooths pixels on rotation, and a 90 or 270 degree rotation swaps width and
		// height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap scaleImg(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio changes unless the targets keep
		// it, e.g. 200x100 to 100x100 scales x by 0.5 and y by 1.0.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Scales to the width, keeping the aspect ratio. */
	public static Bitmap scaleImgByWidth(Bitmap bitmap, int newWidth) {
		// The zero-width guard keeps the division below from dividing by zero.
		if (bitmap == null || bitmap.getWidth() == 0) {
			return bitmap;
		}
		// Example: 400x300 to width 200 gives height 300*200/400 = 150; Math.max keeps a tiny
		// result at one pixel or more.
		return scaleImg(bitmap, newWidth, Math.max(1, bitmap.getHeight() * newWidth / bitmap.getWidth()));
	}

	public static String getBitmapSizeInfo(Bitmap bitmap) {
		if (bitmap == null) {
			return "null";
		}
		// Example: a 100x50 ARGB_8888 bitmap has 20000 bytes, and integer division by 1024 gives
		// "100x50 19KB".
		return bitmap.getWidth() + "x" + bitmap.getHeight() + " " + bitmap.getByteCount() / 1024 + "KB";
	}
}

/*
 * Builds a horizontal row of four children in code: minus, count, plus and a hint text. The row
 * holds a local count. A tap never changes that count. It only asks the listener for count+1 or
 * count-1, or reports a limit. The count moves only when onCountAddSuccess, onCountDelSuccess or
 * setCount is called. refresh redraws every part from the fields, and most setters call it.
 */
package com.alsavo.baseui.extend.shopbutton.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.extend.shopbutton.callback.IOnAddDelListener;

/**
 * The add/remove button of a product: [-] count [+]. With no count only [+] shows (or, unless the
 * hint area is ignored, a "加入购物车" hint). A tap asks the listener for count + 1 or count - 1;
 * the shown count changes when the cart confirms (onCountAddSuccess / onCountDelSuccess).
 */
public class DDShopButtonViewLayout extends LinearLayout {
	private final ImageView mDelView;
	private final TextView mCountView;
	private final ImageView mAddView;
	private final TextView mHintView;

	/**
	 * Kept at 0 or more by setCount and onCountDelSuccess.
	 */
	private int mCount;
	/**
	 * Unbounded by default; only the add path and onCountAddSuccess check it.
	 */
	private int mMaxCount = Integer.MAX_VALUE;
	private int mImageWidth, mImageHeight;
	private int mGapBetweenCircle;
	private Drawable mAddDrawable, mDelDrawable;
	/**
	 * Also fills the minus circle; there is no separate minus colour.
	 */
	private int mAddEnableBgColor = 0xFF3190E8;
	private int mAddEnableFgColor = Color.WHITE;
	private int mHintFgColor = Color.WHITE;
	private int mHintBgColor = 0xFF3190E8;
	private float mHintBgRoundValue;
	private boolean mIgnoreHintArea;
	private IOnAddDelListener mOnAddDelListener;

	public DDShopButtonViewLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mDelView = new ImageView(context);
		mCountView = new TextView(context);
		mCountView.setGravity(Gravity.CENTER);
		mAddView = new ImageView(context);
		mHintView = new TextView(context);
		mHintView.setText("加入购物车");
		mHintView.setGravity(Gravity.CENTER);
		// The order fixes the on-screen layout: minus, count, plus, hint.
		addView(mDelView);
		addView(mCountView);
		addView(mAddView);
		addView(mHintView);
		mAddView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClick();
			}
		});
		mHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClick();
			}
		});
		mDelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelClick();
			}
		});
		// addView has already given each image LinearLayout params, which applyImage casts and
		// resizes.
		refresh();
	}

	private void onAddClick() {
		if (mOnAddDelListener == null) {
			return;
		}
		// With count 3 and max 3, the listener gets onAddFailed(3, COUNT_MAX); with count 2 it
		// gets onAddSuccess(3).
		if (mCount >= mMaxCount) {
			mOnAddDelListener.onAddFailed(mCount, IOnAddDelListener.FailType.COUNT_MAX);
		} else {
			mOnAddDelListener.onAddSuccess(mCount + 1);
		}
	}

	private void onDelClick() {
		if (mOnAddDelListener == null) {
			return;
		}
		// At 0 a minus tap reports onDelFaild(0, COUNT_MIN).
		if (mCount <= 0) {
			mOnAddDelListener.onDelFaild(mCount, IOnAddDelListener.FailType.COUNT_MIN);
		} else {
			mOnAddDelListener.onDelSuccess(mCount - 1);
		}
	}

	/**
	 * The cart took the add: the shown count goes up by one.
	 */
	public void onCountAddSuccess() {
		// Keeps the count within mMaxCount even if the cart confirms once too often.
		if (mCount < mMaxCount) {
			mCount++;
		}
		refresh();
	}

	/**
	 * The cart took the removal: the shown count goes down by one.
	 */
	public void onCountDelSuccess() {
		if (mCount > 0) {
			mCount--;
		}
		refresh();
	}

	private void refresh() {
		// Count 0 shows only the hint, or only the plus when the hint is ignored. A count above 0
		// shows minus, count and plus.
		boolean hasCount = mCount > 0;
		boolean showHint = !hasCount && !mIgnoreHintArea;
		mDelView.setVisibility(hasCount ? VISIBLE : GONE);
		mCountView.setVisibility(hasCount ? VISIBLE : GONE);
		mAddView.setVisibility(showHint ? GONE : VISIBLE);
		mHintView.setVisibility(showHint ? VISIBLE : GONE);
		mCountView.setText(String.valueOf(mCount));
		// Half the gap goes on each side of the count.
		mCountView.setPadding(mGapBetweenCircle / 2, 0, mGapBetweenCircle / 2, 0);
		applyImage(mAddView, mAddDrawable, mAddEnableBgColor, mAddEnableFgColor, "+");
		applyImage(mDelView, mDelDrawable, mAddEnableBgColor, mAddEnableFgColor, "-");
		// A new background is built on each refresh, so colour and radius changes apply at once.
		GradientDrawable hintBg = new GradientDrawable();
		hintBg.setColor(mHintBgColor);
		hintBg.setCornerRadius(mHintBgRoundValue);
		mHintView.setBackground(hintBg);
		mHintView.setTextColor(mHintFgColor);
	}

	private void applyImage(ImageView view, Drawable drawable, int bgColor, int fgColor, String sign) {
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		// A size of 0 or less leaves the image at wrap_content.
		lp.width = mImageWidth > 0 ? mImageWidth : LayoutParams.WRAP_CONTENT;
		lp.height = mImageHeight > 0 ? mImageHeight : LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(lp);
		if (drawable != null) {
			view.setImageDrawable(drawable);
		} else {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(bgColor);
			// Without a supplied drawable, a circle with the sign text is painted into a bitmap.
			view.setImageDrawable(drawSign(circle, fgColor, sign));
		}
		view.setContentDescription(sign);
	}

	private Drawable drawSign(Drawable circle, int fgColor, String sign) {
		// Without a set size, the count's line height is used. setTextSize does not call refresh,
		// so the drawn signs keep the old size until another setter runs.
		int w = mImageWidth > 0 ? mImageWidth : mCountView.getLineHeight();
		int h = mImageHeight > 0 ? mImageHeight : mCountView.getLineHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		circle.setBounds(0, 0, w, h);
		circle.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(fgColor);
		paint.setTextSize(mCountView.getTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the sign vertically. With h 40, ascent -28 and descent 7, the baseline is
		// 20+10.5 = 30.5.
		canvas.drawText(sign, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, paint);
		return new BitmapDrawable(getResources(), bitmap);
	}

	public DDShopButtonViewLayout setOnAddDelListener(IOnAddDelListener listener) {
		mOnAddDelListener = listener;
		return this;
	}

	public int getCount() {
		return mCount;
	}

	public DDShopButtonViewLayout setCount(int count) {
		// Negative values become 0; mMaxCount is not applied here.
		mCount = Math.max(0, count);
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setMaxCount(int maxCount) {
		// No refresh and no clamp: a count already above the new max stays shown.
		mMaxCount = maxCount;
		return this;
	}

	public DDShopButtonViewLayout setAddEnableBgColor(int color) {
		mAddEnableBgColor = color;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setAddEnableFgColor(int color) {
		mAddEnableFgColor = color;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setHintFgColor(int color) {
		mHintFgColor = color;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setHintBgColor(int color) {
		mHintBgColor = color;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setHintBgRoundValue(float value) {
		mHintBgRoundValue = value;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setIgnoreHintArea(boolean ignore) {
		mIgnoreHintArea = ignore;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setImageWidth(int width) {
		mImageWidth = width;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setImageHeight(int height) {
		mImageHeight = height;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setAddDrawable(Drawable drawable) {
		mAddDrawable = drawable;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setDelDrawable(Drawable drawable) {
		mDelDrawable = drawable;
		refresh();
		return this;
	}

	public DDShopButtonViewLayout setGapBetweenCircle(int gap) {
		mGapBetweenCircle = gap;
		refresh();
		return this;
	}

	public int getGapBetweenCircle() {
		return mGapBetweenCircle;
	}

	/**
	 * @param textSize the count's size in sp
	 */
	public DDShopButtonViewLayout setTextSize(float textSize) {
		if (textSize > 0) {
			mCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		return this;
	}

	public DDShopButtonViewLayout setTextColor(int color) {
		mCountView.setTextColor(color);
		return this;
	}

	public Drawable getmAddBitmap() {
		return mAddView.getDrawable();
	}

	public Drawable getmDelBitmap() {
		return mDelView.getDrawable();
	}
}

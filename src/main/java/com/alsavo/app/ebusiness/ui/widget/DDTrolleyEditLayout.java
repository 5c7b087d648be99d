/*
 * Builds a horizontal quantity stepper in code on a shape background: a minus label, a 1dp
 * divider, a centered number starting at 1, another divider and a plus label. onMeasure gives each
 * side label a quarter of the measured width and gives the number the remaining half minus the two
 * dividers. A click on minus or plus parses the shown number and applies the step, keeping the
 * value at 1 or above and at or below the optional max from setMax. It then writes the value back
 * and reports to the OnNumberChangeListener. Every text change re-enables or disables the minus
 * label depending on whether the value is above zero.
 */
package com.alsavo.app.ebusiness.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.ebusiness.R;

/**
 * @des 购物车编辑框
 */
public class DDTrolleyEditLayout extends LinearLayout implements OnClickListener, TextWatcher {

	private TextView tv_edit_subtract;
	private TextView tv_edit_added;
	private TextView tv_edit;
	private int width;
	private int height;
	/**
	 * Upper bound checked by onClick before stepping up; -1 means unbounded.
	 */
	private int max = -1;

	private OnNumberChangeListener mOnNumberChangeListener;

	public DDTrolleyEditLayout(Context context) {
		this(context, null);
	}

	public DDTrolleyEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Children are added in display order, so the child order is minus, divider, number, divider,
	 * plus. Listeners are attached last, after all three labels exist.
	 */
	private void init() {
		// 设置方向为水平方向
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBack();
		// 添加左边的减
		addSubtractView();
		// 添加分隔线
		addDividing();
		// 添加数值框
		addEdit();
		// 添加分隔线
		addDividing();
		// 添加右边的加号
		addAdded();

		tv_edit.addTextChangedListener(this);
		tv_edit_subtract.setOnClickListener(this);
		tv_edit_added.setOnClickListener(this);
	}

	private void setBack() {
		Drawable dw = getResources().getDrawable(R.drawable.dd_eb_shape_trolley_edit);
		setBackgroundDrawable(dw);
	}

	/**
	 * Zero or negative input disables the limit, so setMax(0) means unbounded rather than a
	 * maximum of zero.
	 */
	public void setMax(int max) {
		if (max <= 0) {
			max = -1;
		}
		this.max = max;
	}

	private void addSubtractView() {
		tv_edit_subtract = new TextView(getContext());
		tv_edit_subtract.setBackgroundColor(0x00000000);

		// Width 0 is only a starting value; onMeasure replaces it with a quarter of the measured
		// width.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		tv_edit_subtract.setLayoutParams(params);
		tv_edit_subtract.setGravity(Gravity.CENTER);
		tv_edit_subtract.setText("—");
		tv_edit_subtract.setTextColor(Color.parseColor("#c3c3c3"));

		addView(tv_edit_subtract);
	}

	private void addDividing() {
		View dividing = new View(getContext());
		LayoutParams dividingParams = new LayoutParams(dpToPx(1), LayoutParams.MATCH_PARENT);
		dividing.setLayoutParams(dividingParams);
		dividing.setBackgroundColor(Color.parseColor("#999999"));
		addView(dividing);
	}

	private void addEdit() {
		tv_edit = new TextView(getContext());
		LayoutParams paramsEdit = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tv_edit.setLayoutParams(paramsEdit);
		tv_edit.setGravity(Gravity.CENTER);
		tv_edit.setCursorVisible(false);
		tv_edit.setTextColor(Color.BLACK);
		tv_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The number starts at 1, the lowest value the minus label will step down to.
		tv_edit.setText("1");
		tv_edit.setBackgroundColor(0x00000000);

		addView(tv_edit);
	}

	private void addAdded() {
		tv_edit_added = new TextView(getContext());
		tv_edit_subtract.setBackgroundColor(0x00000000);

		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		tv_edit_added.setLayoutParams(params);
		tv_edit_added.setGravity(Gravity.CENTER);
		tv_edit_added.setText("+");
		tv_edit_added.setTextColor(Color.parseColor("#c3c3c3"));

		addView(tv_edit_added);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Child layout params are rewritten after super.onMeasure, so the new sizes apply on the
		// next layout pass. Example: a measured width of 200px at density 2 gives 50px for each
		// side label and 100 - 4 = 96px for the number, leaving 4px for the two 1dp dividers.
		width = getMeasuredWidth();
		height = getMeasuredHeight();

		// 加减的位置以及大小修改
		LayoutParams paramSub = (LayoutParams) tv_edit_subtract.getLayoutParams();
		paramSub.width = (int) (width * 0.25);
		paramSub.height = height;
		tv_edit_subtract.setLayoutParams(paramSub);

		LayoutParams paramAdd = (LayoutParams) tv_edit_added.getLayoutParams();
		paramAdd.width = (int) (width * 0.25);
		paramAdd.height = height;
		tv_edit_added.setLayoutParams(paramAdd);

		LayoutParams paramEdit = (LayoutParams) tv_edit.getLayoutParams();
		paramEdit.width = (int) (width * 0.5) - dpToPx(2);
		paramEdit.height = height;
		tv_edit.setLayoutParams(paramEdit);
	}


	public int dpToPx(float dp) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return px;
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text or a value of zero or below disables minus, and onClick also checks
		// isEnabled, so a disabled minus does nothing.
		tv_edit_subtract.setEnabled(!TextUtils.isEmpty(s.toString().trim()) && Integer.parseInt(s.toString()
				.trim()) > 0);// 控制是否可被点击
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 获取数值
	 */
	public int getText() {
		// Throws NumberFormatException if the shown text is empty or not an integer.
		return Integer.parseInt(tv_edit.getText().toString().trim());
	}

	/**
	 * 设置数值
	 */
	public void setText(int text) {
		tv_edit.setText(String.valueOf(text));
	}

	@Override
	public void onClick(View v) {
		final CharSequence text = tv_edit.getText().toString().trim();
		// Empty text counts as 0. With a value of 0, minus does nothing, and plus goes to 1 unless
		// max forbids it.
		int number = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text.toString());

		if (v == tv_edit_subtract && tv_edit_subtract.isEnabled() && number > 0) {
			// Stepping down to 0 is refused. At 1 the value stays and onExceedMin fires instead.
			// Example: 3 goes to 2 with onNumberChanged(2), while 1 stays 1.
			int tempNumber = number - 1;
			if (tempNumber <= 0) {
				if (mOnNumberChangeListener != null) {
					mOnNumberChangeListener.onExceedMin();
				}
			} else {
				number--;
				// setText runs onTextChanged first, which refreshes the minus enabled state before
				// the listener hears the new value.
				tv_edit.setText(String.valueOf(number));
				if (mOnNumberChangeListener != null) {
					mOnNumberChangeListener.onNumberChanged(number);
				}
			}
		} else if (v == tv_edit_added && tv_edit_added.isEnabled() && number >= 0) {
			// With max 5, a click at 5 keeps 5 and calls onExceedQuota(5) with the current value
			// rather than the limit; a click at 4 goes to 5.
			if (max != -1 && number + 1 > max) {
				if (mOnNumberChangeListener != null) {
					mOnNumberChangeListener.onExceedQuota(number);
				}
			} else {
				number++;
				tv_edit.setText(String.valueOf(number));
				if (mOnNumberChangeListener != null) {
					mOnNumberChangeListener.onNumberChanged(number);
				}
			}
		}
	}

	/**
	 * A null listener is allowed; every callback site checks for it.
	 */
	public void setOnNumberChangeListener(OnNumberChangeListener listener) {
		this.mOnNumberChangeListener = listener;
	}

	/**
	 * Callbacks fire only from onClick, never from setText.
	 */
	public interface OnNumberChangeListener {
		public void onExceedMin();

		public void onExceedQuota(int quota);

		public void onNumberChanged(int number);
	}

}

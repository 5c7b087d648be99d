/*
 * Copies DDMargins values into a view's MarginLayoutParams, either replacing or adding to the
 * existing margins, and adds margins together side by side. Every helper changes its first
 * argument in place instead of building a new object, except appendValue when its first argument
 * is null.
 */
package com.alsavo.commons.v3.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.alsavo.commons.v3.attribute.DDMargins;

/**
 * <br><b>功能描述</b> :{@link DDMargins}和{@link ViewGroup.LayoutParams}之间的适配
 */
public class DDMarginsAdapter {

	/**
	 *
	 * <br><b>功能描述</b> :将{@link ViewGroup.LayoutParams}和{@link DDMargins}相适配<br>
	 */
	public static void toLayoutParams(@NonNull ViewGroup.MarginLayoutParams layoutParams,@NonNull DDMargins margins){
		// Replacing form: the four margins of layoutParams become exactly those of margins.
		toLayoutParams(layoutParams, margins, false);
	}

	/**
	 *
	 * <br><b>功能描述</b> :将{@link ViewGroup.LayoutParams}和{@link DDMargins}相适配<br>
	 * @param append 是否叠加
	 */
	public static void toLayoutParams(@NonNull ViewGroup.MarginLayoutParams layoutParams,@NonNull DDMargins margins,boolean append){
		// With append true each side is summed, e.g. topMargin 8 plus margins top 4 gives 12; with
		// append false it becomes 4.
		layoutParams.topMargin = append ? (layoutParams.topMargin+margins.getTop()) : margins.getTop();
		layoutParams.bottomMargin = append ? (layoutParams.bottomMargin+margins.getBottom()) : margins.getBottom();
		layoutParams.leftMargin = append ? (layoutParams.leftMargin+margins.getLeft()) : margins.getLeft();
		layoutParams.rightMargin = append ? (layoutParams.rightMargin+margins.getRight()) : margins.getRight();
		// Runs after all four sides are read; margins is handed to recycle, so the caller should
		// not use it after this call.
		margins.recycle();
	}

	/**
	 *
	 * <br><b>功能描述</b> :将两个外边距相加，其实主要用在计算padding和margin，来减少不必要的嵌套层数<br>
	 */
	public static DDMargins appendValue(@Nullable DDMargins margins,DDMargins appendValue){
		// A null first argument is replaced with a DDMargins from obtain(), so the result is never
		// null; otherwise the caller's own object is changed and returned.
		if(margins == null){
			margins = DDMargins.obtain();
		}
		// A null appendValue leaves margins unchanged, and appendValue is not recycled here; e.g.
		// left 10 plus left 6 gives 16.
		if(appendValue != null){
			margins.setLeft(margins.getLeft() + appendValue.getLeft());
			margins.setTop(margins.getTop() + appendValue.getTop());
			margins.setRight(margins.getRight() + appendValue.getRight());
			margins.setBottom(margins.getBottom() + appendValue.getBottom());
		}
		return margins;
	}

	/**
	 * Adds to one side in place; a negative value shrinks that side.
	 */
	public static void appendLeft(@NonNull DDMargins margins,int left){
		margins.setLeft(margins.getLeft() + left);
	}

	public static void appendRight(@NonNull DDMargins margins,int right){
		margins.setRight(margins.getRight() + right);
	}

	public static void appendTop(@NonNull DDMargins margins,int top){
		margins.setTop(margins.getTop() + top);
	}

	public static void appendBottom(@NonNull DDMargins margins,int bottom){
		margins.setBottom(margins.getBottom() + bottom);
	}
}

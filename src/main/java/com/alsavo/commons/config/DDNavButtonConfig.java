/*
 * Describes one navigation button's look and turns it into Android state resources. getNavBarText,
 * getNavBarPic and getNavBarBg each map four color fields onto the same four combinations of
 * selected and pressed, and the Slide fields are the ones used when the view is selected.
 * Background drawables also take the shared stroke color, stroke width and corner radius, while
 * image drawables get none of these. Each builder catches any exception and returns null in its
 * place.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.alsavo.base.utils.DDUtil;

public class DDNavButtonConfig extends DDAttributeV2{
	public String key;
	public String style;
	public String titleText;

	public DDIndexPic btnImgCfg;
	public DDColor btnNorBg;
	public DDColor btnPreBg;
	public DDColor btnNorImg;
	public DDColor btnPreImg;

	public DDColor btnSlideNorBg;
	public DDColor btnSlidePreBg;
	public DDColor btnSlideNorImg;
	public DDColor btnSlidePreImg;

	public DDText title;
	public int marginTop;
	public int marginLeft;
	public int marginBottom;
	public int marginRight;
	public int paddingTop;
	public int paddingLeft;
	public int paddingBottom;
	public int paddingRight;
	public int strokeWidth;
	public DDColor strokeColor;
	public int cornerRadius;
	public int space;

	/**
	 * Builds a text color list from title, and returns null when title is absent or building
	 * throws. Example: a selected, pressed view matches the fourth state and gets
	 * textSlidePreColor, or black if that color is unset.
	 */
	public ColorStateList getNavBarText(Context context){
		try {
			if (title!=null){
				// A minus sign means the state must be absent, so the four specs never overlap and
				// together cover every selected/pressed combination; their order must match the
				// colors array entry for entry.
				int[][] states = new int[][]{
						new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed},
						new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed},
						new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed},
						new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
				};

				int[] colors = new int[]{
						title.textNorColor==null?Color.BLACK:title.textNorColor.getColor(),
						title.textPreColor==null?Color.BLACK:title.textPreColor.getColor(),
						title.textSlideNorColor==null?Color.BLACK:title.textSlideNorColor.getColor(),
						title.textSlidePreColor==null?Color.BLACK:title.textSlidePreColor.getColor()
				};

				return new ColorStateList(states, colors);
			}
		}catch (Exception e){
		}
		return null;
	}

	/**
	 * Adds a drawable for a state only when its color field is set and that field yields a
	 * non-null drawable; with no field set, the result is an empty list rather than null.
	 */
	public StateListDrawable getNavBarPic(Context context){
		try {
			StateListDrawable stateListDrawable = new StateListDrawable();

			if (btnNorImg!=null){
				// Passes null and zeros in the positions where getNavBarBg passes stroke color,
				// stroke width and corner radius.
				Drawable mCur = btnNorImg.getGradientDrawable(context, null, 0, 0);
				if (mCur!=null) {
					stateListDrawable.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, mCur);
				}
			}

			if (btnPreImg!=null){
				Drawable mCur = btnPreImg.getGradientDrawable(context, null, 0, 0);
				if (mCur!=null) {
					stateListDrawable.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, mCur);
				}
			}

			if (btnSlideNorImg!=null){
				Drawable mCur = btnSlideNorImg.getGradientDrawable(context, null, 0, 0);
				if (mCur!=null) {
					stateListDrawable.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, mCur);
				}
			}

			if (btnSlidePreImg!=null){
				Drawable mCur = btnSlidePreImg.getGradientDrawable(context, null, 0, 0);
				if (mCur!=null) {
					stateListDrawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, mCur);
				}
			}
			return stateListDrawable;
		}catch (Exception e){
		}
		return null;
	}

	/**
	 * Uses the same state mapping as getNavBarPic, but every background drawable shares this
	 * config's strokeColor, strokeWidth and cornerRadius.
	 */
	public StateListDrawable getNavBarBg(Context context){
		try {
			StateListDrawable stateListDrawable = new StateListDrawable();

			if (btnNorBg!=null){
				Drawable mCur = btnNorBg.getGradientDrawable(context, strokeColor, strokeWidth, cornerRadius);
				stateListDrawable.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, mCur);
			}

			if (btnPreBg!=null){
				Drawable mCur = btnPreBg.getGradientDrawable(context, strokeColor, strokeWidth, cornerRadius);
				stateListDrawable.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, mCur);
			}

			if (btnSlideNorBg!=null){
				Drawable mCur = btnSlideNorBg.getGradientDrawable(context, strokeColor, strokeWidth, cornerRadius);
				stateListDrawable.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, mCur);
			}

			if (btnSlidePreBg!=null){
				Drawable mCur = btnSlidePreBg.getGradientDrawable(context, strokeColor, strokeWidth, cornerRadius);
				stateListDrawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, mCur);
			}
			return stateListDrawable;
		}catch (Exception e){
		}
		return null;
	}

	public int getStyle(){
		return DDUtil.parseInt(style);
	}
}

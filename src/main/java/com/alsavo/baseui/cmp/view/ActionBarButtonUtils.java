/*
 * Fills a StateListDrawable for an ImageView one state at a time from DDImageColor settings,
 * through the chained StateListBuilder. Each builder call maps one of four icon kinds to a
 * selected/pressed flag pair in addState, which also reassigns the list to the view, so each new
 * state shows at once. Web icons load asynchronously through DDImageLoader and their state is
 * added only when the image arrives. Empty, transparent or resource drawables are added
 * immediately.
 */
package com.alsavo.baseui.cmp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.R;
import com.alsavo.commons.v3.attribute.DDImageColor;

public class ActionBarButtonUtils {
	/**
	 * Static and shared by all builders as the drawable for empty states, so the same instance can
	 * sit in several lists at once.
	 */
	private static final Drawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	/**
	 * Icon kinds for addState: 0 and 1 are the unselected normal and pressed looks, and 2 and 3
	 * are the selected (slide) normal and pressed looks.
	 */
	private static final int ICON_NORMAL = 0;
	private static final int ICON_PRE = 1;
	private static final int ICON_SLIDE_NORMAL=2;
	private static final int ICON_SLIDE_PRE = 3;
	
	
	/**
	 * 设置stateList 状态
	 * @param  view 
	 * @param  stateListDrawable
	 * @param  type
	 * 			   nor, pre, slide_nor, slide_pre 中的一种
	 * @param  drawable 
	 * 				   drawable 应用
	 * */
	private static void addState(ImageView view, StateListDrawable stateListDrawable, int type, Drawable drawable){
			// A negative attribute means that state must be absent, so ICON_PRE matches a pressed,
			// unselected view. The four pairs are disjoint, so no entry shadows another. An
			// unknown type adds nothing.
			switch (type) {
			case ICON_NORMAL:
				stateListDrawable.addState(new int[]{-android.R.attr.state_selected,-android.R.attr.state_pressed}, drawable);
				break;
				
			case ICON_PRE:
				stateListDrawable.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, drawable);
				break;
				
			case ICON_SLIDE_NORMAL:
				stateListDrawable.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, drawable);
				break;
				
			case ICON_SLIDE_PRE:
				stateListDrawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, drawable);
				break;
				
			default:
				break;
			}
			// Reassigned after each addition so the view shows the list even when states are added
			// later, as with asynchronously loaded icons.
			view.setImageDrawable(stateListDrawable);
	}
	
	
	/** 检查图片地址在 actionBar 实用*/
	private static boolean isImageCorrect(String icon){
		return !TextUtils.isEmpty(icon) && (icon.startsWith("http://") || icon.startsWith("https://"));
	}
	
	/** 初始化icon*/
	private static void setItemImageDrawable(final Context context, final ImageView view,
			final StateListDrawable stateListDrawable, DDImageColor imagecolor, final String icon, final int type) {
		// A null imagecolor adds no entry for this kind, so the view shows no drawable for that
		// state pair.
		if (imagecolor != null) {
			if (imagecolor.isEmptyImage()) {
				addState(view, stateListDrawable, type, TRANSPARENT_DRAWABLE);
			} else {
				if (imagecolor.isActiveImage()) {
					if (isImageCorrect(icon)) {
						// Transparent colors act as placeholder and error images. Until
						// onResourceReady runs, this kind has no entry in the list.
						DDImageLoader.loadImage(context, icon,
								new DDImageConfig(R.color.transparent, R.color.transparent), null, 
								new SimpleTarget<GlideDrawable>() {

							@Override
							public void onResourceReady(GlideDrawable glideDrawable,
									GlideAnimation<? super GlideDrawable> arg1) {
								DDLog.e("DDActionBarButton", "initBtnImageColor(), glideDrawable : " + glideDrawable);
								addState(view, stateListDrawable, type, glideDrawable);
							}
						});
						return;
					} else {
						// An active image without a web address gets a new transparent drawable
						// instead.
						Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
						addState(view, stateListDrawable, type, drawable);
					}
				} else {
					Drawable drawable = imagecolor.getDrawable(context);
					if (drawable != null) {
						addState(view, stateListDrawable, type, drawable);
					} else {
						addState(view, stateListDrawable, type, TRANSPARENT_DRAWABLE);
					}
				}
			}
		}
	}

	/**
	 * ImageView的状态时的StateListDrawable 构造者
	 * */
	public static class StateListBuilder{
		/**
		 * One list per builder. All four icon methods add into it and each call already applies it
		 * to the target view.
		 */
		StateListDrawable stateListDrawable = new StateListDrawable();
		Context context;
		ImageView target;
		public StateListBuilder(Context context, ImageView t){
			super();
			this.context = context;
			target = t;
		}
		
		/**
		 * Call order sets the order of entries, but because the four kinds match disjoint states,
		 * it does not change which drawable shows.
		 */
		public StateListBuilder iconNor(DDImageColor imagecolor, String icon){
			ActionBarButtonUtils.setItemImageDrawable(context, target, stateListDrawable, imagecolor, icon, ICON_NORMAL);
			return this;
		}
		
		public StateListBuilder iconPre(DDImageColor imagecolor, String icon){
			ActionBarButtonUtils.setItemImageDrawable(context, target, stateListDrawable, imagecolor, icon, ICON_PRE);
			return this;
		}
		
		public StateListBuilder iconSlideNor(DDImageColor imagecolor, String icon){
			ActionBarButtonUtils.setItemImageDrawable(context, target, stateListDrawable, imagecolor, icon, ICON_SLIDE_NORMAL);
			return this;
		}
		
		public StateListBuilder iconSlidePre(DDImageColor imagecolor, String icon){
			ActionBarButtonUtils.setItemImageDrawable(context, target, stateListDrawable, imagecolor, icon, ICON_SLIDE_PRE);
			return this;
		}
		
		public void build(){
			
		}
	}
}

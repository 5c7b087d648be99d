/*
 * Loads the frames of a pull-to-refresh animation once in the background and returns them by
 * 1-based position. init puts an empty looping placeholder in place at once. A background task
 * then finds drawable ids by name, decodes them, builds the animation and swaps it in only if the
 * placeholder is still current. clearCache sets the field to null so that the next init loads
 * again. getDrawableByPosition reads whatever animation is current, so it returns null for every
 * position until loading ends.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.executors.DDAsyncTask;
import com.alsavo.base.executors.EasyTask;
import com.alsavo.base.utils.DDBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DDPullRefreshPicsUtils {

	private static final String TAG = "PULL_REFRESH_PIC_INIT";

	/**
	 * Highest frame number tried when building resource names, giving names numbered 01 to 40.
	 */
	private static final int LIMIT = 40;

	// 用在UI
	public static volatile AnimationDrawable animationList;
	/**
	 * Starts at LIMIT and is replaced by the number of frames actually loaded.
	 */
	public static int count = LIMIT;
	private static List<Drawable> drawables;
	// 1-40
	public static final String FORMAT_USER = "dd_dropdown_anim_%02d_2x";
	
	public static final String FORMAT_LOCAL = "dd_inner_dropdown_anim_%02d_2x";

	public static synchronized void init(final Context con) {
		if(animationList == null) {
			final List<Drawable> loadedDrawables = new ArrayList<Drawable>();
			drawables = loadedDrawables;
			final AnimationDrawable placeholder = new AnimationDrawable();
			placeholder.setOneShot(false);
			animationList = placeholder;
			DDAsyncTask.with().submit(new EasyTask() {
				@Override protected void inBackground() {
					List<Integer> ids = getPictureIds();
					AnimationDrawable loaded = new AnimationDrawable();
					loaded.setOneShot(false);

					for(int i = 0; i < ids.size(); i++) {
						int id = ids.get(i);
						Drawable currentDrawable = DDBitmapUtils.getSmallBitmap(con, id, true);
						loadedDrawables.add(currentDrawable);// 记录到列表中与数目
					}
					for(int i = 0; i < loadedDrawables.size(); i++) {
						Drawable da = loadedDrawables.get(i);
						// A total of 600 ms is split across the frames with integer division: 40
						// frames give 15 ms each and 7 frames give 85 ms each. With no frames this
						// loop never runs, so no division by zero happens.
						loaded.addFrame(da, 600 / loadedDrawables.size());
					}
					synchronized(DDPullRefreshPicsUtils.class) {
						// If clearCache or a later init has replaced the placeholder in the
						// meantime, the loaded result is thrown away.
						if(animationList == placeholder) {
							count = loadedDrawables.size();
							animationList = loaded;
						}
					}
				}
			});
		}
	}

	public static synchronized void clearCache() {
		animationList = null;
	}

	static class PtrDrawable {
		Drawable drawable;
		int index;// 这个从1-LIMIT
	}

	/**
	 * 现在是从1开始到40
	 * 
	 * @param position
	 * @return
	 */
	public static Drawable getDrawableByPosition(int position) {
		if(animationList == null) {
			return null;
		}
		// Valid positions run from 1 to the frame count, so the placeholder, which has zero
		// frames, rejects all of them.
		if(position < 1 || position > animationList.getNumberOfFrames()) {
			return null;
		} else {
			return animationList.getFrame(position - 1);
		}
	}

	/**
	 * 先查找用户配置的图片，没有时使用内置图片
	 */
	private static List<Integer> getPictureIds() {
		List<Integer> ids = new ArrayList<Integer>();

		// 1.生成图片名称
		for(int i = 1; i <= LIMIT; i++) {
			String pic = String.format(FORMAT_USER, i);

			if(!TextUtils.isEmpty(pic) && pic.endsWith(".9")) {
				pic = pic.replace(".9", "");
			} else if(pic.contains(".")) {
				pic = pic.substring(0, pic.indexOf("."));
			}
			// getIdentifier returns 0 for a missing name, so gaps in the numbering are skipped and
			// the ids that are found keep ascending order.
			int id = DDApplication.getApp().getResources().getIdentifier(pic, "drawable", DDApplication.getAppPackageName());
			if(id > 0) {
				ids.add(id);
			}
		}
		
		//如果为空
		if(ids.isEmpty()) {
			// 2.获取所有的图片Ids
			for(int i = 1; i <= LIMIT; i++) {
				// Built-in frames are used only when not one user frame was found, so the two sets
				// are never mixed.
				String pic = String.format(FORMAT_LOCAL, i);
				
				if(!TextUtils.isEmpty(pic) && pic.endsWith(".9")) {
					pic = pic.replace(".9", "");
				} else if(pic.contains(".")) {
					pic = pic.substring(0, pic.indexOf("."));
				}
				
				int id = DDApplication.getApp().getResources().getIdentifier(pic, "drawable", DDApplication.getAppPackageName());
				if(id > 0) {
					ids.add(id);
				}
			}
		}
		return ids;
	}
}

/*
 * First-run guide screen that shows one pager page per bundled image named guide_1, guide_2 and so
 * on. The configured guide type adds extras: type 2 scrolls one wide background image in step with
 * the pager, and type 3 cross-fades a per-page background from guide_bg_N. A text index in cursor
 * is redrawn on each page change. Tapping the last page or swiping on it calls turnToNext; on a
 * first boot that saves the version code and opens home, and in every case the activity finishes.
 * Back does the same, but without saving the version code.
 */
package com.alsavo.baseui.guide;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.image.GlideTargetHelper;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.R;
import com.alsavo.baseui.activity.DDBaseSimpleActivity;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends DDBaseSimpleActivity {
	@InjectByName
	private ImageView image_bg;
	@InjectByName
	private ViewPager viewpager;
	@InjectByName
	private TextView cursor;
	@InjectByName
	private HorizontalScrollView scroll;
	@InjectByName
	private ImageView image_scroll;

	/**
	 * Resource names found by the scan in onCreate, in order; their count is the page count.
	 */
	private ArrayList<String> guidePics;
	/**
	 * Created only when guideType is 3 and null otherwise, so every use checks guideType first.
	 */
	private ArrayList<String> guideBgPics;
	/**
	 * "NUM" shows a page counter; empty, "NULL" or "null" hides the index; any other text is
	 * repeated once per page as a marker.
	 */
	private String guideIndexContent;
	/**
	 * Both colours are read only when the index content is usable; otherwise they stay 0.
	 */
	private int guideIndexNorColor;
	private int guideIndexCurColor;
	private int pageCount;

	/**
	 * Index into the transformer list built in onCreate, from 0 to 4.
	 */
	private int guideForegroundAnim;
	private int guideType;
	/**
	 * Comes from the intent extra "flag" and defaults to true when the extra is absent.
	 */
	private boolean isFirstBoot;// 是否首次进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		// Runs after setContentView and before any use of the @InjectByName view fields below.
		Injection.init(this);
		guidePics = new ArrayList<String>();
		guideType = DDConfig.appConfig.guide.guideType;
		isFirstBoot = getIntent().getBooleanExtra("flag", true);
		
		if (guideType == 3) {
			guideBgPics = new ArrayList<String>();
		}
		// Probes guide_1, guide_2, ... and stops at the first missing name, so guide_1, guide_2,
		// guide_4 give two pages. A missing guide_bg_i is skipped, so later backgrounds shift down
		// one slot against their pages.
		int i = 1;
		while (true) {
			String indexName = "guide_" + i;
			if (DDApplication.isResourceExit(indexName, DDConfig.getGUID())) {
				guidePics.add(indexName);
				if (guideType == 3) {
					String bgIndexName = "guide_bg_" + i;
					if (DDApplication.isResourceExit(bgIndexName, DDConfig.getGUID())) {
						guideBgPics.add(bgIndexName);
					}
				}
				i++;
			} else {
				break;
			}
		}

		pageCount = guidePics.size();
		// With no guide images the activity leaves at once and builds no pager.
		if (pageCount == 0) {
			turnToNext();
			return;
		}
		guideForegroundAnim = DDConfig.appConfig.guide.guideForgroundAnim;
		guideIndexContent = DDConfig.appConfig.guide.guideIndexContent;
		if (!TextUtils.isEmpty(guideIndexContent) && !TextUtils.equals(guideIndexContent, "NULL")
				&& !TextUtils.equals(guideIndexContent, "null")) {
			guideIndexNorColor =DDConfig.appConfig.guide.guideIndexNorColor.getColor();
			guideIndexCurColor =DDConfig.appConfig.guide.guideIndexCurColor.getColor();
		}

		// The list order matters because guideForgroundAnim picks an entry by position; an
		// out-of-range index throws inside the try below, and the pager keeps its default paging.
		List<Class<? extends ABaseTransformer>> transFormerList = new ArrayList<Class<? extends ABaseTransformer>>() {
			{
				add(DefaultTransformer.class);
				add(FadeTransformer.class);
				add(ForegroundToBackgroundTransformer.class);
				add(AccordionTransformer.class);
				add(TabletTransformer.class);
			}
		};
		viewpager.setAdapter(new GuideViewPagerAdapter());
		// Stays 0 when the colours were not loaded above.
		cursor.setTextColor(guideIndexNorColor);
		try {
			// newInstance needs a public no-argument constructor; any failure is printed and the
			// pager is left without a transformer.
			viewpager.setPageTransformer(true, transFormerList.get(guideForegroundAnim).newInstance());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (guideType == 2) {
			// Type 2 parallax: the wide "guide_bg" image sits inside the horizontal scroll view,
			// which onPageScrolled moves.
			GlideTargetHelper.setBgOnImageView(image_scroll);
			DDImageLoader.loadBgDrawable(this, "guide_bg", image_scroll);
			try {
				viewpager.setPageTransformer(true, transFormerList.get(guideForegroundAnim).newInstance());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// Shows the first background straight away and records it as the start of the first
		// cross-fade.
		if (guideType == 3&&guideBgPics.size() > 0) {
			lastDrawableName = guideBgPics.get(0);
			DDImageLoader.loadBgDrawable(this, lastDrawableName, image_bg);
		}
		if (!TextUtils.isEmpty(guideIndexContent)) {
			pageSelect(0);
		}
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (guideType == 2) {
					// Maps the pager's scroll range onto the image's extra width. Example: screen
					// 1080, 3 pages, image 1800 gives width_back 2160, width_fanwei 720 and xishu
					// 1/3; at position 1 with offset 540 the pager is at 1620, so the image
					// scrolls to 540, and the last page reaches 720.
					float scrollTotal = viewpager.getWidth() * guidePics.size();
					float width_near = image_scroll.getWidth();
					float width_back = scrollTotal - DDScreenUtils.WIDTH;
					float width_fanwei = width_near - DDScreenUtils.WIDTH;
					float bacrolltoall = DDScreenUtils.WIDTH * position + positionOffsetPixels;
					float xishu = width_fanwei / width_back;
					float total = bacrolltoall * xishu;
					scroll.scrollTo((int) total, scroll.getScrollY());
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (!TextUtils.isEmpty(guideIndexContent)) {
					pageSelect(position);
				}
				// Pages beyond the background list keep the last background shown.
				if (3 == guideType&&guideBgPics.size() > 0&&position<=guideBgPics.size()-1) {//背景图片轮播
					// Preview mode loads the image through the loader with no cross-fade.
					if (DDApplication.isPreview()) {
						DDImageLoader.loadBgDrawable(mContext,guideBgPics.get(position), image_bg);
					}else {
						currentDrawableName=guideBgPics.get(position);
						DDLog.i("1currentDrawableId:"+currentDrawableName);
						DDLog.i("1lastDrawableId:"+lastDrawableName);
						// Looks up the drawable by resource name in this package's drawables.
						currentDrawable=mContext.getResources().getDrawable(getResources().getIdentifier(currentDrawableName, "drawable", mContext.getPackageName()));
						// On the first fade there is no previous image, so it fades from the same
						// image and shows no visible change.
						if (null==lastDrawable) {
							lastDrawable=currentDrawable;
						}
						// The two layers fade over 3000 ms, and cross-fade mode also fades out the
						// old layer.
						TransitionDrawable drawable=new TransitionDrawable(new Drawable[]{lastDrawable, currentDrawable});
						image_bg.setImageDrawable(drawable);
						drawable.startTransition(3000);
						drawable.setCrossFadeEnabled(true);
						// The current image becomes the start layer of the next transition.
						lastDrawableName=currentDrawableName;
						lastDrawable=currentDrawable;
					}
				}
			}
		});
	}

	/**
	 * These fields are used only by the type 3 background cross-fade.
	 */
	private String lastDrawableName;
	private String currentDrawableName;
	private Drawable lastDrawable=null;
	private Drawable currentDrawable=null;

	/**
	 * Builds HTML for the cursor view. With "NUM" on position 1 of 4 it renders "2/4". Any other
	 * content is repeated pageCount times, and only the current page's copy uses the current
	 * colour. An exception leaves the partly built text.
	 */
	private void pageSelect(int position) {
		if (TextUtils.isEmpty(guideIndexContent) || TextUtils.equals(guideIndexContent, "NULL")
				|| TextUtils.equals(guideIndexContent, "null")) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		if ("NUM".equalsIgnoreCase(guideIndexContent)) {
			sb.append("<big>");
			sb.append(position + 1);
			sb.append("</big>/<big>");
			sb.append(pageCount);
			sb.append("</big>");
		} else {
			try {
				for (int i = 0; i < pageCount; i++) {
					sb.append("<font color='");
					sb.append((position == i ?DDConfig.appConfig.guide.guideIndexCurColor:DDConfig.appConfig.guide.guideIndexNorColor).color);
					sb.append("'>");
					sb.append(guideIndexContent);
					sb.append(" </font>");
				}
			} catch (Exception e) {
			}
		}
		cursor.setText(Html.fromHtml(sb.toString()));
	}

	/**
	 * A resource id of 0 or less means the name was not found, and the view is left empty; the
	 * memory cache is skipped for these images.
	 */
	private void loadImage(String pic, ImageView view) {
		int resId = DDApplication.getDrawableResId(pic);
		if (resId > 0)
			Glide.with(this).load(resId).skipMemoryCache(true)
					.into(view);
	}

	/**
	 * Makes one page per guide image, and only the last page is clickable.
	 */
	private class GuideViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guidePics.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = DDUIApplication.getView(container.getContext(), R.layout.guide_img);
			ImageView image = (ImageView) itemView.findViewById(R.id.guide_pager_img);
			loadImage(guidePics.get(position), image);
			if (position == getCount() - 1) {
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						turnToNext();
					}
				});
			}
			// The inflated view itself is the page key, which matches the identity check in
			// isViewFromObject.
			container.addView(itemView, 0);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Leaves the guide only when the pager is on its last page; on earlier pages it does nothing.
	 */
	@Override
	protected void right2Left() {
		int index = viewpager.getCurrentItem();
		if (index == guidePics.size() - 1) {
			turnToNext();
		}
	}

	@Override
	protected void left2Right() {
	}

	/**
	 * Back on a first boot opens home first, and the activity always finishes; false is returned
	 * in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isFirstBoot) {
				//进入主界面
				goToHome();
			} 
			finish();
		}
		return false;
	}
	
	private void goToHome() {
		DDController.goToPrivateActivity(mContext, null,"home");
	}
	
	/**
	 * Saves the version code and opens home only on a first boot; the activity finishes either
	 * way.
	 */
	private void turnToNext() {
		if (isFirstBoot) {
			DDSettingSharePreference.getSp().saveVersionCode();
			//进入主界面
			goToHome();
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

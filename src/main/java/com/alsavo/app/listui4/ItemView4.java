/*
 * A list-item component that inflates one of eight item layouts chosen by the configured style,
 * binds the injected title, summary, cover image and "new" badge views, and sizes the cover from
 * the width available to one column. The constructor runs initViewStyle once, so picWidth and
 * picHeight are set before any image load asks for a sized URL. Content items are filled through
 * setData, which calls setListUiData; navigation items are filled through setNavData, which also
 * decides whether the badge shows.
 */
package com.alsavo.app.listui4;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.container.DDComponentBase;
import com.alsavo.baseui.context.DDNavigatorSharePreference;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

public class ItemView4 extends DDComponentBase {
	private static final String TAG = "ListUI4";
	/**
	 * The configured style is used as an index into this array.
	 */
	private static final int[] LAYOUT_IDS = { R.layout.item_4_1, R.layout.item_4_2, R.layout.item_4_3, R.layout.item_4_4, R.layout.item_4_5, R.layout.item_4_6,
			R.layout.item_4_7, R.layout.item_4_8 };
	private int picWidth;
	private int picHeight;
	private int cWidth;
	private int cHeight;
	@InjectByName
	private ImageView ic_play;
	@InjectByName
	private DDImageView iv_indexpic;
	/** 视频内容 标题 */
	@InjectByName
	private DDTextView tv_title;
	/** 简介 */
	@InjectByName
	private DDTextView tv_summary;
	/** 图片左上角是否为new */
	@InjectByName
	private ViewStub iv_new;

	/**
	 * Returned by useSelfDivider; the three-argument constructor passes true.
	 */
	private boolean isNeedDivider;

	public ItemView4(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
		this(context, parent, viewConfig, true);
	}

	public ItemView4(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig, boolean needDivider) {
		super(context, parent, viewConfig);
		isNeedDivider = needDivider;
		initViewStyle();
	}

	@Override
	protected boolean useSelfDivider() {
		return isNeedDivider;
	}

	@Override
	protected void initViewStyle() {
		// The layout is inflated and fields are injected only when no view exists yet, so a
		// repeated call keeps the existing views and the injected references.
		if (getView() == null) {
			int layoutID = LAYOUT_IDS[0];
			// A style outside 0..7, for example -1 or 8, keeps the default item_4_1 layout.
			if (mListConfig.getStyle() >= 0 && mListConfig.getStyle() < LAYOUT_IDS.length) {
				layoutID = LAYOUT_IDS[mListConfig.getStyle()];
			}
			DDLog.d(TAG, "layout id= ", mListConfig.getStyle());
			setContentView(layoutID);
			Injection.init2(this, getView());
		}

		initView();

		DDListConfig listConfig = mListConfig;
		if (tv_title != null) {
			tv_title.init(listConfig.title);
		}
		if (tv_summary != null) {
			tv_summary.init(listConfig.brief);
		}
		if (tv_title != null) {
			tv_title.setLines(listConfig.title.lineNum);
		}

		// The width left for one column after margins and the dividers between columns, truncated
		// by integer division. Example: width 720, margins 20 and 20, divider height 10, three per
		// line gives (720-40-20)/3 = 220. An eachLineCount of 0 makes this division throw
		// ArithmeticException.
		int totalw = (int) (getWidth() - listConfig.marginLeft
				- listConfig.marginRight
				- listConfig.divider.height
				* (mListConfig.eachLineCount - 1)) / mListConfig.eachLineCount;
		cWidth = totalw;
		// Continuing the example, fatherScale 0.9 gives picWidth 198, and whScale 0.75 gives
		// picHeight 148 (148.5 truncated).
		picWidth = (int) (cWidth * mListConfig.indexPic.fatherScale);
		picHeight = (int) (picWidth * 1.0 * mListConfig.indexPic.whScale);

		LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(
				picWidth, picHeight);
		indexpic_layout.setLayoutParams(picParams);

		// 设置角标
		initCornerViews(picWidth, picHeight, cWidth, 0);
	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);
		setListUiData();
	}

	@Override
	protected int[] initMargins() {
		return new int[] { 0, 0, 0, 0 };
	}

	@Override
	public int getVisiablityInThisComponent() {
		return View.INVISIBLE;
	}

	@Override
	public void setListUiData() {

		/** 视频内容标题 */
		tv_title.setValue(getTitle());

		// The corner radius falls back to 0 when no indexPic config exists.
		Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(
				mContext,
				mListConfig.indexPic == null ? 0
						: (int) mListConfig.indexPic.leftTopRadius);

		DDImage image = getCover();
		// A missing cover loads an empty URL; otherwise the URL is requested at the size computed
		// in initViewStyle.
		DDImageLoader.loadImage(mContext, image == null ? "" : image.getImageUrl(picWidth, picHeight), iv_indexpic, transform);

	}

	/**
	 * 给航导组件赋值
	 */
	@Override
	public void setNavData() {
		int defaultRadius = 0;
		/** 内部航导标题 */
		tv_title.setValue(getNavTitle());

		/** 内部航导描述 */
		tv_summary.setValue(getDescription());

		/** 内部航导new标签 */
		boolean is_new = DDNavigatorSharePreference.getSp().getBoolean(
				getUrl(), true);

		// The badge shows only when the data flag is exactly the string "true" and the stored
		// preference is still true.
		if ("true".equals(getIs_new()) && is_new) {
			if (iv_new != null) {
				iv_new.setVisibility(View.VISIBLE);
			}
		} else {
			if (iv_new != null) {
				iv_new.setVisibility(View.GONE);
			}

		}

		/** 内部航导icon */
		Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(
				mContext,
				mListConfig.indexPic != null ? (int) mListConfig.indexPic.leftTopRadius
						: defaultRadius);
		DDImageLoader.loadImage(mContext, getIcon(), getSelected_icon(),
				iv_indexpic, transform);
	}
}

/*
 * Shows one list item as an image plus title and summary, using one of four layouts chosen by the
 * list config style. The constructor picks the layout, binds the view fields by name, sizes the
 * image container from the config, applies the stroke and sets up the corner views. setData sends
 * navigation items to setNavData and other items to setListUiData, and setContentCmpViewAndData
 * shows a photo with both text views hidden. Every image load uses the config's left-top radius
 * for its corners, or 0 when there is no image config.
 */
package com.alsavo.baseui.slide;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.container.DDComponentBase;
import com.alsavo.baseui.context.DDNavigatorSharePreference;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

@Deprecated
public class SlipItemView extends DDComponentBase {
	/**
	 * The list style is used directly as an index into this array, so styles 0 to 3 pick the
	 * matching layout.
	 */
	private static final int[] LAYOUT_IDS = {
			R.layout.cmp_item_side_slip_1, R.layout.cmp_item_side_slip_2, R.layout.cmp_item_side_slip_3, R.layout.cmp_item_side_slip_4 };
	private boolean mNeedClickListener = true;

	@InjectByName
	private DDImageView iv_indexpic;
	@InjectByName
	private ViewStub iv_new;
	@InjectByName
	private DDTextView tv_title, tv_summary;
	private int picWidth, picHeight;

	public SlipItemView(DDViewContext context, DDViewGroup parent, DDViewConfig viewConfig) {
		super(context, parent, viewConfig);
		DDListConfig listConfig = mListConfig;
		int layoutID = LAYOUT_IDS[0];
		// A missing config or an out-of-range style, such as 5, falls back to the first layout.
		if (listConfig != null && listConfig.getStyle() >= 0 && listConfig.getStyle() < LAYOUT_IDS.length) {
			layoutID = LAYOUT_IDS[listConfig.getStyle()];
		}
		setContentView(layoutID);

		// Fills the @InjectByName fields from views in the inflated content whose names match, so
		// it must run after setContentView and before any of those fields are used.
		Injection.init2(this, view);

		initView();

		// The line count is applied only when a title config exists.
		tv_title.init(listConfig.title);
		if (listConfig.title != null) {
			tv_title.setLines(listConfig.title.lineNum);
		}
		tv_summary.init(listConfig.brief);

		picWidth = listConfig.indexPic.width;
		picHeight = listConfig.indexPic.height;
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) indexpic_layout.getLayoutParams();
		params.width = picWidth;
		params.height = picHeight;
		indexpic_layout.setLayoutParams(params);

		setStroke();

		// The outer size adds the item padding to the image size. For example, a 200x100 image
		// with 10 px padding on each side gives 220x120.
		initCornerViews(picWidth, picHeight, picWidth + listConfig.itemPaddingLeft + listConfig.itemPaddingRight, picHeight + listConfig.itemPaddingTop + listConfig.itemPaddingBottom);

	}

	public void setNeedClickListener(boolean needClickListener) {
		mNeedClickListener = needClickListener;
	}

	@Override
	public boolean IsNeedOnclick() {
		return mNeedClickListener;
	}

	@Override
	public int getVisiablityInThisComponent() {
		return 4;
	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);

		if (isNavComponent()) {
			setNavData();
		} else {
			setListUiData();
		}
	}

	@Override
	public void setContentCmpViewAndData(int position, Object data) {
		super.setContentCmpViewAndData(position, data);
		DDPhotoBean img = (DDPhotoBean) data;
		setContentUiData(img);
	}

	public void setContentUiData(DDPhotoBean img) {
		tv_title.setVisibility(View.GONE);
		tv_summary.setVisibility(View.GONE);
		// The float radius is truncated to int, so 4.9 becomes 4.
		Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, mListConfig.indexPic == null ? 0 : (int) mListConfig.indexPic.leftTopRadius);
		// A null photo loads an empty URL rather than skipping the load.
		DDImageLoader.loadImage(mContext, img == null ? "" : img.getImageUrl(picWidth, picHeight), iv_indexpic, transform);
	}

	@Override
	protected int[] initMargins() {
		return new int[] { 0, 0, 0, 0 };
	}

	@Override
	public void setListUiData() {
		tv_title.setValue(getTitle());

		tv_summary.setValue("");
		tv_summary.setVisibility(View.GONE);

		DDImage image = getCover();
		Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, mListConfig.indexPic == null ? 0 : (int) mListConfig.indexPic.leftTopRadius);
		DDImageLoader.loadImage(mContext, image == null ? "" : image.getImageUrl(picWidth, picHeight), iv_indexpic, transform);
	}

	@Override
	public void setNavData() {
		tv_title.setValue(getNavTitle());
		tv_summary.setValue(getDescription());
		// The preference is keyed by the item URL and defaults to true. The badge shows only when
		// the item's is_new is the string "true" and the stored flag has not been set to false.
		boolean is_new = DDNavigatorSharePreference.getSp().getBoolean(getUrl(), true);
		if ("true".equals(getIs_new()) && is_new) {
			// The badge is null-checked on every path, since the chosen layout may not contain it.
			if (iv_new != null) {
				iv_new.setVisibility(View.VISIBLE);
			}
		} else {
			if (iv_new != null) {
				iv_new.setVisibility(View.GONE);
			}
		}
		Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, mListConfig.indexPic != null ? (int) mListConfig.indexPic.leftTopRadius : 0);
		// Passes both the normal and the selected icon to the loader, unlike the list path, which
		// loads one cover URL.
		DDImageLoader.loadImage(mContext, getIcon(), getSelected_icon(), iv_indexpic, transform);
	}
}

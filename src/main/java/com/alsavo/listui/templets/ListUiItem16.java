/*
 * Multi-picture list item showing a main picture, two side pictures and a count badge over the
 * third slot. Tapping any picture opens a picture browser at that slot. setData and
 * handlerUpdateData load the first two images into the side views and resize the main picture by
 * image count. initImageParams sets the starting picture params, which the data step then adjusts.
 * The side views and badge are injected by name from the inflated layout, and the constructor uses
 * them at once.
 */
package com.alsavo.listui.templets;

import android.support.percent.PercentLayoutHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.widget.DDPercentLinearLayout;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.R;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListUiItem16 extends DDBaseItemView {
	/**
	 * Filled by name from the inflated layout; the constructor dereferences these, so the layout
	 * must provide them.
	 */
	@InjectByName
	private DDImageView iv_indexpic2;
	@InjectByName
	private DDImageView iv_indexpic3;
	@InjectByName
	private TextView tv_count;

	public ListUiItem16(DDViewContext context, DDViewGroup viewParent, DDComponentItemStyle viewConfig) {
		super(context, viewParent, viewConfig);
		// Slots 0 to 2 are passed as curIndex. When a cover exists it is inserted at list position
		// 0, so slot 0 then opens on the cover.
		iv_indexpic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2Gallery(0, true);
				
			}
		});
		iv_indexpic2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2Gallery(1, true);
				
			}
		});
		iv_indexpic3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2Gallery(2, true);
				
			}
		});
	}

	@Override
	public void initImageParams() {
		// Assumes the picture sits in a DDPercentLinearLayout; only the aspect ratio is set here,
		// and widthPercent is left as is.
		DDPercentLinearLayout.LayoutParams params = (DDPercentLinearLayout.LayoutParams) iv_indexpic.getLayoutParams();
		if (params != null && componentItemStyle.indexPicWHScale != 0) {
			params.width = 0;
			params.height = 0;
			PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
			info.aspectRatio = 1 / componentItemStyle.indexPicWHScale;
		}

		// Gives the side pictures the same border and a uniform corner radius as the main one;
		// corners are enabled only when the radius is above 0.
		if (iv_indexpic2 instanceof IOutlineView) {
			iv_indexpic2.initOutLineHelper(componentItemStyle.getIndexpicBorder(), new DDCorner(componentItemStyle.getIndexPicRadius() > 0,
					componentItemStyle.getIndexPicRadius(), componentItemStyle.getIndexPicRadius(), componentItemStyle.getIndexPicRadius(),
					componentItemStyle.getIndexPicRadius()), null, iv_indexpic2);
		}
		if (iv_indexpic3 instanceof IOutlineView) {
			iv_indexpic3.initOutLineHelper(componentItemStyle.getIndexpicBorder(), new DDCorner(componentItemStyle.getIndexPicRadius() > 0,
					componentItemStyle.getIndexPicRadius(), componentItemStyle.getIndexPicRadius(), componentItemStyle.getIndexPicRadius(),
					componentItemStyle.getIndexPicRadius()), null, iv_indexpic3);
		}
	}

	@Override
	public void setData(int position, Object item) {
		super.setData(position, item);
		setData();
	}

	@Override
	public void handlerUpdateData() {
		super.handlerUpdateData();
		setData();
	}

	private void setData() {
		// With no model nothing changes, so the images shown before stay.
		if (itemModel == null) {
			return;
		}
		List<DDImage> mainImages = itemModel.getImages();
		dyNamicSetParamsByData(mainImages);
		if (mainImages != null && !mainImages.isEmpty()) {
			// Image 0 goes to iv_indexpic2 and image 1 to iv_indexpic3; later indexes load
			// nothing. A null image loads an empty URL.
			for (int i = 0; i < mainImages.size(); i++) {
				DDImage image = mainImages.get(i);
				if (i == 0 && iv_indexpic2 != null) {
					DDImageLoader.loadImage(mContext, image == null ? "" : image.getImageUrl(0, 0), iv_indexpic2);
				}
				if (i == 1 && iv_indexpic3 != null) {
					DDImageLoader.loadImage(mContext, image == null ? "" : image.getImageUrl(0, 0), iv_indexpic3);
				}
				if (i == 3) {
					break;
				}
			}
		}
	}

	private void dyNamicSetParamsByData(List<DDImage> images) {
		if (images != null && !images.isEmpty()) {
			// Exactly one image stretches iv_indexpic2 to full height. Two or more shrink the main
			// picture to two-thirds width, and none gives it full width.
			if (images.size() == 1) {
				iv_indexpic2.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				setMainIndexPicPERCENT();
			}
		} else {
			setMainIndexPicFILL();
		}

		// With three or more images, the third slot is dimmed and the badge shows the count minus
		// 2; for example, 5 images show "3+".
		if (images != null && images.size() >= 3) {
			iv_indexpic3.setColorFilter(Color.parseColor("#33000000"));
			tv_count.setText(images.size() - 2 + "+");
		} else {
			// Clears the dim and the text so a previous item's badge does not remain when this
			// view shows fewer images.
			iv_indexpic3.setColorFilter(null);
			tv_count.setText("");
		}
	}

	/**
	 * 主图MATCH_PARENT
	 */
	private void setMainIndexPicFILL() {
		DDPercentLinearLayout.LayoutParams params = (DDPercentLinearLayout.LayoutParams) iv_indexpic.getLayoutParams();
		if (params != null && componentItemStyle.indexPicWHScale != 0) {
			params.width = 0;
			params.height = 0;
			PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
			// Full parent width, with height taken from the aspect ratio.
			info.widthPercent = 1f;
			info.aspectRatio = 1 / componentItemStyle.indexPicWHScale;
		}
	}

	/**
	 * 主图 percent
	 */
	private void setMainIndexPicPERCENT() {
		DDPercentLinearLayout.LayoutParams params = (DDPercentLinearLayout.LayoutParams) iv_indexpic.getLayoutParams();
		if (params != null && componentItemStyle.indexPicWHScale != 0) {
			params.width = 0;
			params.height = 0;
			PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
			// Two-thirds of the parent width; for example, 600px gives 400px, and with a scale of
			// 0.75 the height is 300px.
			info.widthPercent = 0.667f;
			info.aspectRatio = 1 / componentItemStyle.indexPicWHScale;
		}
	}
	@Override
	protected int[] addLayoutsArray() {
		// Two layout variants for this item.
		return new int[] { R.layout.new_item_16_2, R.layout.new_item_16_1 };
	}
	
	private void go2Gallery(int pos,boolean onlyShowPic){
		// Sends every image as a photo, with the cover prepended when it is a DDImage or a String
		// (the String is used as the file path); other cover types are ignored. With no images the
		// photos key is left out, and only the index and flag are sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
		List<DDImage> images = itemModel.getImages();
		if(images!= null&&!images.isEmpty()){
			List<DDPhotoBean> photoList = new ArrayList<DDPhotoBean>();
			for (int i = 0; i < images.size(); i++) {
				photoList.add(new DDPhotoBean(images.get(i)));
			}
			Object cover = itemModel.getCover();
			DDPhotoBean coverImage = null;
			if (cover != null) {
				if (cover instanceof DDImage) {
					coverImage = new DDPhotoBean((DDImage) cover);
				} else if (cover instanceof String) {
					DDImage image = new DDImage();
					image.filepath = (String) cover;
					coverImage = new DDPhotoBean(image);
				}
			}
			if (coverImage != null) {
				photoList.add(0, coverImage);
			}
			params.put("photos", photoList);
		}
		
		// The slot index is passed unchanged, even when a cover has shifted the list by one.
		params.put("curIndex", pos);
		params.put("isOnlyShowPic", onlyShowPic);
		DDController.goToPicBrowser(mContext, params);
	}
}

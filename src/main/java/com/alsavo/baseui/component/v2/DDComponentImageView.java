/*
 * Shows one image taken from a field of the content item. The frame is created in getComponentView
 * and set up from the index picture config. setData takes the item from the component bean and
 * parses the field named by cmpCfg.key as a DDImage; if it parses, the image loads at the
 * component's width and a tap opens the picture browser, otherwise the holder is hidden.
 */
package com.alsavo.baseui.component.v2;

import android.view.View;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.widget.DDImageViewFrame;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDPhotoBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DDComponentImageView extends DDCmpBaseItem {
	private DDImageViewFrame imageViewFrame;
	private static final boolean isForNativeContent = true;
	private List<DDPhotoBean> listData;

	public DDComponentImageView(DDViewContext ctx, DDViewGroup group, DDViewConfig viewConfig) {
		super(ctx, group, viewConfig);
	}

	@Override
	protected View getComponentView() {
		imageViewFrame = new DDImageViewFrame(mContext);
		DDIndexPic indexPic = cmpCfg.indexPic;
		imageViewFrame.init(indexPic);
		return imageViewFrame;
	}

	@Override
	public void setData(int position, Object obj) {
		super.setData(position, obj);
		// super.setData already ran setContentCmpData, but a component bean input leaves
		// mContentBean untouched, so the item is taken here and the data is set again.
		mContentBean = mComponentBean.getItem();
		setContentCmpData();
	}

	@Override
	protected void setContentCmpData() {
		// With no config or no content item the holder keeps its previous visibility and image.
		if (cmpCfg != null && mContentBean != null) {
			DDImage image = DDJsonUtils.parseBean(
					mContentBean.getValue(cmpCfg.key), DDImage.class);
			if (image != null) {
				holder.setVisibility(View.VISIBLE);
				imageViewFrame.loadImage(image.getImageUrl(getWidth()));
				holder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						picBrowser(0);
					}
				});
			} else {
				holder.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Parses the same field again as a DDPhotoBean and hands the browser a one-element photo list
	 * with the start index and the picture-only flag; listData is rebuilt on every call.
	 */
	private void picBrowser(int currentIndex) {
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		listData=new ArrayList<DDPhotoBean>();
		DDPhotoBean bean=DDJsonUtils.parseBean(mContentBean.getValue(cmpCfg.key), DDPhotoBean.class);
		listData.add(bean);
		mapData.put("photos", listData);
		mapData.put("curIndex", currentIndex);
		mapData.put("isOnlyShowPic", true);
		DDController.goToPicBrowser(mContext, mapData);
	}
}

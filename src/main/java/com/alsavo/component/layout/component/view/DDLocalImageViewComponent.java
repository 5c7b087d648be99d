/*
 * Shows a style-defined image through Glide without keeping request targets. getInitializeView
 * builds a DDImageView and, when the style's defaultPic yields a model, loads it. When both style
 * sides are fixed sizes, Glide is asked to decode at that size. On arrival, the view is sized with
 * wrapped sides taken from the padded drawable. loadImageUrl loads given text the same way but
 * with no size override, and isViewNeedUpdate returns false.
 */
package com.alsavo.component.layout.component.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alsavo.base.image.BlurTransformation;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.style.view.DDImageViewStyle;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

import java.util.ArrayList;
import java.util.List;

public class DDLocalImageViewComponent extends DDBaseViewComponent {
	private DDImageView imageView;
	private DDImageViewStyle imageStyle;

	public DDLocalImageViewComponent(DDViewContext viewContext, DDViewGroup parent, DDImageViewStyle style) {
		super(viewContext, parent, style);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase viewStyle) {
		imageStyle = (DDImageViewStyle) viewStyle;
		imageView = new DDImageView(mContext);
		imageView.setScaleMode(imageStyle.content_mode);
		if (imageStyle.isIndexPicMask) {
			imageView.setMaskBackGround(imageStyle.indexPicMaskColor);
		}
		imageView.setCropToPadding(true);
		// 图片加载完成后按样式设置尺寸，未指定的宽高取图片自身大小
		if (imageStyle.defaultPic != null ) {
			Object uModel = imageStyle.defaultPic.getDrawableModel();
			if (uModel != null) {
				// Computed once here and captured by the callback, so this load's sizing uses the
				// style size read at this moment.
				final int[] size = getImageStyleSize();
				int w = size[0], h = size[1]; // 默认加载尺寸就是子组件设置的width和height
				final boolean isSpecifySize = w > 0 && h > 0; // width、height都指定了才进行size缩放加载
				DrawableRequestBuilder<Object> glideRequest = Glide.with(mContext).load(uModel)
						.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
				// Transformations are gathered in a list, and bitmapTransform is called only when
				// the list is non-empty, so it never receives an empty array.
				List<Transformation> transformations = new ArrayList<Transformation>();
				if(imageStyle.blurEnabled && imageStyle.blurRadius != 0){
					//设置模糊
					transformations.add(new BlurTransformation(mContext, (int)imageStyle.blurRadius));
				}
				
				if(transformations.size() > 0){
					glideRequest.bitmapTransform(transformations.toArray(new Transformation[transformations.size()]));
				}
				// Example: "exactly" at 120 by 80 gives override(120, 80), while any side that is
				// wrap (-2), match (-1) or weight (0) turns the override off.
				if(isSpecifySize){
					glideRequest.override(w, h);
				}
				glideRequest.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						//图片实际的宽高，需要算上paddingLeft,paddingRight,paddingTop,paddingBottom
						int w = resource.getIntrinsicWidth() + imageView.getPaddingLeft() + imageView.getPaddingRight();
						int h = resource.getIntrinsicHeight()+ imageView.getPaddingTop() +imageView.getPaddingBottom();

						DDLog.i("DEBUG_LOCAL_IMAGE", "view w = ", imageView.getWidth(),"  h = ",imageView.getHeight());
						DDLog.i("DEBUG_LOCAL_IMAGE", "pic w = ",resource.getIntrinsicHeight(),"  h = ",resource.getIntrinsicHeight());
						// -2 is WRAP_CONTENT, so wrapped sides use the padded drawable size. When
						// the override was applied, both sides are fixed and the drawable size is
						// not used.
						imageView.setSize(size[0] != -2 ? size[0] : w, size[1] != -2 ? size[1] : h);
						imageView.setImageDrawable(resource);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
					}
				});
			}
		}
		return imageView;
	}

	/**
	 * Maps empty or "wrap_content" to WRAP_CONTENT, "exactly" to the style's number, "weight" to 0
	 * and "match_parent" to MATCH_PARENT; any other value stays WRAP_CONTENT.
	 */
	private int[] getImageStyleSize() {
		int[] sizes = new int[] { ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT };
		if (TextUtils.isEmpty(imageStyle.width_type)) {
			sizes[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (imageStyle.width_type.equals("wrap_content")) {
			sizes[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (imageStyle.width_type.equals("exactly")) {
			sizes[0] = imageStyle.getWidth();
		} else if(imageStyle.width_type.equals("weight")) {
			sizes[0] = 0;
		} else if(imageStyle.width_type.equals("match_parent")) {
			sizes[0] = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		if (TextUtils.isEmpty(imageStyle.height_type)) {
			sizes[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if(imageStyle.height_type.equals("wrap_content")) {
			sizes[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if(imageStyle.height_type.equals("exactly")) {
			sizes[1] = imageStyle.getHeight();
		} else if(imageStyle.height_type.equals("weight")) {
			sizes[1] = 0;
		} else if(imageStyle.height_type.equals("match_parent")) {
			sizes[1] = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return sizes;
	}

	/**
	 * Unlike the initial load, this request has no size override and keeps no target, and the
	 * style size is read again when the image arrives.
	 */
	public void loadImageUrl(String text) {
		DrawableRequestBuilder<String> glideRequest = Glide.with(mContext).load(text)
				.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();

		List<Transformation> transformations = new ArrayList<Transformation>();
		if(imageStyle.blurEnabled && imageStyle.blurRadius != 0){
			//设置模糊
			transformations.add(new BlurTransformation(mContext, (int)imageStyle.blurRadius));
		}

		if(transformations.size() > 0){
			glideRequest.bitmapTransform(transformations.toArray(new Transformation[transformations.size()]));
		}

		glideRequest.into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				int[] size = getImageStyleSize();
				int w = resource.getIntrinsicWidth() + imageView.getPaddingLeft() + imageView.getPaddingRight();
				int h = resource.getIntrinsicHeight() + imageView.getPaddingTop() + imageView.getPaddingBottom();
				imageView.setSize(size[0] != -2 ? size[0] : w, size[1] != -2 ? size[1] : h);
				imageView.setImageDrawable(resource);
			}
		});
	}

	@Override
	protected boolean isViewNeedUpdate() {
		// Always false, so this component reports that its view never needs a data update.
		return false;
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}

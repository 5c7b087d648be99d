/*
 * Shows an image in a layout component and loads it with Glide. getInitializeView builds a
 * DDImageView, starts requests for the style's defaultPic and placeholder models, and keeps each
 * request's target. Bound data that passes isFinalDataNotEmpty reaches updateView, which calls
 * loadImageUrl; that method clears the stored targets before starting the URL request, so earlier
 * loads cannot replace the new image. Each load callback sizes the view from getImageStyleSize,
 * filling wrapped sides with the drawable's own size plus padding. A blur is applied when the
 * style enables it with a non-zero radius.
 */
package com.alsavo.component.layout.component.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alsavo.base.image.BlurTransformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.helper.DDComponentDataHelper;
import com.alsavo.component.layout.style.view.DDImageViewStyle;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

public class DDImageViewComponent extends DDBaseViewComponent {
	private DDImageView imageView;
	private DDImageViewStyle imageStyle;
	/**
	 * Targets of the three tracked requests, kept so loadImageUrl can cancel them; each stays null
	 * if its request never started.
	 */
	private SimpleTarget<GlideDrawable> defaultPicTarget;
	private SimpleTarget<GlideDrawable> placeholderTarget;
	private SimpleTarget<GlideDrawable> urlTarget;

	public DDImageViewComponent(DDViewContext viewContext, DDViewGroup parent, DDImageViewStyle style) {
		super(viewContext, parent, style);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase viewStyle) {
		imageStyle = (DDImageViewStyle) viewStyle;
		imageView = new DDImageView(mContext);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleMode(imageStyle.content_mode);
		if (imageStyle.isIndexPicMask) {
			imageView.setMaskBackGround(imageStyle.indexPicMaskColor);
		}
		imageView.setCropToPadding(true);
		// 图片加载完成后按样式设置尺寸，未指定的宽高取图片自身大小
		if (imageStyle.defaultPic != null ) {
			Object uModel = imageStyle.defaultPic.getDrawableModel();
			if (uModel != null) {
				DrawableRequestBuilder<Object> glideRequest = Glide.with(mContext).load(uModel)
				        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();

				// The blur is added only when enabled and the radius is non-zero; the radius is
				// cast to int for BlurTransformation.
				if(imageStyle.blurEnabled && imageStyle.blurRadius != 0){
					//设置模糊
					glideRequest.bitmapTransform(new BlurTransformation(mContext, (int)imageStyle.blurRadius));
				}
				defaultPicTarget = glideRequest.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						int[] size = getImageStyleSize();
						int w = resource.getIntrinsicWidth() + imageView.getPaddingLeft() + imageView.getPaddingRight();
						int h = resource.getIntrinsicHeight()+ imageView.getPaddingTop() +imageView.getPaddingBottom();
						// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so only wrapped sides take
						// the drawable's size. Example: width "exactly" with getWidth() of 200 and
						// height "wrap_content", with a 100x50 drawable and 4 px padding on every
						// side, gives setSize(200, 58).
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
		if (imageStyle.placeholder != null) {
			Object uModel = imageStyle.placeholder.getDrawableModel();
			if (uModel != null) {
				DrawableRequestBuilder<Object> glideRequest = Glide.with(mContext).load(uModel)
				        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();

				if(imageStyle.blurEnabled && imageStyle.blurRadius != 0){
					//设置模糊
					glideRequest.bitmapTransform(new BlurTransformation(mContext, (int)imageStyle.blurRadius));
				}
				// The placeholder request runs on its own alongside the default picture request
				// and uses the same sizing when it completes.
				placeholderTarget = glideRequest.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						int[] size = getImageStyleSize();
						int w = resource.getIntrinsicWidth() + imageView.getPaddingLeft() + imageView.getPaddingRight();
						int h = resource.getIntrinsicHeight()+ imageView.getPaddingTop() +imageView.getPaddingBottom();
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
	 * Maps each type string to a layout size: empty or "wrap_content" to WRAP_CONTENT, "exactly"
	 * to the style's number, "weight" to 0 and "match_parent" to MATCH_PARENT. An unrecognised
	 * type keeps WRAP_CONTENT. A "weight" side therefore reaches setSize as 0, not as the drawable
	 * size. It reads imageStyle, so getInitializeView must have run first.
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

	public void loadImageUrl(String text) {
		// Cancels the default, placeholder and previous URL requests so none of them can set the
		// drawable after this one starts.
		clearTarget(defaultPicTarget);
		clearTarget(placeholderTarget);
		clearTarget(urlTarget);
		DrawableRequestBuilder<String> glideRequest = Glide.with(mContext).load(text)
		        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
		
		if(imageStyle.blurEnabled && imageStyle.blurRadius != 0){
			//设置模糊
			glideRequest.bitmapTransform(new BlurTransformation(mContext, (int)imageStyle.blurRadius));
		}
		
		urlTarget = glideRequest.into(new SimpleTarget<GlideDrawable>() {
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
	
	/**
	 * Fixes the width at picWidth and keeps the padded aspect ratio with integer division.
	 * Example: picWidth 300 with a padded 150x100 drawable gives a height of 200. A padded width
	 * of zero skips resizing but still sets the drawable. This request's target is not stored, so
	 * loadImageUrl does not cancel it.
	 */
	public void loadImageUrlSpecifyWidth(String text, final int picWidth) {
		DrawableRequestBuilder<String> glideRequest = Glide.with(mContext).load(text)
				.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
		
		if(imageStyle.blurEnabled && imageStyle.blurRadius != 0){
			//设置模糊
			glideRequest.bitmapTransform(new BlurTransformation(mContext, (int)imageStyle.blurRadius));
		}
		
		glideRequest.into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				int w = resource.getIntrinsicWidth() + imageView.getPaddingLeft() + imageView.getPaddingRight();
				int h = resource.getIntrinsicHeight() + imageView.getPaddingTop() + imageView.getPaddingBottom();
				
				if(w != 0){
					imageView.setSize(picWidth, picWidth * h / w);
				}
				imageView.setImageDrawable(resource);
			}
		});
	}
	
	/**
	 * Hands loading to DDImageLoader, adding a blur transformation only when blur is enabled with
	 * a non-zero radius.
	 */
	public void loadImageUrlSpecifySize(String text, int width, int height) {
		if(imageStyle.blurEnabled && imageStyle.blurRadius != 0){
			//设置模糊
			BlurTransformation transformation = new BlurTransformation(mContext, (int)imageStyle.blurRadius);
			DDImageLoader.loadImage(mContext, text, imageView, transformation);
		}else{
			DDImageLoader.loadImage(mContext, text, imageView);
		}
	}

	@Override
	protected boolean isViewNeedUpdate() {
		// Only the "static_image_view" view type reports that no update is needed.
		return !TextUtils.equals(imageStyle.view, "static_image_view");
	}

	@Override
	protected Object handleBindValueByType(String text) {
		// Converts the bound text according to the configured binding data type through
		// DDComponentDataHelper.
		return DDComponentDataHelper.getImageViewData(mViewConfig.getBindingDataType(), text);
	}

	@Override
	protected boolean isFinalDataNotEmpty(Object data) {
		// Accepts only non-empty Strings, so updateView can rely on toString giving the text to
		// load.
		return data != null && data instanceof String && !TextUtils.isEmpty(data.toString());
	}

	@Override
	protected void updateView(Object data) {
		loadImageUrl(data.toString());
	}

	/**
	 * Skips targets that were never created, such as when the style had no picture model.
	 */
	private static void clearTarget(SimpleTarget<GlideDrawable> target) {
		if (target != null) {
			Glide.clear(target);
		}
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}

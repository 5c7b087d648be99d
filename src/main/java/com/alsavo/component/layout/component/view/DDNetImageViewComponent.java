/*
 * Loads an image into a DDImageView through Glide. It shows the style's placeholder model when the
 * bound data is blank and loads the data as a network URL otherwise. getInitializeView builds the
 * view and starts the placeholder load at once, and updateView later chooses between
 * loadPlaceHolder and loadImageUrl. The two Glide targets are kept in fields so a new load can
 * cancel a pending one. Both ready callbacks size the view through getImageStyleSize, using the
 * drawable's own size plus padding on any wrap_content axis.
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
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.helper.DDComponentDataHelper;
import com.alsavo.component.layout.style.view.DDImageViewStyle;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载网络图片的ImageView
 */
public class DDNetImageViewComponent extends DDBaseViewComponent {

	private DDImageView imageView;
	private DDImageViewStyle imageStyle;
	/**
	 * Target of the latest placeholder request; loadImageUrl clears it so a slow placeholder
	 * response cannot replace a URL image.
	 */
	private SimpleTarget<GlideDrawable> placeholderTarget;
	/**
	 * Target of the latest URL request; it is cleared before each new placeholder or URL load, so
	 * an earlier URL response cannot overwrite the new image.
	 */
	private SimpleTarget<GlideDrawable> urlTarget;

	public DDNetImageViewComponent(DDViewContext tcontext, DDViewGroup parent, DDImageViewStyle itemConfig) {
		super(tcontext, parent, itemConfig);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase style) {
		// The cast requires a DDImageViewStyle; imageStyle is read by every later load and size
		// calculation.
		imageStyle = (DDImageViewStyle)style;
		imageView = new DDImageView(mContext);
		imageView.setScaleMode(imageStyle.content_mode);
		if (imageStyle.isIndexPicMask) {
			imageView.setMaskBackGround(imageStyle.indexPicMaskColor);
		}
		imageView.setCropToPadding(true);
		// Loading the placeholder here means the view has content before any data is bound.
		loadPlaceHolder();
		return imageView;
	}

	private void loadPlaceHolder() {
		// With no placeholder, or a placeholder whose drawable model is null, the view is left
		// untouched.
		if (imageStyle.placeholder != null) {
			Object drawableModel = imageStyle.placeholder.getDrawableModel();
			if (drawableModel != null) {
				DrawableRequestBuilder<Object> drawableRequestBuilder = Glide
						.with(mContext)
						.load(drawableModel)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop();
				List<Transformation> transformations = new ArrayList<>();
				// The blur radius is truncated to int, so 2.7 becomes 2; a radius of 0 adds no
				// blur.
				if (imageStyle.blurEnabled && imageStyle.blurRadius != 0) {
					transformations.add(new BlurTransformation(mContext, (int)imageStyle.blurRadius));
				}
				if (transformations.size() > 0) {
					drawableRequestBuilder.bitmapTransform(transformations.toArray(new Transformation[transformations.size()]));
				}
				// Cancels a pending URL load so it cannot land on top of this placeholder.
				if (urlTarget != null) {
					Glide.clear(urlTarget);
				}
				// into returns the target it was given, so placeholderTarget holds this anonymous
				// target for later clearing.
				placeholderTarget = drawableRequestBuilder.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
						int[] styleSize = getImageStyleSize();
						// The drawable's size plus padding is used only on an axis the style
						// leaves as wrap_content; a 100x60 drawable with 8 px padding on every
						// side gives 116x76.
						int width = drawable.getIntrinsicWidth() + imageView.getPaddingLeft() + imageView.getPaddingRight();
						int height = drawable.getIntrinsicHeight() + imageView.getPaddingTop() + imageView.getPaddingBottom();
						// With an exactly width of 200 and a wrap_content height, the 116x76 case
						// above becomes 200x76.
						imageView.setSize(styleSize[0] != ViewGroup.LayoutParams.WRAP_CONTENT ? styleSize[0] : width, styleSize[1] != ViewGroup.LayoutParams.WRAP_CONTENT ? styleSize[1] : height);
						imageView.setImageDrawable(drawable);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
					}
				});
			}
		}
	}

	/**
	 * An empty width_type or height_type, wrap_content, or an unrecognised type gives
	 * WRAP_CONTENT, because of the defaults set first. exactly takes getWidth or getHeight, weight
	 * gives 0 and match_parent gives MATCH_PARENT.
	 */
	private int[] getImageStyleSize() {
		int[] mSize = new int[2];
		mSize[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
		mSize[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (TextUtils.isEmpty(imageStyle.width_type)) {
			mSize[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (imageStyle.width_type.equals("wrap_content")) {
			mSize[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (imageStyle.width_type.equals("exactly")) {
			mSize[0] = imageStyle.getWidth();
		} else if (imageStyle.width_type.equals("weight")) {
			mSize[0] = 0;
		} else if (imageStyle.width_type.equals("match_parent")) {
			mSize[0] = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if (TextUtils.isEmpty(imageStyle.height_type)) {
			mSize[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (imageStyle.height_type.equals("wrap_content")) {
			mSize[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (imageStyle.height_type.equals("exactly")) {
			mSize[1] = imageStyle.getHeight();
		} else if (imageStyle.height_type.equals("weight")) {
			mSize[1] = 0;
		} else if (imageStyle.height_type.equals("match_parent")) {
			mSize[1] = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		return mSize;
	}

	/**
	 * Loads url with the same disk cache, centerCrop and blur rules as the placeholder. It clears
	 * both earlier targets first, so neither the placeholder nor an older URL can arrive after
	 * this image.
	 */
	public void loadImageUrl(String url) {
		DrawableRequestBuilder<String> builder = Glide.with(mContext)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.centerCrop();
		if (imageStyle.blurEnabled && imageStyle.blurRadius != 0) {
			builder.bitmapTransform(new BlurTransformation(mContext, (int)imageStyle.blurRadius));
		}
		if (placeholderTarget != null) {
			Glide.clear(placeholderTarget);
		}
		if (urlTarget != null) {
			Glide.clear(urlTarget);
		}
		// A fresh target is created on each call; its ready callback sizes and fills the view
		// exactly as the placeholder callback does.
		urlTarget = new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
				int[] styleSize = getImageStyleSize();
				int width = drawable.getIntrinsicWidth() + imageView.getPaddingLeft() + imageView.getPaddingRight();
				int height = drawable.getIntrinsicHeight() + imageView.getPaddingTop() + imageView.getPaddingBottom();
				imageView.setSize(styleSize[0] != ViewGroup.LayoutParams.WRAP_CONTENT ? styleSize[0] : width, styleSize[1] != ViewGroup.LayoutParams.WRAP_CONTENT ? styleSize[1] : height);
				imageView.setImageDrawable(drawable);
			}
		};
		builder.into(urlTarget);
	}

	@Override
	protected Object handleBindValueByType(String bindingValue) {
		// The raw binding string is converted through the helper according to the configured
		// binding data type.
		return DDComponentDataHelper.getImageViewData(mViewConfig.getBindingDataType(), bindingValue);
	}

	@Override
	protected boolean isFinalDataNotEmpty(Object data) {
		// Data counts as present when it is a non-empty string other than "null". Blank data also
		// counts while a placeholder model exists, so the placeholder can still be shown; only
		// blank data without a placeholder counts as empty.
		boolean result = true;
		if (data == null || !(data instanceof String) || TextUtils.isEmpty(data.toString()) || TextUtils.equals(data.toString(), "null")) {
			if (imageStyle.placeholder != null && imageStyle.placeholder.getDrawableModel() != null) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void updateView(Object data) {
		// Null, non-string, empty or literal "null" data falls back to the placeholder. Any other
		// value is loaded as a URL.
		if (data == null || !(data instanceof String) || TextUtils.isEmpty(data.toString()) || TextUtils.equals(data.toString(), "null")) {
			loadPlaceHolder();
		} else {
			loadImageUrl(data.toString());
		}
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		// This component supplies no divider.
		return null;
	}
}

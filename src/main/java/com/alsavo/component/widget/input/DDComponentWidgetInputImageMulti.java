/*
 * Lets the user pick up to a configured number of images in a grid, shows them, and uploads the
 * ones not yet on the server when the form prepares its value. Each entry of mImageList is either
 * text that parses as DDImage JSON, meaning it is already uploaded, or any other string, which is
 * treated as a local path to upload. The inner adapter shares that same list, so every change made
 * through setData, the picker callback, the remove icon or reset is followed by
 * notifyDataSetChanged. mIndex moves from create to update mode once setData runs, and that lets
 * image tiles be tapped to replace a picture.
 */
package com.alsavo.component.widget.input;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.alsavo.anno.DDInputMode;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.exception.DDException;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.component.widget.R;
import com.alsavo.baseui.picpicker.DDImageCallbackManager;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputImageMulti;
import com.alsavo.component.widget.input.ui.activity.ImageSelectorActivity;
import com.alsavo.component.widget.input.ui.view.ImageMultiGridView;
import com.alsavo.convert.DDAlignmentLCR;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DDComponentValidator(name = "widget_input_image_multi")
@DDInputMode(inLine = true)
public class DDComponentWidgetInputImageMulti extends DDComponentWidgetInput {
	@InjectByName
	private ImageMultiGridView imgv_image_multi_content;

	private static final int CREATE_INDEX = 0;
	private static final int UPDATE_INDEX = 1;

	private int mMaxPicsCount;
	private int mItemWidth;
	private int mItemHeight;
	/**
	 * Ordered entries, each either DDImage JSON text or a raw path still to upload; the adapter
	 * holds this same instance.
	 */
	private List<String> mImageList;
	private ImageMultiGridViewAdapter mImageMultiAdapter;
	/**
	 * In create mode only the add tile opens the picker; in update mode every tile does, and a
	 * pick from an image tile replaces that image.
	 */
	private int mIndex = CREATE_INDEX;
	/**
	 * Key under which the picker callback is registered and which is passed to
	 * ImageSelectorActivity; it is set on the first tap and reused after that.
	 */
	private String mTag;
	private DDComponentStyleConfigWidgetInputImageMulti mImageMultiConfig;

	public DDComponentWidgetInputImageMulti(DDViewContext viewContext,
			DDViewGroup viewGroup,
			DDComponentStyleConfigWidgetInputImageMulti config) {
		super(viewContext, viewGroup, config);
		// With a null config no list or adapter is created, and prepareAsync then sees mImageList
		// as null and reports an empty value.
		if (config != null) {
			// Assigned before setViewStyle because that method reads mImageMultiConfig, not its
			// parameter, for its own settings.
			mImageMultiConfig = config;
			setViewStyle(mImageMultiConfig);
			initData();
		}
	}

	@Override
	protected View getViewHolder(DDComponentStyleConfigWidget config) {
		View view = DDUIApplication.getView(mContext,
				R.layout.dd_component_widget_input_image_multi);
		Injection.init(this, view);
		return view;
	}

	@Override
	protected void setViewStyle(DDComponentStyleConfigWidget config) {
		super.setViewStyle(config);
		mMaxPicsCount = mImageMultiConfig.maxPicsCount;
		mItemWidth = mImageMultiConfig.getImageWidth();
		mItemHeight = mImageMultiConfig.getImageHeight();

		imgv_image_multi_content.setNumColumns(mImageMultiConfig.maxColumn);
		imgv_image_multi_content.setVerticalSpacing(mImageMultiConfig
				.getPicsPadding());
		imgv_image_multi_content.setHorizontalSpacing(mImageMultiConfig
				.getPicsPadding());

		String alignment = mImageMultiConfig.alignment;
		// Layout direction decides which side the grid fills from and exists only from API 17, so
		// older devices and a centre alignment keep the default direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (DDAlignmentLCR.isLeft(alignment)) {
				imgv_image_multi_content.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			} else if (DDAlignmentLCR.isRight(alignment)) {
				imgv_image_multi_content.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}
		}
	}

	private void initData() {
		mImageList = new ArrayList<>();
		mImageMultiAdapter = new ImageMultiGridViewAdapter(mImageList);
		imgv_image_multi_content.setAdapter(mImageMultiAdapter);
	}

	@Override
	protected void setData(String data) {
		// Loading saved data switches to update mode, so later taps on image tiles replace a
		// picture instead of only the add tile reacting.
		mIndex = UPDATE_INDEX;
		value = data;
		mImageList.clear();
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONArray ja = new JSONArray(data);
				// Each array element becomes one entry as text; a malformed element stops the loop
				// and keeps the entries read before it.
				for (int i = 0; i < ja.length(); i++) {
					mImageList.add(i, ja.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The adapter shares mImageList, so the grid is told of the clear too, also when nothing is added back.
		mImageMultiAdapter.notifyDataSetChanged();
	}

	@Override
	public void prepareAsync(final OnWidgetPreparedListener listener) {
		// With no images the value is cleared and the base class finishes preparation without any
		// upload.
		if (mImageList == null || mImageList.size() <= 0) {
			value = null;
			super.prepareAsync(listener);
			return;
		}

		// Works on a copy, so the grid keeps showing mImageList while uploads run and the copy
		// collects the merged result.
		final List<String> tempList = new ArrayList<>();
		List<String> uploadList = new ArrayList<>();
		// positions in tempList of the images that still need uploading
		final List<Integer> list = new ArrayList<>();

		tempList.addAll(mImageList);
		// An entry that parses as DDImage is already on the server; any other string is queued for
		// upload and its position recorded. Example: [A json, local b, C json, local d] gives
		// uploadList [b, d] and positions [1, 3].
		for (int i = 0; i < tempList.size(); i++) {
			DDImage image = DDJsonUtils.parseBean(tempList.get(i),
					DDImage.class);
			if (image == null) {
				uploadList.add(tempList.get(i));
				list.add(i);
			}
		}

		if (listener != null) {
			listener.onPreparedStart(
					DDComponentWidgetInputImageMulti.this,
					mContext.getResources().getString(
							R.string.dd_widget_multi_img_uploading));
		}

		if (uploadList.size() > 0) {
			DDUploadRest.get().uploadImages(uploadList, "multi_image", new ObjectRCB<JSONArray>() {

				@Override
				public void onSuccess(JSONArray obj) {
					if (obj != null) {
						try {
							// The i-th returned item replaces the entry at the i-th recorded
							// position, so the response order must match uploadList; in the
							// example above [B json, D json] turns the copy into [A, B, C, D].
							for (int i = 0; i < obj.length(); i++) {
								String json = obj.getString(i);
								// Unboxing into an int makes the next call remove(int), which
								// removes by position; an Integer argument would call
								// remove(Object) instead.
								int index = list.get(i);
								tempList.remove(index);
								tempList.add(index, json);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						value = listToJson(tempList);
						if (listener != null) {
							listener.onWidgetPrepared(DDComponentWidgetInputImageMulti.this);
						}
					} else if (listener != null) {
						listener.onPreparedFail(DDComponentWidgetInputImageMulti.this, new DDException(mContext.getResources().getString(R.string.dd_widget_multi_img_upload_fail)));
					}
				}

				@Override
				public void onError(NetCode code) {
					if (listener != null) {
						listener.onPreparedFail(DDComponentWidgetInputImageMulti.this, new DDException(mContext.getResources().getString(R.string.dd_widget_multi_img_upload_fail)));
					}

				}
			});
		} else {
			// Every entry was already uploaded, so the copy is stored as it is and the base class
			// completes preparation.
			value = listToJson(tempList);
			super.prepareAsync(listener);
		}
	}

	@Override
	public void reset() {
		// The adapter shares this list, so its clear finds it already empty and is still called
		// for its notifyDataSetChanged; mIndex is left as it was.
		mImageList.clear();
		mImageMultiAdapter.clear();
	}

	/**
	 * Turns each entry into a JSONObject; the try wraps the whole loop, so the first entry that is
	 * not JSON object text ends the conversion and the array keeps only the entries before it.
	 */
	private JSONArray listToJson(List<String> list) {
		JSONArray jsonArray = new JSONArray();
		try {
			for (String string : list) {
				jsonArray.put(new JSONObject(string));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * Renders mImageList as image tiles plus, while below mMaxPicsCount, one trailing add tile.
	 */
	private class ImageMultiGridViewAdapter extends BaseAdapter {
		private List<String> mImageList = new ArrayList<String>();

		private static final int TYPE_IMAGE = 0;
		private static final int TYPE_ACTION_ADD = 1;

		public ImageMultiGridViewAdapter(List<String> list) {
			mImageList = list;
		}

		@Override
		public int getCount() {
			// With no entries there is a single cell, which getItemViewType reports as the add
			// tile.
			if (mImageList == null) {
				return 1;
			}
			if (mImageList.size() == 0) {
				return 1;
			}
			// Example with a maximum of 9: 3 images give 4 cells, the last being the add tile, and
			// 9 images give 9 cells; if setData loaded more than 9, only the first 9 are shown.
			return isNeedAddPic() ? mImageList.size() + 1
					: DDComponentWidgetInputImageMulti.this.mMaxPicsCount;
		}

		@Override
		public Object getItem(int position) {
			// The add tile has no list entry, so it yields an empty string, which
			// ImageMultiViewHolder.setData does not use for add tiles.
			if (getItemViewType(position) == TYPE_ACTION_ADD) {
				return "";
			}
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two types keep recycled add-tile views apart from image views, which matters because
			// ImageMultiViewHolder fixes isAddIcon when it is created.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The add tile sits at index size, right after the last image, and exists only while
			// below the maximum.
			if (isNeedAddPic() && position == mImageList.size()) {
				return TYPE_ACTION_ADD;
			} else {
				return TYPE_IMAGE;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ImageMultiViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ImageMultiViewHolder(parent,
						getItemViewType(position) == TYPE_ACTION_ADD);
				view = viewHolder.getItemView();
			} else {
				view = convertView;
				viewHolder = (ImageMultiViewHolder) view.getTag();
			}
			// setStyle runs before setData on every bind because it makes the picture not
			// clickable and setData turns that back on for the add tile.
			viewHolder.setStyle();
			viewHolder.setData((String) getItem(position));
			// In create mode image tiles get no picker listener; the add tile always gets one.
			if (mIndex == UPDATE_INDEX
					|| getItemViewType(position) == TYPE_ACTION_ADD) {
				viewHolder.setOnClickListener(new InputImageOnClickListener(
						position));
			}
			final int p = position;
			// Removal is wired only where setData made the remove icon visible, so setData has to
			// run first; the captured position stays correct because notifyDataSetChanged rebinds
			// the visible cells after the list shifts.
			viewHolder.setOnRemoveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mImageList.remove(p);
					notifyDataSetChanged();
				}
			});
			return view;
		}

		private class InputImageOnClickListener implements View.OnClickListener {
			private final int mPosition;

			public InputImageOnClickListener(int position) {
				mPosition = position;
			}

			@Override
			public void onClick(View v) {
				Intent iAlbum = new Intent(mContext, ImageSelectorActivity.class);
				// Unqualified toString() here is this listener's own, so the first tapped tile's
				// listener supplies the tag and every later tap reuses it.
				if (TextUtils.isEmpty(mTag)) {
					mTag = toString();
				}
				DDImageCallbackManager.get().addCallback(mTag, new DDImageCallbackManager.SelectorCallback() {

					@Override
					public void onSuccess(List<String> paths) {
						if (paths == null || paths.isEmpty())
							return;
						// Replacing needs update mode and a tapped image tile; the add tile's
						// position equals size, so a pick from it falls to appending all chosen
						// paths.
						if (mIndex == UPDATE_INDEX && mPosition < mImageList.size()) {
							mImageList.remove(mPosition);
							mImageList.add(mPosition, paths.get(0));
						} else {
							mImageList.addAll(paths);
						}
						mImageMultiAdapter.notifyDataSetChanged();
					}
				});
				iAlbum.putExtra("tag", mTag);
				// Remaining slots, e.g. a maximum of 9 with 4 images lets the selector return up
				// to 5.
				iAlbum.putExtra("count_max_image", mMaxPicsCount - mImageList.size());
				mContext.startActivity(iAlbum);
			}
		}

		private boolean isNeedAddPic() {
			// A null list counts as having room for more.
			return mImageList == null ? true : mImageList.size() < mMaxPicsCount;
		}

		public void clear() {
			if (mImageList != null) {
				mImageList.clear();
				notifyDataSetChanged();
			}
		}

		/**
		 * Holds one inflated cell and is found again through the item view's tag when the grid
		 * recycles that view.
		 */
		private class ImageMultiViewHolder {
			private View mItemView;
			@InjectByName
			private RelativeLayout layout_input_image_multi_item;
			@InjectByName
			private DDImageView iv_input_image_multi_pic;
			@InjectByName
			private DDImageView iv_input_image_multi_remove;
			private boolean isAddIcon;

			public ImageMultiViewHolder(ViewGroup parent, boolean isAddIcon) {
				mItemView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.dd_component_widget_input_image_multi_item,
						parent, false);
				Injection.init(this, mItemView);
				mItemView.setTag(this);
				this.isAddIcon = isAddIcon;
			}

			public View getItemView() {
				return mItemView;
			}

			public void setStyle() {
				iv_input_image_multi_pic.setClickable(false);
				ViewGroup.LayoutParams layoutParams = layout_input_image_multi_item
						.getLayoutParams();
				layoutParams.width = mItemWidth;
				layoutParams.height = mItemHeight;
				layout_input_image_multi_item.setLayoutParams(layoutParams);

				iv_input_image_multi_pic.setSize(mItemWidth, mItemHeight);
				int removeWH = mImageMultiConfig.getRemoveImageWH();
				iv_input_image_multi_remove.setSize(removeWH, removeWH);

				int radius = mImageMultiConfig.getCornerRadius();
				// Corner rounding applies to photos only, never to the add icon.
				if (isAddIcon == false && radius > 0) {
					// rounded-rectangle shape
					iv_input_image_multi_pic.setShapeMode(1);
					iv_input_image_multi_pic.setRadius(radius);
				}
			}

			public void setData(final String data) {
				if (isAddIcon) {
					iv_input_image_multi_pic.setClickable(true);
					iv_input_image_multi_remove.setVisibility(View.GONE);
					iv_input_image_multi_pic
							.setImageResource(R.mipmap.dd_ic_widget_pic_add);
				} else {
					DDImage image = DDJsonUtils.parseBean(data,
							DDImage.class);
					// Text that is not DDImage JSON is a local path and is loaded directly;
					// uploaded images are requested at the cell size, and a zero width asks for an
					// empty URL.
					if (image == null) {
						DDImageLoader.loadImage(mContext, data, iv_input_image_multi_pic);
					} else {
						DDImageLoader.loadImage(mContext,
								mItemWidth == 0 ? "" : image.getImageUrl(mItemWidth, mItemHeight),
								iv_input_image_multi_pic);
					}
					iv_input_image_multi_remove.setVisibility(View.VISIBLE);
				}
			}

			public void setOnClickListener(InputImageOnClickListener listener) {
				iv_input_image_multi_pic.setOnClickListener(listener);
			}

			public void setOnRemoveClickListener(View.OnClickListener listener) {
				if (iv_input_image_multi_remove.getVisibility() == View.VISIBLE) {
					iv_input_image_multi_remove.setOnClickListener(listener);
				}
			}
		}

	}
}

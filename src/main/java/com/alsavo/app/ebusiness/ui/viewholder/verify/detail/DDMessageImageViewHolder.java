/*
 * Lets the user attach a photo to a message field by camera or gallery, through DDPhotosActivity,
 * which reports back via the DDEBPhotosManager listener. A picked local path goes into imagePath
 * and is previewed. prepareValue then uploads it and replaces imagePath with the server image's
 * string form. A path starting with "http" is treated as already uploaded. Results reach the
 * caller through the inherited onPrepared and onPrepareFail, using the listener that prepareValue
 * stored.
 */
package com.alsavo.app.ebusiness.ui.viewholder.verify.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.callback.DDEBPhotosListener;
import com.alsavo.app.ebusiness.callback.DDVerifyVHValuePrepareListener;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.manager.DDEBPhotosManager;
import com.alsavo.app.ebusiness.ui.activity.DDPhotosActivity;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDMessageBean;
import com.alsavo.ebusiness.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DDMessageImageViewHolder extends DDMessageViewHolder implements
		View.OnClickListener, DDEBPhotosListener {
	private static final String PREFIX_HTTP = "http";

	/**
	 * The preview is a 60dp square, and the tips text sits 5dp to its right.
	 */
	private static final int SIZE_IMAGE = DDScreenUtils.dpToPx(60.0F);
	private static final int DIVISION_TIPS = DDScreenUtils.dpToPx(5.0F);

	@InjectByName
	private LinearLayout ll_message_image;
	@InjectByName
	private TextView tv_message_select_photos;
	@InjectByName
	private LinearLayout ll_message_select_photos;
	@InjectByName
	private TextView tv_message_take;
	@InjectByName
	private LinearLayout ll_message_take;

	/**
	 * These two views are created in code rather than injected. Both start GONE and become visible
	 * after the first valid pick.
	 */
	private ImageView iv_message_content;
	private TextView tv_message_tips;

	private Context mContext;

	public DDMessageImageViewHolder(Context context, DDMessageBean messageBean) {
		super(context, messageBean);
		mContext = context;
	}

	@Override
	protected int setContentView() {
		return R.layout.dd_eb_purchase_message_image;
	}

	@Override
	protected void initView() {
		Injection.init(this, getContentView());
		initTitle();

		initImageView();
		initImageTips();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	protected void initListener() {
		ll_message_take.setOnClickListener(this);
		ll_message_select_photos.setOnClickListener(this);
	}

	@Override
	public boolean verify() {
		if (mDDMessageBean == null || !mDDMessageBean.isRequired()) {
			return true;
		}

		// An uploaded path skips the local file checks.
		if (isUpload()) {
			return true;
		}

		if (TextUtils.isEmpty(imagePath)) {
			toastVerifyEmpty();
			return false;
		}

		// A picked file deleted since selection fails here with the error toast.
		if (!new File(imagePath).exists()) {
			toastVerifyError();
			return false;
		}

		return true;
	}

	/**
	 * Stores the listener before uploading because both callbacks need it.
	 */
	@Override
	public void prepareValue(DDVerifyVHValuePrepareListener mValuePrepareListener) {
		this.mValuePrepareListener = mValuePrepareListener;
		didUploadImage();
	}

	/**
	 * An uploaded path reports success at once. A failed verify returns without calling either
	 * callback, having already shown a toast. An empty path, which is only possible for an
	 * optional field, reports success without uploading.
	 */
	private void didUploadImage() {
		if (isUpload()) {
			onPrepared();
			return;
		}

		if (!verify()) {
			return;
		}

		if (TextUtils.isEmpty(imagePath)) {
			onPrepared();
			return;
		}

		List<String> files = new ArrayList<String>();
		files.add(imagePath);
		// Uploads a single file under "ebusiness" and reads only element 0 of the result array.
		DDUploadRest.get().uploadImages(files, "ebusiness", new ObjectRCB<JSONArray>() {
					@Override
					public void onSuccess(JSONArray result) {
						try {
							DDImage dDImage = DDJsonUtils.parseBean(result.getJSONObject(0).toString(), DDImage.class);
							if (dDImage != null) {
								// Later calls skip a second upload only if this string starts with
								// "http".
								imagePath = dDImage.toString();
								onPrepared();
							} else {
								onPrepareFail(mContext.getString(R.string.alsavo_string_438));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onPrepareFail(mContext.getString(R.string.alsavo_string_438));
						}
					}

					@Override
					public void onError(NetCode error) {
						// The server message is both toasted and passed to onPrepareFail.
						DDToast.showToast(getContext(), error.msg);
						onPrepareFail(error.msg);
					}
				});
	}

	/**
	 * A null or empty path counts as not uploaded.
	 */
	private boolean isUpload() {
		return !TextUtils.isEmpty(imagePath) && imagePath.startsWith(PREFIX_HTTP);
	}

	private String imagePath;

	@Override
	public String getValue() {
		return imagePath;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_message_take) {
			onClickTack();

		} else if (id == R.id.ll_message_select_photos) {
			onClickSelectPhotos();

		}
	}

	/**
	 * Registers this holder with the manager before launching, so the chosen path can be delivered
	 * to onResult here.
	 */
	private void onClickSelectPhotos() {
		DDEBPhotosManager.getInstance().setDDEBPhotosListener(this);
		Intent intent = new Intent(getContext(), DDPhotosActivity.class);
		intent.setAction(DDConstants.ACTION_SELECT_PHOTOS);
		getContext().startActivity(intent);
	}

	private void onClickTack() {
		DDEBPhotosManager.getInstance().setDDEBPhotosListener(this);
		Intent intent = new Intent(getContext(), DDPhotosActivity.class);
		intent.setAction(DDConstants.ACTION_TACK);
		getContext().startActivity(intent);
	}

	/**
	 * Empty paths and files missing on disk are ignored, so the previous image and button labels
	 * stay.
	 */
	@Override
	public void onResult(String path) {
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			imagePath = path;

			iv_message_content.setVisibility(View.VISIBLE);
			tv_message_tips.setVisibility(View.VISIBLE);

			showImage(imagePath, iv_message_content);

			// Once an image exists, both buttons get different labels.
			tv_message_take.setText(mContext.getString(R.string.alsavo_string_439));
			tv_message_select_photos.setText(mContext.getString(R.string.alsavo_string_440));

		}
	}

	private void showImage(String path, ImageView iv_message_content) {
		File file = new File(path);
		BitmapFactory.Options options = new BitmapFactory.Options();

		// The first decode only reads bounds, to pick a sample size that keeps the preview near
		// 150px.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 2;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// Each side is divided by 150 and rounded up. For bounds of 4000 high by 3000 wide, a = 27
		// and b = 20, so the larger, 27, is used. If both are at most 1, the earlier 2 remains.
		int a = (int) Math.ceil(options.outHeight / 150.0f);
		int b = (int) Math.ceil(options.outWidth / 150.0f);
		if (a > 1 || b > 1) {
			if (a > b) {
				options.inSampleSize = a;
			} else {
				options.inSampleSize = b;
			}
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap != null) {
			iv_message_content.setImageBitmap(bitmap);
		} else {
			// If the sampled decode returns null, this retries at full size.
			iv_message_content.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	private void initImageView() {
		// The null guard keeps a repeated call from adding a second preview.
		if (iv_message_content == null) {
			iv_message_content = new ImageView(getContext());
			iv_message_content.setLayoutParams(new ViewGroup.LayoutParams(
					SIZE_IMAGE, SIZE_IMAGE));
			ll_message_image.addView(iv_message_content);

			iv_message_content.setVisibility(View.GONE);
		}
	}

	private void initImageTips() {
		if (tv_message_tips == null) {
			tv_message_tips = new TextView(getContext());
			tv_message_tips.setTextColor(getContext().getResources().getColor(R.color.eb_tips_message_image_count));

			// A single-choice field shows a fixed count string, and a multiple-choice field shows
			// the bean's multiple value. With no bean, the tips text stays blank.
			if (mDDMessageBean != null) {
				if (!mDDMessageBean.isMultiple()) {
					// 采集类型为单选
					tv_message_tips.setText(getContext().getString(R.string.eb_tips_message_image_count, "一"));
				} else {
					// 采集类型为多选
					tv_message_tips.setText(getContext().getString(R.string.eb_tips_message_image_count, mDDMessageBean.multiple));
				}
			}

			LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParmas.gravity = Gravity.BOTTOM;
			layoutParmas.leftMargin = DIVISION_TIPS;
			ll_message_image.addView(tv_message_tips, layoutParmas);

			tv_message_tips.setVisibility(View.GONE);
		}
	}
}

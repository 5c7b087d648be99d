/*
 * Edits a publish field that holds one image. Tapping the image opens PicPickerActivity limited to
 * one pick; the returned path is kept in imagePath and shown in place. Existing editor content is
 * parsed into a DDImage only to display the current picture. On submit the picked file is uploaded
 * unless PublishDatabaseUtils already records it, the result is stored, and getContentData returns
 * that stored record as JSON.
 */
package com.alsavo.manager.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.common.PicPickerActivity;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputImgSingleProvider;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.utils.UploadTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能描述：发布单张图片类型
 */
public class EditorImgSingleFragment extends EditorBaseFragment {

	private EditText editorTitle;
	private ImageView editorImage;
	/**
	 * Parsed from the existing editor content; used only to load the current picture.
	 */
	private DDImage oDDImage;
	/**
	 * Local path of the latest pick; while it is null, submit closes without uploading and
	 * getContentData returns null.
	 */
	private String imagePath;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.publish_edit_image_single, null);
		editorTitle = (EditText) rootView.findViewById(R.id.editor_title);
		editorImage = (ImageView) rootView.findViewById(R.id.editor_image);
		editorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PicPickerActivity.class);
				intent.putExtra("maxcount", 1);
				// Request code 1001 must match the check in onActivityResult.
				startActivityForResult(intent, 1001);
			}
		});

		Object content = inputProvider.getEditorContent();
		if (content != null) {
			// Content may wrap the image under a "material" key; when that key yields nothing, the
			// whole content is parsed as the image JSON.
			String material = DDJsonUtils.parseJsonBykey(content.toString(), "material");
			String json = TextUtils.isEmpty(material) ? content.toString() : material;
			oDDImage = DDJsonUtils.parseBean(json, DDImage.class);
			// A failed parse loads an empty path instead of passing null.
			DDImageLoader.loadImage(mContext, oDDImage == null ? "" : oDDImage.toString(), editorImage);
		}
		return rootView;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		TextView textView = new TextView(mContext);
		textView.setTextColor(themeColor);
		textView.setTextSize(17);
		textView.setGravity(Gravity.CENTER);
		textView.setText("完成");
		textView.setPadding(DDScreenUtils.dpToPx(15), 0, DDScreenUtils.dpToPx(15), 0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		actionBar.addCustomerMenu(Constants.NAVBAR_MENU_SUBMIT, textView);
	}

	@Override
	public void onMenuClick(int menuId, View item) {
		if (menuId == Constants.NAVBAR_MENU_SUBMIT) {
			uploadImage(imagePath);
		} else {
			super.onMenuClick(menuId, item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == 1001) {
			ArrayList<String> imgs = data.getStringArrayListExtra("pics");
			if (imgs == null || imgs.size() == 0)
				return;
			// Only the first returned path is kept, and a new pick replaces the earlier one.
			imagePath = imgs.get(0);
			DDImageLoader.loadImage(mContext, imagePath, editorImage);
		}
	}

	/**
	 * Three outcomes: no pick closes the screen, an already recorded file shows a notice and
	 * closes, otherwise the file is uploaded as a one-item list and closing is left to the
	 * callbacks.
	 */
	private void uploadImage(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			if (!PublishDatabaseUtils.isImageUploaded(filePath)) {
				final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
				ArrayList<String> list = new ArrayList<String>(1);
				list.add(filePath);
				CommonUtils.publishImages(list, new UploadTask.OnFileUpload() {
					@Override
					public void onSuccess(String filePath, String bodyData) {
						// The record is keyed by the uploaded file path, which is what
						// getContentData looks up through imagePath.
						if (!TextUtils.isEmpty(bodyData)) {
							ImageCacheBean imgCacheBean = new ImageCacheBean();
							imgCacheBean.setFilePath(filePath);
							imgCacheBean.setImageData(bodyData);
							JSONObject json = imgCacheBean.imageToJSON();
							if (json != null) {
								DDImage diImage = ImageCacheBean.parseImage(json.toString());
								imgCacheBean.setImageUrl(diImage.toString());
								PublishDatabaseUtils.addPublishImage(imgCacheBean);
							}
						}
					}

					@Override
					public void onFinish() {
						if (progress != null) {
							progress.dismiss();
						}
						getActivity().finish();
					}

					@Override
					public void onError(NetCode code) {
						if (progress != null) {
							progress.dismiss();
						}
						// Failure dismisses only the dialog; the screen stays open and the base
						// class handler receives UPLOAD_FAILED.
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					}
				});

			} else {
				SnackbarMsg.showMsg(rootView, "图片已上传");
				getActivity().finish();
			}
		} else {
			getActivity().finish();
		}
	}

	@Override
	public String getContentData() {
		if (!TextUtils.isEmpty(imagePath)) {
			ImageCacheBean imgCacheBean = PublishDatabaseUtils.getPublishImage(imagePath);
			if (imgCacheBean != null) {
				// Falls through to null when no record exists for the path, as after a failed
				// upload or an empty response body.
				return imgCacheBean.imageToJSON().toString();
			}
		}
		return null;
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
		return new InputImgSingleProvider(inputBaseBean);
	}
}

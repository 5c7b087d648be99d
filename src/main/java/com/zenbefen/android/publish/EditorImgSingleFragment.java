/*
 * Lets the user choose one image and upload it on submit. The previously saved image is shown from
 * the editor content. Tapping the image opens the picker for a single file, and the chosen local
 * path is kept and previewed. Menu id 2000 uploads that path unless PublishDatabaseUtils already
 * has a record for it, then submits and closes. getContentData returns the stored record as a JSON
 * object.
 */
package com.zenbefen.android.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.ImageCacheBean;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.main.util.UploadTask;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputImgSingleProvider;
import com.zenbefen.android.publish.view.PicPickerActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditorImgSingleFragment extends EditorBaseFragment {

	@BindView(R.id.editor_title) EditText editorTitle;
	@BindView(R.id.editor_image) DDImageView editorImage;
	private Unbinder unbinder;
	/**
	 * Local path of the latest pick; it stays null until the picker returns, so a restored image
	 * alone is neither uploaded nor looked up by path.
	 */
	private String imagePath;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_image_single, null);
		unbinder = ButterKnife.bind(this, view);
		String data = (String) inputProvider.getEditorContent();
		if (!TextUtils.isEmpty(data)) {
			// If parsing yields null, an empty string is passed to the loader instead.
			DDImage image = ImageCacheBean.parseImage(data);
			DDImageLoader.loadImage(mContext, image == null ? "" : image.toString(), editorImage);
        }
		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Clicks reach this method through the binding class, which debounces them.
	 */
	@OnClick(R.id.editor_image)
	void imagePicker(View view) {
		Intent intent = new Intent(mActivity, PicPickerActivity.class);
		// Limits the picker to one image; request code 1001 is matched in onActivityResult.
		intent.putExtra("maxcount", 1);
		startActivityForResult(intent, 1001);
	}

	@Override public void onMenuClick(int mid, View view) {
		if (mid == 2000) {
			uploadImage(imagePath);
		} else {
			super.onMenuClick(mid, view);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data && resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {
				ArrayList<String> imgFilePaths = data.getStringArrayListExtra("pics");
				if (null != imgFilePaths && imgFilePaths.size() != 0) {
					// Only the first returned path is kept, and it replaces any earlier pick.
					imagePath = imgFilePaths.get(0);
					// 本地图片
					DDImageLoader.loadImage(mContext, imagePath, editorImage);
				}
			}
		}
	}

	private void uploadImage(String imagePath) {
		if (!TextUtils.isEmpty(imagePath)) {
			// The path already has an upload record, so it submits without uploading again.
			if (PublishDatabaseUtils.isImageUploaded(imagePath)) {
				DDToast.showToast(mContext, "图片已上传");
				editorController.postSubmit();
				getActivity().finish();
			} else {
				final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
				// Wraps the single path in a one-element list to use the same multi-file upload
				// call as the grid editor.
				ArrayList<String> loadUrl = new ArrayList<String>(1);
				loadUrl.add(imagePath);
				ContentPresenter.publishImages(loadUrl, new UploadTask.OnFileUpload() {
					@Override public void onSuccess(String path, String data) {
						if (!TextUtils.isEmpty(data)) {
							// The stored record is what getContentData reads back by imagePath.
							PublishDatabaseUtils.addPublishImage(path, data);
						}
					}
					@Override public void onFinish() {
						if (progress != null) progress.dismiss();
						editorController.postSubmit();
						getActivity().finish();
					}
					@Override public void onError(NetCode error) {
						if (progress != null) progress.dismiss();
						// The dialog is dismissed and the screen stays open for another attempt.
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					}
				});
			}
		} else {
			// With no new pick, the screen closes without calling postSubmit.
			getActivity().finish();
		}
	}

	@Override public String getContentData() {
		// Looks up the stored upload record for the picked path; returns null when none exists.
		ImageCacheBean uploadImg = PublishDatabaseUtils.getPublishImage(imagePath);
		if (uploadImg != null) {
			JSONObject obj = uploadImg.imageToJSON();
			return obj.toString();
		}
		return null;
	}

	@Override protected BaseInputProvider getInputProvider(InputBaseBean input) {
		return new InputImgSingleProvider(input);
	}
	
}

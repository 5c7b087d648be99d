/*
 * Edits HTML content in a rich-text editor and lets the user insert local pictures. On save it
 * uploads those pictures and rewrites the HTML to point at their uploaded form. Any edit sets
 * isHtmlModify, and the submit menu and the back prompt both route through saveEditorHtml when
 * there are changes. saveEditorHtml stores the rewritten HTML in editorHtml, uploads pending files
 * through CommonUtils, then posts the submit and closes the activity when the upload finishes.
 * Uploaded images are cached by local path so repeat saves reuse them, and getContentData prefers
 * editorHtml over the live editor content.
 */
package com.alsavo.manager.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.widget.MActionbar;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.common.PicPickerActivity;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.utils.UploadTask;
import com.fiberlink.maas360.android.richtexteditor.RichEditText;
import com.fiberlink.maas360.android.richtexteditor.RichTextActions;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EditorRichEditorFragment extends EditorBaseFragment {
	protected EditText editorTitle;
	protected RichTextActions editorActions;
	protected RichEditText editorContent;
	/**
	 * HTML after image sources are rewritten. It is null until saveEditorHtml runs, and reset to
	 * null when the HTML has no images.
	 */
	private String editorHtml;
	/**
	 * Set by the editor's change listener; the submit and back handlers use it to decide whether
	 * saving is needed.
	 */
	private boolean isHtmlModify = false;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_richeditor, null);
		editorTitle = (EditText) view.findViewById(R.id.editor_title);
		editorActions = (RichTextActions) view.findViewById(R.id.editor_actions);
		editorContent = (RichEditText) view.findViewById(R.id.editor_content);
		editorContent.setRichTextActionsView(editorActions);
		editorContent.setTextSize(18);
		// The hint is the input's name placed into the shared format string.
		String hintStr = String.format(mContext.getString(R.string.input_hint_enter), inputProvider.getInputParam().getName());
		editorContent.setHint(hintStr);
		String content = inputProvider.getShowContent();
		if (!TextUtils.isEmpty(content))
			editorContent.setHtml(content);

		editorContent.setupImageButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PicPickerActivity.class);
				intent.putExtra("maxcount", 1);
				// Request code 1001 must match the case in onActivityResult.
				startActivityForResult(intent, 1001);
			}
		});

		editorContent.addChangeListener(new RichEditText.ChangeListener() {
			@Override
			public void onChange() {
				isHtmlModify = true;
			}
		});
		return view;
	}

	@Override
	public void onMenuClick(int id, View v) {
		if (id == Constants.NAVBAR_MENU_SUBMIT) {
			// Unmodified or empty content submits directly, with no parsing or upload.
			if (isHtmlModify) {
				String html = editorContent.getHtml();
				if (!TextUtils.isEmpty(html)) {
					saveEditorHtml(html);
				} else {
					editorController.postSubmit();
					getActivity().finish();
				}
			} else {
				editorController.postSubmit();
				getActivity().finish();
			}
		} else if (id == MActionbar.LEFT_VIEW_ID) {
			final String editorData = editorContent.getHtml();
			// The save prompt appears only for modified HTML longer than 50 characters; otherwise
			// the base class handles the back action.
			if (isHtmlModify && !TextUtils.isEmpty(editorData) && editorData.length() > 50) {
				DDAlert.showAlertDialog(mContext, "提示", "是否保存？", new DDAlert.OnAlertDialogCancelListener() {
					@Override
					public void onCancel(Dialog dialog) {
						// Declining the prompt closes the screen without submitting.
						dialog.dismiss();
						getActivity().finish();
					}
				}, new DDAlert.OnAlertDialogOkListener() {
					@Override
					public void onOK(Dialog dialog) {
						saveEditorHtml(editorData);
						dialog.dismiss();
					}
				});
			} else {
				super.onMenuClick(id, v);
			}
		} else {
			super.onMenuClick(id, v);
		}
	}

	private void saveEditorHtml(String html) {
		Document doc = Jsoup.parse(html);
		Elements imgList = doc.getElementsByTag("img");
		if (imgList != null && imgList.size() > 0) {
			ArrayList<String> imagelist = new ArrayList<String>();
			for (Element element : imgList) {
				String imgUrl = element.attr("src");
				// A source starting with "http" is treated as remote; a local path not yet in the
				// upload cache is queued for upload.
				if (!imgUrl.startsWith("http") && !PublishDatabaseUtils.isImageUploaded(imgUrl)) {
					imagelist.add(imgUrl);
				} else {
					// Local image already uploaded: swap in the cached remote image
					if (!imgUrl.startsWith("http")) {
						ImageCacheBean cacheBean = PublishDatabaseUtils.getPublishImage(imgUrl);
						if (cacheBean != null) {
							DDImage image = ImageCacheBean.parseImage(cacheBean.getImageData());
							if (image != null) {
								// Setting the attribute edits the parsed document, so the new
								// source appears in editorHtml below.
								element.attr("src", image.toString());
							}
						}
					}
				}
			}
			// Only the body's inner HTML is kept, dropping the wrapper tags the parser adds.
			// Queued local paths still appear as written and are swapped in onSuccess.
			editorHtml = doc.body().html();
			if (imagelist != null && imagelist.size() > 0) {
				final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
				CommonUtils.publishImages(imagelist, new UploadTask.OnFileUpload() {
					@Override
					public void onSuccess(String filePath, String str) {
						if (!TextUtils.isEmpty(str)) {
							ImageCacheBean cacheBean = new ImageCacheBean();
							cacheBean.setFilePath(filePath);
							cacheBean.setImageData(str);
							JSONObject json = cacheBean.imageToJSON();
							DDImage image = json == null ? null : ImageCacheBean.parseImage(json.toString());
							if (image != null) {
								cacheBean.setImageUrl(image.toString());
								PublishDatabaseUtils.addPublishImage(cacheBean);
							}
							// The response is parsed again for the text swap. Every occurrence of
							// the local path in editorHtml is replaced, so a picture inserted
							// twice is rewritten in both places.
							image = DDJsonUtils.parseBean(str, DDImage.class);
							if (image != null)
								editorHtml = editorHtml.replace(filePath, image.toString());
						}
					}

					@Override
					public void onFinish() {
						if (progress != null) {
							progress.dismiss();
						}
						// Submit is posted only after the upload finishes, so getContentData sees
						// HTML with the uploaded image sources.
						editorController.postSubmit();
						getActivity().finish();
					}

					@Override
					public void onError(NetCode e) {
						if (progress != null) {
							progress.dismiss();
						}
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					}
				});
			} else {
				editorController.postSubmit();
				getActivity().finish();
			}
		} else {
			// With no images there is nothing to rewrite. Clearing editorHtml makes getContentData
			// read the editor directly, and submit is posted only when the content changed.
			editorHtml = null;
			if (isHtmlModify)
				editorController.postSubmit();
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == Activity.RESULT_OK) {
			String imagePath = null;
			switch (requestCode) {
			case 1001:
				ArrayList<String> images = data.getStringArrayListExtra("pics");
				if (images == null || images.size() == 0) {
					return;
				}
				imagePath = images.get(0);
				// The local path is inserted as the image source; saveEditorHtml later uploads it.
				editorContent.insertImage(imagePath);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public String getContentData() {
		// An empty or null editorHtml falls back to the editor's current HTML.
		if (!TextUtils.isEmpty(editorHtml))
			return editorHtml;
		return editorContent.getHtml();
	}
}

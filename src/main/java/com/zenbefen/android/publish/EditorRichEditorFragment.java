/*
 * Rich-text editor page that loads the input's HTML into a RichEditText and lets the user insert
 * one picked image at a time. On save, the HTML is parsed with Jsoup: local image paths already
 * uploaded get their cached remote image, and the rest are uploaded and patched into editorHtml.
 * getContentData returns that rewritten HTML when present, otherwise the live editor HTML.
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
import butterknife.Unbinder;

import com.alsavo.app.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.commons.bean.DDImage;
import com.fiberlink.maas360.android.richtexteditor.RichEditText;
import com.fiberlink.maas360.android.richtexteditor.RichTextActions;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.ImageCacheBean;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.main.util.UploadTask;
import com.zenbefen.android.publish.view.PicPickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EditorRichEditorFragment extends EditorBaseFragment {
	@BindView(R.id.editor_title)
	EditText editorTitle;
	@BindView(R.id.editor_actions)
	RichTextActions editorActions;
	@BindView(R.id.editor_content)
	RichEditText editorContent;

	/**
	 * Set by the change listener; unmodified content is submitted as is, without any image
	 * rewrite.
	 */
	private boolean isHtmlModify = false;
	/**
	 * Output of saveEditorHtml; null or empty makes getContentData fall back to the editor's HTML.
	 */
	private String editorHtml;
	private Unbinder unbinder;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_richeditor, null);
		unbinder = ButterKnife.bind(this, view);
		editorContent.setRichTextActionsView(editorActions);
		editorContent.setTextSize(18);
		editorContent.setHint(String.format(mContext.getString(R.string.input_hint_enter), inputProvider.getInputParam().getName()));
		String data = inputProvider.getShowContent();
		if (!TextUtils.isEmpty(data)) {
			editorContent.setHtml(data);
		}
		// Request code 1001 is the one onActivityResult matches; the picker is limited to one
		// picture.
		editorContent.setupImageButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent imgIntent = new Intent(mActivity, PicPickerActivity.class);
				imgIntent.putExtra("maxcount", 1);
				startActivityForResult(imgIntent, 1001);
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
	public void onDestroyView() {
		super.onDestroyView();
		// unbinder is set in showEditorView, which must have run before this.
		unbinder.unbind();
	}

	@Override
	public void onMenuClick(int id, View v) {
		// Menu 2000 saves: unmodified or empty HTML is submitted as is and the page closes,
		// otherwise saveEditorHtml rewrites images first.
		if (id == 2000) {
			if (isHtmlModify) {
				String content = editorContent.getHtml();
				if (TextUtils.isEmpty(content)) {
					editorController.postSubmit();
					getActivity().finish();
				} else
					saveEditorHtml(content);
			} else {
				editorController.postSubmit();
				getActivity().finish();
			}
		} else if (id == DDActionBar.ACTIONBAR_ICON) {
			final String data = editorContent.getHtml();
			// The prompt appears only for modified HTML longer than 50 characters; a modified
			// 30-character body goes straight to the base handling. Cancel closes without
			// submitting.
			if (isHtmlModify && !TextUtils.isEmpty(data) && data.length() > 50) {
				DDAlert.showAlertDialog(mContext, "提示", "是否保存？", new DDAlert.OnAlertDialogCancelListener() {
							@Override
							public void onCancel(Dialog dialog) {
								dialog.dismiss();
								getActivity().finish();
							}
						},
						new DDAlert.OnAlertDialogOkListener() {
							@Override
							public void onOK(Dialog dialog) {
								saveEditorHtml(data);
								dialog.dismiss();
							}
						});
			} else
				super.onMenuClick(id, v);
		} else
			super.onMenuClick(id, v);
	}

	/**
	 * A src starting with "http" is kept, a local path recorded as uploaded is swapped in place
	 * for its cached image text, and any other path is queued. For example a fresh "/sdcard/a.jpg"
	 * is queued for upload.
	 */
	private void saveEditorHtml(String dataHtml) {
		List<String> uploadUrls = null;
		Element body = Jsoup.parse(dataHtml).body();
		Elements img = body.getElementsByTag("img");
		if (img != null && img.size() > 0) {
			uploadUrls = new ArrayList<>();
			for (Element unit : img) {
				String path = unit.attr("src");
				if (path.startsWith("http") || PublishDatabaseUtils.isImageUploaded(path)) {
					if (!path.startsWith("http")) {
						ImageCacheBean cache = PublishDatabaseUtils.getPublishImage(path);
						if (cache != null){
							DDImage image = ImageCacheBean.parseImage(cache.getImageData());
							if (image != null){
								unit.attr("src",image.toString());
							}
						}
					}
				}else
					uploadUrls.add(path);
			}
		        // body.html() gives only the body's inner HTML, with the in-place swaps applied.
		        editorHtml = body.html();
			if (uploadUrls != null && uploadUrls.size() > 0) {
				final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
				// onSuccess records each local-to-remote pair so later saves treat that path as
				// uploaded, and String.replace swaps every occurrence of the local path. onError
				// only hides the progress and signals UPLOAD_FAILED, leaving the page open.
				ContentPresenter.publishImages(uploadUrls, new UploadTask.OnFileUpload() {
					@Override
					public void onSuccess(String localUrl, String remoteUrl) {
						if (!TextUtils.isEmpty(remoteUrl)) {
							PublishDatabaseUtils.addPublishImage(localUrl, remoteUrl);
							DDImage image = DDJsonUtils.parseBean(remoteUrl,DDImage.class);
							if (image != null)
								editorHtml = editorHtml.replace(localUrl,image.toString());
						}
					}

					@Override
					public void onFinish() {
						if (progress != null) {
							progress.dismiss();
						}
						editorController.postSubmit();
						getActivity().finish();
					}

					@Override
					public void onError(NetCode error) {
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
			// With no img tag nothing is rewritten, so getContentData reads the editor itself.
			editorHtml = null;
			if (isHtmlModify){
				editorController.postSubmit();
			}
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent returns before resultCode is checked; only the first picked path is
		// inserted.
		if (data == null)
			return;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1001:
					ArrayList<String> imgFilePaths = data.getStringArrayListExtra("pics");
					if (imgFilePaths == null || imgFilePaths.size() == 0) {
						return;
					}
					String imagePath = imgFilePaths.get(0);
					editorContent.insertImage(imagePath);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public String getContentData() {
		return !TextUtils.isEmpty(editorHtml) ? editorHtml : editorContent.getHtml();
	}
}

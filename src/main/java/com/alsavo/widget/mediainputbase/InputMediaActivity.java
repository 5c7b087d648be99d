/*
 * Serves as a base activity for getting an image, video or audio file, either picked through
 * ACTION_GET_CONTENT or shot with the camera. The intent sets the media type, the source, the
 * title, the mode and a callback tag. In new_page mode the subclass view goes into the layout, and
 * the choose and complete menu items drive doChoose and doComplete. In inline mode doChoose runs
 * at once, the resulting path goes to MediaSelectorCallback under mTag, and the activity finishes.
 * Subclasses supply the view, the choosing and the two after-media hooks.
 */
package com.alsavo.widget.mediainputbase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.component.widget.input.ui.activity.DDWidgetActivityBase;

import java.io.File;

public abstract class InputMediaActivity extends DDWidgetActivityBase implements DDActionBar.OnMenuClickListener {

	public static final int MEDIA_TYPE_IMAGE = 0;
	public static final int MEDIA_TYPE_VIDEO = 1;
	public static final int MEDIA_TYPE_AUDIO = 2;

	public static final String INLINE = "inline";
	public static final String NEW_PAGE = "new_page";

	/** 类型标记，MEDIA_TYPE_IMAGE、MEDIA_TYPE_VIDEO、MEDIA_TYPE_AUDIO */
	public static final String INPUT_TYPE = "input_type";
	/** 模块样式，inline、new_page */
	public static final String INPUT_MODE = "input_mode";
	/* 回调mTag */
	public static final String INPUT_MODE_TAG = "mTag";

	public static final String INPUT_SOURCE = "input_source";//是相册选取 还是 拍摄
	public static final String KEY_BUNDLE_TITLE = "key_bundle_title";

	protected static final String INTENT_TYPE_IMAGE = "image/*";
	protected static final String INTENT_TYPE_VIDEO = "video/*";
	protected static final String INTENT_TYPE_AUDIO = "audio/*";

	protected static final String IMAGE_NAME = "input_image.png";
	protected static final String VIDEO_NAME = "input_video.mp4";
	protected static final String AUDIO_NAME = "input_audio.mp3";
	/**
	 * Menu ids passed to addMenuText and matched in onMenuClick.
	 */
	private static final int CHOOESE_MID = 0;
	private static final int FINISH_MID = 1;
	private static final int RETURN_MID = 200;
	protected final int MEDIA_PICKER = 2011;
	/**
	 * This evaluates to 2010, which keeps it apart from MEDIA_PICKER (2011) in the
	 * onActivityResult switch.
	 */
	protected final int MEDIA_SHOOT = 2012 - 2;


	protected FrameLayout rootView;
	protected Dialog loadingDialog;

	protected String input_mode = INLINE;
	protected String mTag;
	protected int input_source = 0;
	protected int input_type = 0;
	protected String pageTitle = "";
	protected String bottomDialogItem1 = "";
	protected String bottomDialogItem2 = "";
	protected float chooeseTextSize = 15.0f;

	protected String type = "";
	protected String action = "";
	protected String cacheDir = "";
	protected String saveMediaName = "";
	protected String mediaPath = "";
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		input_type = intent.getIntExtra(INPUT_TYPE, 0);
		input_source = intent.getIntExtra(INPUT_SOURCE, 0);
		// getStringExtra returns null when the extra is missing, which replaces the INLINE
		// default, and then neither isModelNewPage nor isModelInline matches.
		input_mode = intent.getStringExtra(INPUT_MODE);
		mTag = intent.getStringExtra(INPUT_MODE_TAG);
		pageTitle = intent.getStringExtra(KEY_BUNDLE_TITLE);
		// setTheme has to run before super.onCreate so the new-page theme applies to the views the
		// activity creates.
		if (isModelNewPage()) {
			setTheme(R.style.InputMediaNewPageTheme);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_media);
		initCommon();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		setTitleText(pageTitle);
		addMenuText(CHOOESE_MID, R.string.media_input_choose);
		addMenuText(FINISH_MID, R.string.media_input_complete);
	}

	protected boolean isModelNewPage() {
		return TextUtils.equals(input_mode, NEW_PAGE);
	}

	private boolean isModelInline() {
		return TextUtils.equals(input_mode, INLINE);
	}

	protected abstract void initData();

	protected abstract void initWidget();

	protected abstract View getContentView();

	protected abstract void doChoose();

	protected abstract void doComplete();

	private void initCommon() {
		// mContext is set before initData, since subclass setup and inflateAndInject may use it.
		mContext=this;
		initData();
		// Inline mode adds no content view and goes straight to doChoose, so the activity serves
		// only to wait for a result.
		if (isModelNewPage()) {
			rootView = (FrameLayout) findViewById(R.id.activity_input_media);
			rootView.addView(getContentView());
			initWidget();
		} else {
			doChoose();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. Any other result skips both cases but still reaches the
		// inline finish below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case MEDIA_PICKER:
					// IMPORTANT 选择文件的回调
					// 由Uri 转 File 后的输出
					// 相册图片、视频、音频 输出可能是 content://
					Uri result = data.getData();
					mediaPath = DDFileUtils.getFilePathByUri(this, result);
					// A new page keeps the pick on the page until 完成 (doComplete) hands it back.
					if (isModelNewPage()) {
						afterChooseMedia(mediaPath);
					} else {
						MediaSelectorCallback.get().callback(mTag, mediaPath);
						MediaSelectorCallback.get().clear(mTag);
					}
					break;
				case MEDIA_SHOOT:
					// IMPORTANT 相机拍摄的回调，文件已写入本地
					File mediaFile = DDStorageUtils.getOutsideMediaSaveFile(false, cacheDir, saveMediaName);
					scanFile(mediaFile);
					if (mediaFile != null) {
						mediaPath = mediaFile.getAbsolutePath();
					}
					if (isModelNewPage()) {
						afterCreateMedia(mediaPath);
					} else {
						MediaSelectorCallback.get().callback(mTag, mediaPath);
						MediaSelectorCallback.get().clear(mTag);
					}
					break;
			}
		}
		// Inline mode always finishes here, whether the user picked, shot or cancelled.
		if (isModelInline()) {
			finish();
		}
	}

	@Override
	public void onMenuClick(int menuId, View view) {
		switch (menuId) {
			case CHOOESE_MID:
				doChoose();
				break;
			case FINISH_MID:
				doComplete();
				break;
			case RETURN_MID:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新文件列表
	 */
	private void scanFile(File file) {
		if (file == null) {
			return;
		}
		// The media scanner broadcast lets other apps see the new file.
		Uri data = Uri.fromFile(file);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}

	protected abstract void afterCreateMedia(String mediaPath);

	protected abstract void afterChooseMedia(String mediaPath);

	/**
	 * The MIME filter comes from the type field, which is empty unless a subclass sets it.
	 */
	protected void toChooseMedia() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, MEDIA_PICKER);
	}

	/**
	 * Inflates with a null parent, so the caller attaches the view, and Injection.init gets this
	 * activity and the new view.
	 */
	protected View inflateAndInject(int resId) {
		View view = LayoutInflater.from(mContext).inflate(resId, null);
		Injection.init(this, view);
		return view;
	}

	/**
	 * The dialog is created once and reused on later calls. Nothing is shown once the activity is
	 * finishing.
	 */
	protected void showLoadingDialog() {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = DDAlert.showAlertProgress(this, "loading...", false);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	/**
	 * Dismisses the same reused dialog, and does nothing while the activity is finishing.
	 */
	protected void dismissLoadingDialog() {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}

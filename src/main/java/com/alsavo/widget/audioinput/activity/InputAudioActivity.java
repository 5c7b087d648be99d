/*
 * Shows an audio clip passed in the intent (cover image, title and duration) and lets the user
 * play or pause it, or pick or record a replacement through the inherited media-input flow.
 * initData reads the bean and sets the inherited action, MIME type, cache directory and file name
 * fields. initWidget fills the views straight from the bean when all four of its fields are set;
 * otherwise it reads them from the audio URI in a callback whose result is posted to the UI
 * thread. In new_page mode a chosen file updates the bean and views, and doComplete passes
 * mediaPath to the MediaSelectorCallback registered under mTag and then finishes.
 */
package com.alsavo.widget.audioinput.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.audioplayer.AudioPlayController;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.bean.DDMediaBean;
import com.alsavo.widget.audioinput.R;
import com.alsavo.widget.audioinput.bean.DDAudioBean;
import com.alsavo.widget.mediainputbase.InputMediaActivity;
import com.alsavo.widget.mediainputbase.MediaSelectorCallback;
import com.alsavo.widget.mediainputbase.util.DDInputMediaUtil;
import com.alsavo.widget.v3.DDCircleImageView;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDTextView;

public class InputAudioActivity extends InputMediaActivity implements View.OnClickListener {
	public static final String KEY_BUNDLE_AUDIO = "key_bundle_audio";
	private final static int WIDTH_AUDIO_IMAGE = DDScreenUtils.dpToPx(300.0F);
	private final static int HEIGHT_AUDIO_IMAGE = DDScreenUtils.dpToPx(300.0F);

	@InjectByName
	private DDCircleImageView iv_input_audio_image;
	@InjectByName
	private DDImageView iv_input_audio_action;
	@InjectByName
	private DDTextView tv_input_audio_duration;
	@InjectByName
	private DDTextView tv_input_audio_name;

	private DDAudioBean mAudioBean;
	private AudioPlayController mAudioPlayController;

	@Override
	protected View getContentView() {
		// The click listener is attached only after inflation, because it uses the injected image
		// view.
		View contentView = inflateAndInject(R.layout.activity_input_audio);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		contentView.setLayoutParams(layoutParams);
		initListener();
		return contentView;
	}

	private void initListener() {
		iv_input_audio_image.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Callers must pass a DDAudioBean under KEY_BUNDLE_AUDIO, because initWidget and the
		// playback methods read mAudioBean without a null check.
		initIntentData();
		action = MediaStore.Audio.Media.RECORD_SOUND_ACTION;
		type = "audio/*";
		cacheDir = DDStorageUtils.AUDIO_DIR;
		saveMediaName = "input_audio.mp3";
	}

	private void initIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra(KEY_BUNDLE_AUDIO)) {
			mAudioBean = (DDAudioBean) intent.getSerializableExtra(KEY_BUNDLE_AUDIO);
		}
	}

	@Override
	protected void initWidget() {
		// A title that is already set is kept; the default audio title is used only when it is
		// empty.
		if (TextUtils.isEmpty(pageTitle)) {
			pageTitle = mContext.getString(R.string.audio_input_audio);
		}
		bottomDialogItem1 = mContext.getString(R.string.media_input_select_from_local);
		bottomDialogItem2 = mContext.getString(R.string.audio_input_record);

		// These values are shown at once and may be replaced below when they are read from the
		// file.
		tv_input_audio_duration.setText(mAudioBean.getDuration());
		tv_input_audio_name.setText(mAudioBean.getTitle());

		mAudioPlayController = AudioPlayController.getInstance();
		iv_input_audio_action.setOnClickListener(this);

		String audioUri = mAudioBean.getAudioUri();
		String duration = mAudioBean.getDuration();
		String image = mAudioBean.getImage();
		String title = mAudioBean.getTitle();
		// The file is read only when at least one of the four fields is empty and a URI exists.
		// With no URI, nothing more happens and the cover keeps its layout image.
		if (TextUtils.isEmpty(audioUri) || TextUtils.isEmpty(duration) || TextUtils.isEmpty(image) || TextUtils.isEmpty(title)) {
			if (!TextUtils.isEmpty(audioUri)) {
				showLoadingDialog();
				DDInputMediaUtil.getAudioParams(audioUri, WIDTH_AUDIO_IMAGE, HEIGHT_AUDIO_IMAGE, new DDInputMediaUtil.OnGetAudioListener() {

					@Override
					public void onGetAudio(final DDMediaBean mediaBean, final Bitmap bitmap) {
						// Posting through a view runs the update on the UI thread, whichever
						// thread calls onGetAudio.
						tv_input_audio_name.post(new Runnable() {

							@Override
							public void run() {
								// The duration string must be an integer, because Integer.parseInt
								// throws on anything else; the value is then formatted for
								// display.
								tv_input_audio_duration.setText(DDInputMediaUtil.getMediaDuration(Integer.parseInt(mediaBean.duration)));
								tv_input_audio_name.setText(mediaBean.title);
								if (bitmap != null) {
									iv_input_audio_image.setImageBitmap(bitmap);
								} else {
									setImage2Default();
								}
								// The loading dialog opened above is closed only here, after the
								// fields are applied.
								dismissLoadingDialog();
							}
						});

					}
				});
			}
		} else {
			// On this path the bean's duration is shown as given, with no formatting.
			tv_input_audio_duration.setText(duration);
			tv_input_audio_name.setText(title);
			if (!TextUtils.isEmpty(image)) {
				DDImageLoader.loadImage(this, image, iv_input_audio_image);
			} else {
				setImage2Default();
			}
		}
	}

	/**
	 * The action button's selected state tracks playback: selected means playing, so a tap toggles
	 * it.
	 */
	private void actionControl() {
		if (this.iv_input_audio_action.isSelected()) {
			// 暂停
			stopMusic();
		} else {
			// 播放
			playMusic();
		}

	}

	@Override
	protected void doChoose() {
		// Playback is paused as well, so the current clip does not keep playing after the chooser
		// opens.
		toChooseMedia();
		stopMusic();
	}

	@Override
	protected void doComplete() {
		// The callback is cleared after use so the same tag cannot deliver a second result.
		MediaSelectorCallback.get().callback(mTag, mediaPath);
		MediaSelectorCallback.get().clear(mTag);
		finish();
	}

	@Override
	protected void afterCreateMedia(String path) {
	}

	@Override
	protected void afterChooseMedia(String path) {
		// A chosen file changes the bean and views only in new_page input mode; in other modes
		// this does nothing.
		if (TextUtils.equals("new_page", input_mode)) {
			mAudioBean.setAudioUri(path);
			updateUI();
		}
	}

	/**
	 * Reads the audio parameters from the inherited mediaPath and writes the title and raw
	 * duration back into mAudioBean, so a later play uses the new values. Unlike initWidget, it
	 * shows no loading dialog.
	 */
	private void updateUI() {
		DDInputMediaUtil.getAudioParams(mediaPath, WIDTH_AUDIO_IMAGE, HEIGHT_AUDIO_IMAGE, new DDInputMediaUtil.OnGetAudioListener() {

			@Override
			public void onGetAudio(final DDMediaBean mediaBean, final Bitmap bitmap) {
				tv_input_audio_name.post(new Runnable() {

					@Override
					public void run() {
						String title = mediaBean.title;
						String duration = mediaBean.duration;
						mAudioBean.setTitle(title);
						mAudioBean.setDuration(duration);
						tv_input_audio_duration.setText(DDInputMediaUtil.getMediaDuration(Integer.parseInt(duration)));
						tv_input_audio_name.setText(title);
						if (bitmap != null) {
							iv_input_audio_image.setImageBitmap(bitmap);
						} else {
							setImage2Default();
						}
					}
				});

			}
		});
	}

	private void setImage2Default() {
		iv_input_audio_image.setImageResource(R.mipmap.image_activity_audio_default);
	}

	/**
	 * This pauses playback rather than releasing the player. The null guard covers calls made
	 * before initWidget has set the controller.
	 */
	private void stopMusic() {
		if (mAudioPlayController != null) {
			iv_input_audio_action.setSelected(false);
			mAudioPlayController.pausePlay();
		}
	}

	private void playMusic() {
		if (mAudioPlayController != null) {
			iv_input_audio_action.setSelected(true);
			// The controller is connected again before each play call.
			mAudioPlayController.connect(mContext);
			mAudioPlayController.play(mAudioBean);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pausing here stops the audio from playing on after the screen is destroyed.
		if (mAudioPlayController != null) {
			stopMusic();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the cover always opens the chooser; tapping the action button either plays or
		// pauses, or opens the chooser.
		if (id == R.id.iv_input_audio_image) {
			doChoose();
		} else if (id == R.id.iv_input_audio_action) {
			onClickAudioAction();
		}
	}

	private void onClickAudioAction() {
		// With no audio URI there is nothing to play, so the action button opens the chooser
		// instead.
		if (isAudioUriNull()) {
			doChoose();
		} else {
			actionControl();
		}

	}

	private boolean isAudioUriNull() {
		return TextUtils.isEmpty(mAudioBean.getAudioUri());
	}
}

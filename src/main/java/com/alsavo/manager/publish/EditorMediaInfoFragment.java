/*
 * Edits a media entry's index picture, title, author, stream URL and duration, then uploads the
 * picked picture and closes the host activity. showEditorView binds the views and prefills them
 * from the InputMediaProvider. It also parses the stored duration into the hour, minute and second
 * fields that the duration picker starts from. The commit button runs submitData, which checks
 * every field and only then sets isDataCheck and starts the upload. getContentData builds its JSON
 * only while isDataCheck is true, and attaches the index picture from the upload cache kept by
 * PublishDatabaseUtils.
 */
package com.alsavo.manager.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.common.PicPickerActivity;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputMediaProvider;
import com.alsavo.manager.publish.utils.CommonUtils;
import com.alsavo.manager.publish.utils.MediaDurationUtils;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.utils.UploadTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频编辑
 */
public class EditorMediaInfoFragment extends EditorBaseFragment {
	private InputMediaProvider provider;
	private FrameLayout mediaPicLayout;
	private LinearLayout mediaPicCover;
	private ImageView mediaPic;
	private EditText etMediaTitle, etMediaAuthor, etMediaUrl;
	private TextView tvDuaration;
	private Button btnCommit;
	/**
	 * Local path of the picture chosen in the picker. It stays null until onActivityResult
	 * receives a result, so a picture prefilled from the provider does not by itself pass the
	 * check in submitData.
	 */
	private String imagePath;
	/**
	 * Parsed or last picked duration parts. They start at 0 and seed the picker dialog.
	 */
	private int currentHour, currentMinute, currentSecond;
	/**
	 * Becomes true only when submitData passes every check; getContentData returns null while it
	 * is false.
	 */
	private boolean isDataCheck = false;

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_mediainfo, null);
		mediaPicLayout = (FrameLayout) view.findViewById(R.id.media_pic_layout);
		mediaPicCover = (LinearLayout) view.findViewById(R.id.media_pic_cover);
		mediaPic = (ImageView) view.findViewById(R.id.media_indexpic);
		etMediaTitle = (EditText) view.findViewById(R.id.media_title);
		etMediaAuthor = (EditText) view.findViewById(R.id.media_author);
		tvDuaration = (TextView) view.findViewById(R.id.media_duaration);
		etMediaUrl = (EditText) view.findViewById(R.id.media_url);
		btnCommit = (Button) view.findViewById(R.id.media_commit);

		mediaPicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is limited to one picture; the result comes back in onActivityResult
				// under INTENT_REQUEST_IMAGE.
				Intent intent = new Intent(mActivity, PicPickerActivity.class);
				intent.putExtra("maxcount", 1);
				startActivityForResult(intent, Constants.INTENT_REQUEST_IMAGE);
			}
		});

		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitData();
			}
		});

		// Prefill must run first, since initDuarationListener reads the provider field that
		// initOriData assigns.
		initOriData();
		initDuarationListener();
		return view;
	}

	private void initOriData() {
		provider = (InputMediaProvider) inputProvider;
		if (provider != null) {
			etMediaTitle.setText(provider.getTitle());
			etMediaAuthor.setText(provider.getAuthor());
			etMediaUrl.setText(provider.getM3u8Url());
			tvDuaration.setText(provider.getDuaration());
		}

		// With a stored picture, the placeholder cover is hidden and the remote image is loaded;
		// otherwise the cover stays visible.
		DDImage indexPic = provider.getIndexPic();
		if (indexPic != null) {
			mediaPicCover.setVisibility(View.GONE);
			DDImageLoader.loadImage(mContext, indexPic.getImageUrl(), mediaPic);
		} else {
			mediaPicCover.setVisibility(View.VISIBLE);
		}
	}

	private void initDuarationListener() {
		String duarationStr = provider.getDuaration();
		if (!TextUtils.isEmpty(duarationStr)) {
			// Duration is stored as [[hh:]mm:]ss
			String[] durations = duarationStr.split(":");
			try {
				// Parts are read by count: "45" gives second 45, "02:30" gives minute 2 and second
				// 30, and "01:02:03" gives 1, 2 and 3. Pieces after the third are ignored.
				if (durations.length == 1) {
					currentSecond = Integer.parseInt(durations[0]);
				} else if (durations.length == 2) {
					currentMinute = Integer.parseInt(durations[0]);
					currentSecond = Integer.parseInt(durations[1]);
				} else if (durations.length > 2) {
					currentHour = Integer.parseInt(durations[0]);
					currentMinute = Integer.parseInt(durations[1]);
					currentSecond = Integer.parseInt(durations[2]);
				}
			} catch (NumberFormatException e) {
				// A non-numeric piece stops parsing: parts set before it keep their new values and
				// the rest stay as they were, e.g. "5:xx" sets only the minute to 5.
				e.printStackTrace();
			}
		}

		tvDuaration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaDurationUtils.selectDuaration(mContext, currentHour, currentMinute, currentSecond, new MediaDurationUtils.DuarationSelector() {
					@Override
					public void onSelect(int hour, int minute, int second) {
						currentHour = hour;
						currentMinute = minute;
						currentSecond = second;
						// Each part is zero-padded to two digits, so hour 1, minute 5 and second 9
						// show as "01:05:09".
						tvDuaration.setText(new DecimalFormat("00").format(currentHour) + ":" + new DecimalFormat("00").format(currentMinute) + ":"
								+ new DecimalFormat("00").format(currentSecond));
					}
				});
			}
		});
	}

	private void submitData() {
		// Checks run in order and stop at the first failure, showing one message for it. The
		// picture is checked first, so a missing picture is reported even when the text fields are
		// also empty.
		if (TextUtils.isEmpty(imagePath)) {
			isDataCheck = false;
			SnackbarMsg.showMsg(rootView, "请设置索引图");
		} else if (TextUtils.isEmpty(etMediaTitle.getText().toString().trim())) {
			isDataCheck = false;
			SnackbarMsg.showMsg(rootView, "请输入标题");
		} else if (TextUtils.isEmpty(etMediaAuthor.getText().toString().trim())) {
			isDataCheck = false;
			SnackbarMsg.showMsg(rootView, "请输入作者");
		} else if (TextUtils.isEmpty(etMediaUrl.getText().toString().trim())) {
			isDataCheck = false;
			SnackbarMsg.showMsg(rootView, "请输入有效网址");
		} else if (TextUtils.isEmpty(tvDuaration.getText().toString().trim())) {
			isDataCheck = false;
			SnackbarMsg.showMsg(rootView, "请输入有效时长");
		} else {
			// The data is marked valid before the upload starts, so getContentData returns JSON
			// while the upload is still running.
			isDataCheck = true;
			uploadImage(imagePath);
		}
	}

	private void uploadImage(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			// A path already recorded as uploaded skips the network call and closes the screen at
			// once.
			if (!PublishDatabaseUtils.isImageUploaded(filePath)) {
				final Dialog progress = DDAlert.showAlertProgress(mContext, "正在上传图片...");
				ArrayList<String> images = new ArrayList<String>(1);
				images.add(filePath);
				// Only this one path is sent. Its response string is cached under the local path
				// so later lookups by path find the uploaded image.
				CommonUtils.publishImages(images, new UploadTask.OnFileUpload() {
					@Override
					public void onSuccess(String filePath, String str) {
						if (!TextUtils.isEmpty(str)) {
							ImageCacheBean cacheBean = new ImageCacheBean();
							cacheBean.setFilePath(filePath);
							cacheBean.setImageData(str);
							JSONObject json = cacheBean.imageToJSON();
							if (json != null) {
								DDImage image = ImageCacheBean.parseImage(json.toString());
								// The cached bean holds both the raw response and the parsed
								// image's string form, keyed by the local file path.
								cacheBean.setImageUrl(image.toString());
								PublishDatabaseUtils.addPublishImage(cacheBean);
							}
						}
					}

					@Override
					public void onFinish() {
						if (progress != null) {
							progress.dismiss();
						}
						// The screen closes once the upload reports finishing; this path does not
						// call editorController.postSubmit.
						getActivity().finish();
					}

					@Override
					public void onError(NetCode e) {
						if (progress != null) {
							progress.dismiss();
						}
						// Failure is passed to the base class handler as UPLOAD_FAILED.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and missing data are ignored, which leaves any earlier choice in place.
		if (data != null && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.INTENT_REQUEST_IMAGE:
				ArrayList<String> images = data.getStringArrayListExtra("pics");
				// Only the first returned path is kept; an empty list returns early without
				// touching imagePath.
				if (images == null || images.size() == 0) {
					return;
				}
				imagePath = images.get(0);
				mediaPicCover.setVisibility(View.GONE);
				DDImageLoader.loadImage(mContext, imagePath, mediaPic);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public String getContentData() {
		try {
			if (isDataCheck) {
				JSONObject json = new JSONObject();
				json.put("title", etMediaTitle.getText().toString().trim());
				json.put("author", etMediaAuthor.getText().toString().trim());
				json.put("m3u8", etMediaUrl.getText().toString().trim());
				// The duration is whatever the label shows: either the provider's stored text or
				// the picker's hh:mm:ss form.
				json.put("duiation", tvDuaration.getText().toString().trim());
				if (!TextUtils.isEmpty(imagePath)) {
					// The index picture is attached only when the upload cache already has this
					// path; otherwise the JSON has no "indexpic" key.
					ImageCacheBean cacheBean = PublishDatabaseUtils.getPublishImage(imagePath);
					if (cacheBean != null)
						json.put("indexpic", cacheBean.imageToJSON());
				}
				return json.toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null means no validated data, or a JSON error while building it.
		return null;
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBase) {
		return new InputMediaProvider(inputBase);
	}
}

/*
 * Shows a comment box for one content item, with up to three attached images, and posts the
 * comment. The picture button opens an image picker that is asked only for the slots still free.
 * The picks come back through onActivityResult into imgList and pathList, and a thumbnail strip
 * built on the same list lets the user delete entries after a confirmation. On the keyboard's send
 * action, publish uploads pathList if it has entries, then createComment posts the text with the
 * returned image data. Network callbacks only post codes to handler, which updates the progress
 * bar, shows toasts and closes the screen.
 */
package com.alsavo.app.comment.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavo.app.comment.R;
import com.alsavo.app.comment.bean.DDCommentUpLoadImageBean;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.activity.DDBaseSimpleActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.HorizontalListView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.utils.v3.DDEventUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 评论 功能
 */
public class DDCreateCommentFloatPicActivity extends DDBaseSimpleActivity implements View.OnClickListener {
	/**
	 * Message codes that the network callbacks post to handler, so that view and toast work runs
	 * on the thread that built the activity rather than in the callbacks.
	 */
	private final static int UPLOAD_SUCCESS = 1000;
	private final static int UPLOAD_FAIL = 1001;
	private final static int UPLOAD_UPDATE_PRESS = 1002;
	private final static int UPLOAD_ERROR = 1003;
	/**
	 * Request code passed to the picker and matched again in onActivityResult.
	 */
	private final static int IMAGE_PICKER = 11;
	/**
	 * Cap on attached images; onClick asks the picker only for the remainder, e.g. one already
	 * picked means the picker is opened with a maximum of 2.
	 */
	private final static int IMAGE_SELECTED_MAX = 3;
	/**
	 * Rebuilt from scratch on every createComment call.
	 */
	private JSONArray imageArray;
	@InjectByName
	private EditText comment_edit;
	@InjectByName
	private ScrollView comment_input_layout;

	@InjectByName
	private ImageView comment_expression;
	@InjectByName
	private ImageView comment_pic;
	@InjectByName
	private LinearLayout layout_bubble;
	@InjectByName
	private LinearLayout layout_comment;
	@InjectByName
	private HorizontalListView dd_popmenu_gridview_list;
	@InjectByName
	private ProgressBar send_upload_bar;
	@InjectByName
	private TextView send_progress_txt;
	@InjectByName
	private LinearLayout send_progress_layout;
	private String contentId;
	private String content;

	private Bitmap bmp;

	/**
	 * Newest pick first, because each pick is inserted at index 0; this same list object is handed
	 * to the adapter, so a delete in the strip also changes it here.
	 */
	private LinkedList<DDCommentUpLoadImageBean> imgList = new LinkedList<DDCommentUpLoadImageBean>();
	/**
	 * Running count of attached images; deletes lower only the adapter's copy, which onClick reads
	 * back before using this value.
	 */
	private int picSelectedCount = 0;

	private DDUpLoadImgAdapter mUpLoadImgAdapter;
	private DDCommentBean commentBean;
	/**
	 * Set before any network call so a second send tap is ignored while one is in flight.
	 */
	private boolean isUploading = false;
	private int progressNum = 0;
	/** 上传失败时给出的提示信息 */
	private String publishFailCode;
	/**
	 * Paths actually uploaded; stays null until the first pick, in which case publish posts the
	 * comment without images.
	 */
	private LinkedList<String> pathList;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCCESS:
				DDEventUtil.sendCommentSuccess(mActivity);
				send_progress_layout.setVisibility(View.GONE);
				// Success path: records the event, returns RESULT_OK to the caller and closes the
				// screen.
				isUploading = true;
				DDToast.showToast(mContext, getString(R.string.alsavo_string_304));
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case UPLOAD_FAIL:
				// Resets progress and clears isUploading so the user can tap send again; a saved
				// server message is preferred over the generic text.
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				if (!DDStringUtils.isEmpty(publishFailCode)) {
					DDToast.showToast(mContext, publishFailCode);
				} else {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_305));
				}
				isUploading = false;
				break;
			case UPLOAD_ERROR:
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				// This case expects msg.obj to hold the String to show.
				DDToast.showToast(mContext, (String) msg.obj);
				isUploading = false;
				finish();
				break;
			case UPLOAD_UPDATE_PRESS:
				// arg1 is the whole percentage computed in onProgress, 0 to 100.
				progressNum = msg.arg1;
				send_progress_layout.setVisibility(View.VISIBLE);
				send_upload_bar.setProgress(progressNum);
				send_progress_txt.setText(progressNum + "%");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_comment_create_floatpic_layout);
		Injection.init(this);
		// Prefers the "data_id" extra and falls back to "content_id" when that is absent or empty.
		contentId = getIntent().getStringExtra("data_id");
		if (TextUtils.isEmpty(contentId)) {
			contentId = getIntent().getStringExtra("content_id");
		}
		initViews();
	}

	private void initViews() {
		// Any touch on the area around the input hides the keyboard and closes the screen;
		// returning true consumes the event.
		comment_input_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				comment_edit.clearFocus();
				DDUIUtils.hideSoftKeyboard(comment_edit);
				finish();
				return true;
			}
		});
		comment_pic.setOnClickListener(this);
		comment_edit.requestFocus();
		DDUIUtils.showSoftkeyboard(comment_edit);
		comment_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Checks run in order: non-empty text, no upload running, network present, member
				// logged in; only when all pass is publish called, and every branch returns false.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					content = comment_edit.getText().toString();
					if (TextUtils.isEmpty(content)) {
						DDToast.showToast(DDCreateCommentFloatPicActivity.this, R.string.tip_no_content);
						return false;
					}
					if (isUploading) {
						return false;
					}
					if (DDUtil.isConnected()) {
						if (DDMemberManager.getMember() != null) {
							publish();
							return false;
						} else {
							DDToast.showToast(DDCreateCommentFloatPicActivity.this, getString(R.string.alsavo_string_307));
							return false;
						}
					} else {
						DDToast.showToast(DDCreateCommentFloatPicActivity.this, R.string.tip_no_connection);
						return false;
					}

				}
				return false;
			}
		});

		// The expression button only shows a "not open" toast.
		comment_expression.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DDToast.showToast(mContext, R.string.tip_not_open);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从本地选择图片返回
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker may return no Intent, so nothing is added.
		if (data == null)
			return;
		if (requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
			ArrayList<String> pics = data.getStringArrayListExtra("pics");
			if (null == pics) {
				return;
			}
			if (pics.size() == 0) {
				return;
			}
			int size = pics.size();
			// The count is raised by all picks first and lowered once for each GIF that fails to
			// convert, e.g. two picks with one failing GIF add 1 in total.
			picSelectedCount += size;
			String path;
			for (int i = 0; i < size; i++) {
				path = pics.get(i);
				// Text after the last dot; a path without a dot gives the whole path, since
				// lastIndexOf returns -1 and the substring starts at 0.
				String ext = path.substring(path.lastIndexOf(".") + 1);
				if ("gif".equalsIgnoreCase(ext)) {
					// A GIF is decoded into a still bitmap and re-saved as a JPEG, and that copy
					// is uploaded instead.
					path = getTempBitmap(path);
					if (path == null) {
						picSelectedCount--;
						continue;
					}
				}
				DDCommentUpLoadImageBean imgBean = new DDCommentUpLoadImageBean();
				imgBean.setUploadImage(new File(path));
				imgList.add(0, imgBean);
			}
			if (imgList != null && imgList.size() > 0) {
				// Rebuilt from the whole imgList, so paths from earlier picks stay in the upload
				// set.
				pathList = new LinkedList<String>();
				for (int i = 0; i < imgList.size(); i++) {
					if (imgList.get(i).getUploadImage() != null) {
						pathList.add(imgList.get(i).getUploadImage().getPath());
					}
				}

			}

			if (imgList != null && imgList.size() > 0) {
				layout_bubble.setVisibility(View.VISIBLE);
				// Strip width is 43dp per thumbnail at 38dp height, e.g. three images give 129dp.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						DDScreenUtils.dpToPx(43) * imgList.size(), DDScreenUtils.dpToPx(38));
				dd_popmenu_gridview_list.setLayoutParams(layoutParams);
				// A new adapter is made after every pick and seeded with the running count.
				mUpLoadImgAdapter = new DDUpLoadImgAdapter(this, imgList);
				dd_popmenu_gridview_list.setAdapter(mUpLoadImgAdapter);
				mUpLoadImgAdapter.setSelectPicCount(picSelectedCount);
				mUpLoadImgAdapter.notifyDataSetChanged();
			} else {
				layout_bubble.setVisibility(View.GONE);
				// Reached when every pick failed to convert and nothing was attached before.
				DDToast.showToast(this, getString(R.string.alsavo_string_310));
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Turns off the exit animation for every finish call, including those from handler.
		overridePendingTransition(0, 0);
	}

	/**
	 * Thumbnail strip with a delete button on each item; imgs is the activity's imgList itself.
	 */
	class DDUpLoadImgAdapter extends BaseAdapter {
		public LinkedList<DDCommentUpLoadImageBean> imgs = new LinkedList<DDCommentUpLoadImageBean>();
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Copy of the attached count that deletes decrement; the activity reads it back through
		 * getSelectPicCount.
		 */
		private int selectPicCount;
		@InjectByName
		private ImageView iv_upload_image;
		@InjectByName
		private ImageView iv_delete;

		public DDUpLoadImgAdapter(Context context, LinkedList<DDCommentUpLoadImageBean> imgs) {
			super();
			this.imgs = imgs;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return this.imgs.size();
		}

		public void setSelectPicCount(int selectPicCount) {
			this.selectPicCount = selectPicCount;
		}

		public int getSelectPicCount() {
			return selectPicCount;
		}

		public Object getItem(int position) {
			return imgs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused; Injection.init2
			// then fills the adapter's image fields from this row, so they always belong to the
			// row being built.
			convertView = inflater.inflate(R.layout.dd_comment_upload_img_small_item, null);
			Injection.init2(this, convertView);
			DDCommentUpLoadImageBean pik = imgs.get(position);
			iv_upload_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A null bean passes a null file to the loader rather than skipping the call.
			DDImageLoader.loadFile(context, "", iv_upload_image, pik != null ? pik.getUploadImage() : null);
			iv_upload_image.setTag(pik);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.iv_delete) {
						DDAlert.showAlertDialog(context, getString(R.string.alsavo_string_311), getString(R.string.alsavo_string_312),
								getString(R.string.alsavo_string_75), getString(R.string.alsavo_string_76), new DDAlert.OnAlertDialogCancelListener() {

									@Override
									public void onCancel(Dialog dialog) {
										dialog.dismiss();
									}
								}, new DDAlert.OnAlertDialogOkListener() {

									@Override
									public void onOK(Dialog dialog) {
										dialog.dismiss();

										// Removes by the row's position, and also drops the file's
										// path from pathList so it is not uploaded.
										DDCommentUpLoadImageBean removed = imgs.remove(position);
										if (removed.getUploadImage() != null && pathList != null) {
											pathList.remove(removed.getUploadImage().getPath());
										}
										// Frees one slot, which onClick sees the next time the
										// picture button is tapped.
										selectPicCount -= 1;
										if (imgs.size() <= 0) {
											layout_bubble.setVisibility(View.GONE);
										} else {
											// The strip is resized to the smaller count only when
											// images remain; otherwise the whole bubble is hidden.
											LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DDScreenUtils.dpToPx(43)
													* imgList.size(), DDScreenUtils.dpToPx(38));
											dd_popmenu_gridview_list.setLayoutParams(layoutParams);
											notifyDataSetChanged();
										}
									}
								});
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Two-pass decode: bounds first, then a sampled decode aimed at 480 by 800. The result is
	 * rotated by the degree read from the file and written as JPEG at quality 80. Returns the new
	 * path, or null when decoding fails or the output file cannot be opened.
	 */
	private String getTempBitmap(String path) {
		Bitmap bitmap = null;
		// 压缩
		File pic = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills opts with the image size without allocating pixels, so the
		// bitmap returned here is discarded.
		opts.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = DDBitmapUtils.calculateInSampleSize(opts, 480, 800);
		opts.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel instead of four.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int degree = DDBitmapUtils.readPictureDegree(path);
		bitmap = DDBitmapUtils.rotateBitmap(bitmap, degree);
		// Written next to the source, e.g. a.gif becomes a.gif.temp.
		pic = new File(path + ".temp");
		FileOutputStream fileOutputstream = null;
		try {
			fileOutputstream = new FileOutputStream(pic);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputstream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes the stream on success and on the early null return alike.
			if (fileOutputstream != null) {
				try {
					fileOutputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path + ".temp";
	}

	private void publish() {
		// Marks the send as in flight before either branch, so a tap during the upload is refused.
		isUploading = true;
		if (pathList != null && pathList.size() > 0) {
			DDUploadRest.get().uploadCommentImages(pathList, new ObjectRCB<JSONArray>() {

				@Override
				public void onProgress(int count, int progress) {
					Message message = new Message();
					message.what = UPLOAD_UPDATE_PRESS;
					// Computed in float before truncation, e.g. 1 of 3 gives 33.
					message.arg1 = (int) ((float) progress / count * 100);
					handler.sendMessage(message);
				}

				@Override
				public void onSuccess(JSONArray obj) {
					// The comment is not posted if the activity is already gone.
					if (activityIsNULL()) {
						return;
					}
					createComment(obj);
				}

				@Override
				public void onError(NetCode error) {
					// The server message is saved so that the UPLOAD_FAIL case shows it instead of
					// the default text.
					publishFailCode = error.msg;
					handler.sendEmptyMessage(UPLOAD_FAIL);
				}
			});
		} else {
			createComment(null);
		}

	}

	private void createComment(JSONArray obj) {

		// Each uploaded item is parsed into DDImage and its string form is stored at the same
		// index; an item that fails to parse is logged and skipped.
		imageArray = new JSONArray();
		if (obj != null && obj.length() > 0) {
			for (int i = 0; i < obj.length(); i++) {
				try {
					DDImage uploadImage = DDJsonUtils.parseBean(obj.get(i).toString(), DDImage.class);
					imageArray.put(i, uploadImage.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		DDContentsRest.comment(contentId, content, "", imageArray, 0, false, new ObjectRCB<DDCommentBean>() {

			@Override
			public void onSuccess(DDCommentBean dataComment) {
				// When the screen is already closing, only the success event is sent and the
				// handler is not used.
				if (isFinishing()) {
					DDEventUtil.sendCommentSuccess(mActivity);
					return;
				}
				handler.sendEmptyMessage(UPLOAD_SUCCESS);
			}

			@Override
			public void onError(NetCode error) {
				if (isFinishing()) {
					return;
				}
				publishFailCode = error.msg;
				handler.sendEmptyMessage(UPLOAD_FAIL);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// The count is first re-synced from the adapter, because deletes change only the adapter's
		// copy. At the cap, a toast is shown with the remaining count; otherwise the picker is
		// opened with the slots left.
		if (v.getId() == R.id.comment_pic) {
			if (mUpLoadImgAdapter != null) {
				picSelectedCount = mUpLoadImgAdapter.getSelectPicCount();
			}
			if (picSelectedCount >= IMAGE_SELECTED_MAX) {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_107, IMAGE_SELECTED_MAX - picSelectedCount));
			} else {
				DDController.goToImagePicker(mActivity, IMAGE_PICKER, IMAGE_SELECTED_MAX - picSelectedCount);
			}
		}
	}
}

/*
 * Screen where a user writes a comment with a star score, optionally attaches up to nine pictures,
 * and posts it for one content item. A tap on the send button checks the text, network and login,
 * then publish() uploads any picked images and passes the returned image data to createComment(),
 * which posts the comment. Network callbacks report back through handler messages, which update
 * the progress bar, show toasts and close the screen on success. imgList is shared with the grid
 * adapter: its last entry is always the "add" placeholder and picked images are inserted in front
 * of it.
 */
package com.alsavo.app.comment.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.app.comment.R;
import com.alsavo.app.comment.adapter.DDCommentUpLoadImgAdapter;
import com.alsavo.app.comment.bean.DDCommentUpLoadImageBean;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUIUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCustomGridView;
import com.alsavo.baseui.widget.DDStarBarView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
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
 * Reads the content id, grade title and image-upload switch from the launching Intent in onCreate,
 * before the views are set up.
 */
public class DDCreateCommentWithScoreActivity extends BaseActivity implements View.OnClickListener {

	@InjectByName
	private ScrollView comment_input_layout;
	@InjectByName
	private DDCustomGridView gv_upload_imgs;

	@InjectByName
	private EditText comment_edit;
	@InjectByName
	private LinearLayout comment_send;

	@InjectByName
	private LinearLayout send_progress_layout;
	@InjectByName
	private TextView send_progress_txt;
	@InjectByName
	private ProgressBar send_upload_bar;
	@InjectByName
	private CheckBox img_hide_name;
	@InjectByName
	private DDStarBarView starBar;
	@InjectByName
	private TextView starNumber;
	@InjectByName
	private TextView tv_gradle_title;

	private DDCommentBean commentBean;
	private String contentId, content;
	private String gradeTitle;
	private int starScore;

	/**
	 * Rebuilt from scratch on every createComment() call, so a retry after failure never keeps
	 * images from an earlier attempt.
	 */
	private JSONArray imageArray;
	private boolean is_anonymous;

	private String publishFailCode;
	private DDImageColor buttonColor;

	// 添加图片
	private LinkedList<DDCommentUpLoadImageBean> imgList = new LinkedList<DDCommentUpLoadImageBean>();

	/**
	 * Stays null when image upload is turned off, so every use outside the enabled branch needs a
	 * null check.
	 */
	private DDCommentUpLoadImgAdapter mUpLoadImgAdapter;

	private static final int IMAGE_PICKER = 11;
	/**
	 * Total image limit; the picker is asked only for the remaining slots, e.g. 3 already chosen
	 * gives 9 - 3 = 6.
	 */
	private static final int IMAGE_SELECTED_MAX = 9;
	private int pos;
	/**
	 * Refreshed from the adapter when the placeholder is tapped, then raised by each picker result
	 * and lowered for each GIF that fails to convert.
	 */
	private int picSelectedCount = 0;
	private boolean isUploading = false;
	/**
	 * What codes for handler; the network callbacks post these instead of touching views directly.
	 */
	private static final int UPLOAD_SUCCESS = 1000;
	private static final int UPLOAD_FAIL = 1001;
	private static final int UPLOAD_UPDATE_PRESS = 1002;
	private static final int UPLOAD_ERROR = 1003;
	/**
	 * Placeholder picture shown on the last grid cell; it has a bitmap but no upload file.
	 */
	private Bitmap bmp;
	private int progressNum = 0;
	private LinkedList<String> pathList;

	private String isSupportedUploadImgStr;
	private boolean isSupportedUploadImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_comment_create_with_score_layout);
		Injection.init(this);
		// "data_id" wins; "content_id" is read only when the first extra is null or empty.
		contentId = getIntent().getStringExtra("data_id");
		if (TextUtils.isEmpty(contentId)) {
			contentId = getIntent().getStringExtra("content_id");
		}
		gradeTitle = getIntent().getStringExtra("grade_title");
		if (TextUtils.isEmpty(gradeTitle)) {
			gradeTitle = getString(R.string.alsavo_string_302);
		}
		isSupportedUploadImgStr = getIntent().getStringExtra("is_supported_upload_image");
		// An absent or empty extra enables upload; otherwise only the exact text "1" does, so "0"
		// or "true" disables it.
		isSupportedUploadImg = TextUtils.isEmpty(isSupportedUploadImgStr) ? true : TextUtils.equals(
				isSupportedUploadImgStr, "1");
		initViews();
		initData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.alsavo_string_303));
	}

	private void initViews() {
		// Each level may be null; buttonColor then stays null and getSendBgColor builds no
		// gradient.
		if (DDConfig.mPagesConfig != null) {
			if (DDConfig.mPagesConfig.globalStyle != null) {
				if (DDConfig.mPagesConfig.globalStyle.navbar != null) {
					DDConfigViewActionBar mViewActionBar = DDThemeColorUtils.getNavBarConfig();
					if (mViewActionBar != null) {
						buttonColor = mViewActionBar.bg;
					}
				}
			}
		}
		comment_send.setBackground(getSendBgColor(this, buttonColor));
		DDCommentUpLoadImageBean mUpLoadImageBean = new DDCommentUpLoadImageBean();
		// The placeholder is added first and later images go to index 0, so it stays last;
		// onItemClick relies on that to spot the add cell.
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.dd_comment_default_img_2x);
		mUpLoadImageBean.setBitmap(bmp);
		imgList.add(mUpLoadImageBean);
		
		//空白处点击事件
		comment_input_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				comment_edit.clearFocus();
				DDUIUtils.hideSoftKeyboard(comment_edit);
				finish();
				return true;
			}
		});
		
		tv_gradle_title.setText(gradeTitle);
		starBar.setClickable(true);
		// Starts at full score; with whole-star steps the listener's cast to int loses nothing.
		starScore = 5;
		starBar.setStar(starScore);
		starNumber.setText(getString(R.string.alsavo_string_306, starScore));
		starBar.setStepSize(DDStarBarView.StepSize.Full);
		starBar.setOnRatingChangeListener(new DDStarBarView.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float RatingCount) {
				starScore = (int) RatingCount;
				starNumber.setText(getString(R.string.alsavo_string_306, starScore));
			}
		});
		if (isSupportedUploadImg) {
			mUpLoadImgAdapter = new DDCommentUpLoadImgAdapter(DDCreateCommentWithScoreActivity.this, imgList);
			gv_upload_imgs.setAdapter(mUpLoadImgAdapter);
			gv_upload_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					pos = i;
					// Only the last cell, the placeholder, opens the picker; taps on chosen images
					// are ignored here.
					if (pos == (imgList.size() - 1)) {
						DDUIUtils.hideSoftKeyboard(view);
						picSelectedCount = mUpLoadImgAdapter.getSelectPicCount();
						// With 9 chosen, the toast argument is 9 - 9 = 0 and the picker is not
						// opened.
						if (picSelectedCount >= IMAGE_SELECTED_MAX) {
							DDToast.showToast(mContext, getString(R.string.alsavo_string_107, IMAGE_SELECTED_MAX
									- picSelectedCount));
							return;
						}
						DDController.goToImagePicker(mActivity, IMAGE_PICKER, IMAGE_SELECTED_MAX - picSelectedCount);
					}
				}
			});
		}

		comment_send.setOnClickListener(this);
		// Focus and keyboard go to the text box so the user can type at once.
		comment_edit.requestFocus();
		DDUIUtils.showSoftkeyboard(comment_edit);
	}

	/**
	 * Builds a one-state background for the send button: when bg is set and has no image text, a
	 * gradient drawable is made from bg.color, or from the theme color if that is null, with 5dp
	 * passed as its last size argument. In any other case the default state holds a null drawable,
	 * and any exception makes the method return null.
	 */
	public StateListDrawable getSendBgColor(Context context, DDImageColor bg) {
		StateListDrawable res = null;
		try {
			StateListDrawable drawable = new StateListDrawable();
			Drawable defaultBG = null;
			if (bg != null && TextUtils.isEmpty(bg.image)) {
				DDColor tempColor = null;
				int tempStrokeWidth = -1;
				if (bg.color != null) {
					tempColor = bg.color;
					tempStrokeWidth = DDScreenUtils.dpToPx(-1.0F);
				} else {
					tempColor = new DDColor(DDThemeColorUtils.getThemeColor());
					tempStrokeWidth = DDScreenUtils.dpToPx(-1.0F);
				}
				defaultBG = bg.getGradientDrawable(context, tempColor, tempStrokeWidth, DDScreenUtils.dpToPx(5.0F));
			}
			drawable.addState(new int[] {}, defaultBG);
			res = drawable;
		} catch (Exception ex) {
		}
		return res;
	}

	private void initData() {
		commentBean = new DDCommentBean();
		if (DDMemberManager.getMember() != null) {
			// Anonymous means the hide-name checkbox is ticked; the send reads it again. The value
			// stays false when no member is logged in.
			is_anonymous = img_hide_name.isChecked();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker can return no Intent, which ends here before the result code is
		// checked.
		if (data == null) {
			return;
		}
		if (requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
			ArrayList<String> pics = data.getStringArrayListExtra("pics");
			if (pics != null) {
				if (pics.size() == 0) {
					return;
				}
				// The count is raised by the whole batch first and then lowered once for each GIF
				// that could not be converted.
				int i = pics.size();
				picSelectedCount += i;
				for (int j = 0; j < i; j++) {
					String pic = pics.get(j);
					// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the
					// whole path is used.
					String type = pic.substring(pic.lastIndexOf(".") + 1);
					if ("gif".equalsIgnoreCase(type)) {
						// GIFs are re-encoded into a still JPEG copy; a null result drops that
						// file.
						pic = getTempBitmap(pic);
						if (pic == null) {
							picSelectedCount--;
							continue;
						}
					}
					DDCommentUpLoadImageBean bean = new DDCommentUpLoadImageBean();
					bean.setUploadImage(new File(pic));
					// Inserting each at index 0 reverses the batch: picks [a, b] give [b, a,
					// placeholder].
					imgList.add(0, bean);
				}
				mUpLoadImgAdapter.setSelectPicCount(picSelectedCount);
				mUpLoadImgAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Decodes in two passes: bounds only, then with a sample size chosen for a 480 by 800 target
	 * in RGB_565 to save memory. The bitmap is rotated by the degree read from the file and
	 * written as JPEG at quality 80 beside the source, e.g. "pic.gif" becomes "pic.gif.temp".
	 * Returns null when decoding fails or the output file cannot be opened.
	 */
	private String getTempBitmap(String path) {
		final int REQUIRED_SIZE = 480;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);

		o.inSampleSize = DDBitmapUtils.calculateInSampleSize(o, REQUIRED_SIZE, 800);

		o.inJustDecodeBounds = false;
		o.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
		o.inPurgeable = true;
		o.inInputShareable = true;
		Bitmap b = BitmapFactory.decodeFile(path, o);
		if (null == b) {
			return null;
		}
		int degree = DDBitmapUtils.readPictureDegree(path);
		b = DDBitmapUtils.rotateBitmap(b, degree);

		FileOutputStream fos = null;
		String path1 = path + ".temp";
		try {
			fos = new FileOutputStream(new File(path1));
			b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path1;
	}

	// 图片上传
	private void publish() {
		isUploading = true;
		// Size minus one skips the placeholder, so this branch runs only when at least one real
		// image was picked.
		if (imgList != null && imgList.size() - 1 > 0) {
			pathList = new LinkedList<String>();
			for (int i = 0; i < imgList.size(); i++) {
				// The placeholder has no upload file and is left out of the paths.
				if (imgList.get(i).getUploadImage() != null) {
					pathList.add(imgList.get(i).getUploadImage().getPath());
				}
			}
			DDUploadRest.get().uploadCommentImages(pathList, new ObjectRCB<JSONArray>() {
				@Override
				public void onSuccess(JSONArray res) {
					// The upload may finish after the screen is gone; posting then is skipped.
					if (activityIsNULL()) {
						return;
					}
					createComment(res);
				}

				@Override
				public void onError(NetCode code) {
					// Kept for the UPLOAD_FAIL case, which prefers this server text over the stock
					// message.
					publishFailCode = code.msg;
					handler.sendEmptyMessage(UPLOAD_FAIL);
				}

				@Override
				public void onProgress(int total, int current) {
					Message msg = new Message();
					msg.what = UPLOAD_UPDATE_PRESS;
					// Float division gives the percent, e.g. current 3 of total 4 gives 0.75 and
					// arg1 75.
					float a = (float) current / (float) total;
					msg.arg1 = (int) (a * 100);
					handler.sendMessage(msg);
				}
			});
		} else {
			createComment(null);
		}
	}

	private void createComment(JSONArray res) {
		// Each uploaded entry is parsed into DDImage and stored as its string form at the same
		// index; an entry that fails to parse is logged and skipped.
		imageArray = new JSONArray();
		if (res != null && res.length() > 0) {
			for (int i = 0; i < res.length(); i++) {
				try {
					DDImage bean = DDJsonUtils.parseBean(res.get(i).toString(), DDImage.class);
					imageArray.put(i, bean.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Blocks a second send while the request runs; UPLOAD_FAIL makes the button clickable
		// again.
		comment_send.setClickable(false);
		// Text comes from the value captured in onClick, and anonymity is read from the checkbox
		// at send time rather than from is_anonymous.
		DDContentsRest.comment(contentId, content, "", imageArray, starScore, img_hide_name.isChecked(),
				new ObjectRCB<DDCommentBean>() {
					@Override
					public void onSuccess(DDCommentBean res) {
						// The success event is sent even when the screen is already closing; only
						// the UI update is skipped.
						DDEventUtil.sendCommentSuccess(mActivity);
						if (isFinishing()) {
							return;
						}
						handler.sendEmptyMessage(UPLOAD_SUCCESS);
					}

					@Override
					public void onError(NetCode code) {
						if (isFinishing()) {
							return;
						}
						publishFailCode = code.msg;
						handler.sendEmptyMessage(UPLOAD_FAIL);
					}
				});
	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity and its cases run
	 * there, where views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Marks the screen as done, returns RESULT_OK to the caller and closes.
			case UPLOAD_SUCCESS:
				send_progress_layout.setVisibility(View.GONE);
				isUploading = true;
				DDToast.showToast(mContext, getString(R.string.alsavo_string_304));
				setResult(Activity.RESULT_OK);
				finish();
				break;
			// Resets progress, shows the server message or the default text, and lets the user
			// send again.
			case UPLOAD_FAIL:
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				DDToast.showToast(mContext,
						!DDStringUtils.isEmpty(publishFailCode) ? publishFailCode : getString(R.string.alsavo_string_305));
				isUploading = false;
				comment_send.setClickable(true);
				break;
			// Progress shows the layout the first time an update arrives and mirrors the percent
			// in the bar and text.
			case UPLOAD_UPDATE_PRESS:
				progressNum = msg.arg1;
				send_progress_layout.setVisibility(View.VISIBLE);
				send_upload_bar.setProgress(progressNum);
				send_progress_txt.setText(progressNum + "%");
				break;
			// Shows the text carried in msg.obj and closes the screen.
			case UPLOAD_ERROR:
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				DDToast.showToast(mContext, (String) msg.obj);
				isUploading = false;
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comment_send) {
			// Ignores taps while an upload or post is under way, so one tap yields one comment.
			if (isUploading) {
				return;
			}
			content = comment_edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				DDToast.showToast(DDCreateCommentWithScoreActivity.this, R.string.tip_no_content);
				return;
			}
			if (DDUtil.isConnected()) {
				// Posting with images requires a logged-in member; a text-only comment goes
				// straight to publish() without that check.
				if (imgList != null && imgList.size() - 1 > 0) {
					if (DDMemberManager.getMember() != null) {
						mUpLoadImgAdapter.notifyDataSetChanged();
						publish();
					} else {
						DDToast.showToast(DDCreateCommentWithScoreActivity.this, getString(R.string.alsavo_string_307));
					}
				} else {
					if (mUpLoadImgAdapter != null) {
						mUpLoadImgAdapter.notifyDataSetChanged();
					}
					publish();
				}
			} else {
				DDToast.showToast(DDCreateCommentWithScoreActivity.this, R.string.tip_no_connection);
			}
		}
	}
}

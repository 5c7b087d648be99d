/*
 * Lets the user replace their avatar: choosePic opens a menu for gallery or camera, and both
 * results go through startPhotoZoom to a square crop. The crop comes back to onActivityResult,
 * which saves it to a file, shows it as a circle and calls uploadAvatar. A successful upload
 * replaces the saved user data with the server's copy. The fields filePath and bitmap carry the
 * cropped image between these steps, and onDestroy deletes the files and recycles the bitmap.
 */
package com.alsavo.manager.main.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.Transformation;
import com.alsavo.app.R;
import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.context.Presenter;
import com.zenbefen.android.main.UserSharedPreference;
import com.alsavo.manager.main.bean.UserInfo;
import com.alsavo.manager.main.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class EditUserInfoActivity extends BaseActionBarActivity {
	@BindView(R.id.setting_user_center)
	RelativeLayout userCenterLayout;
	@BindView(R.id.scrollView)
	ScrollView scrollView;
	@BindView(R.id.user_center_head_img)
	ImageView userHeadImg;
	@BindView(R.id.iv_choose_pic)
	ImageView chosePic;
	@BindView(R.id.et_old_password)
	EditText etOldPassword;
	@BindView(R.id.et_new_password)
	EditText etNewPassword;
	@BindView(R.id.et_confirm_password)
	EditText etConfirmPassword;
	
	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/* 请求码 */
	private static final int CHOICE_CMARE = 1;
	/**
	 * The request codes tell onActivityResult which step returned: camera and gallery results are
	 * sent on to cropping, and the crop result is saved and uploaded.
	 */
	private static final int CHOICE_PHOTO = 2;
	private static final int CLIP_PIC = 3;

	/**
	 * Full path of the last cropped image, empty until a crop succeeds; uploadAvatar reads it for
	 * the upload and onDestroy deletes the file.
	 */
	private String filePath = "";
	private String tempFileName = "";
	/**
	 * Cropped bitmap from the crop activity, kept so onDestroy can recycle it.
	 */
	private Bitmap bitmap;
	
	/**
	 * Loaded from saved preferences in onCreate and replaced by the server result after a
	 * successful upload.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_userinfo_edit);
		ButterKnife.bind(this);
		chosePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePic();
			}
		});
		userInfo = UserSharedPreference.getSp().getUserData();
		// Without saved user data the title, confirm menu and current avatar are left unset.
		if(null != userInfo){
			actionBar.setTitle(userInfo.getUser_name());
			actionBar.addMenu(2000, getActionView(R.drawable.navbar_icon_ok_selector));
			// 设置自定义圆形图片
			Transformation<Bitmap> transform =  DDImageLoader.getCircleTransform(mContext);
			// Appending "" turns a null avatar into the string "null" rather than passing null to
			// the loader.
			DDImageLoader.loadImage(mContext, userInfo.getAvatar()+"", userHeadImg, transform);
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setLeftView(getActionView(R.drawable.sl_preview_navbar_back));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
	}

	/**
	 * The progress dialog is created only after the file is added, so a FileNotFoundException just
	 * prints the trace and sends no request. Both callbacks dismiss the dialog before showing a
	 * toast.
	 */
	private void uploadAvatar() {
		try {
			RequestParams map = new RequestParams();
			map.put("a", "modifyAvatar");
			map.put("access_token", BaseDataSharedPreference.getSp().getToken());
			map.put("avatar", new File(filePath));
			
			final Dialog dialog = DDAlert.showAlertProgress(mContext, "正在修改", false);
			DDHttp.POST(Presenter.getRequestUrl("helper/user/avatar"), map, new RequestCallBack<String>() {
				@Override
				public void onResponse(String data) {
					dialog.dismiss();
					Response response = new Response(data);
					if (response.ok()) {
						// the user centre shows the kept avatar from the saved user data
						userInfo = DDJsonUtils.parseBean(response.result, UserInfo.class);
						UserSharedPreference.getSp().saveUserData(userInfo);
						DDToast.showToast(mContext, "头像修改成功");
					} else {
						DDToast.showToast(mContext, response.error_message);
					}
				}

				@Override
				public void onError(NetCode code) {
					dialog.dismiss();
					DDToast.showToast(mContext, "头像修改失败");
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	
	}

	@Override
	protected void onDestroy() {
		if (!TextUtils.isEmpty(tempFileName)) {
			File file = new File(Constants.FILE_PATH + tempFileName);
			if (file.exists()) {
				file.delete();
			}
		}
		if (!TextUtils.isEmpty(filePath)) {
			// filePath already holds the full path
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
		// The bitmap is only non-null after a crop result has arrived.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
			// The camera wrote to the fixed file behind cameraUri, so its result is read back from
			// that Uri rather than from the returned intent.
			switch (requestCode) {
				case CHOICE_CMARE:
					startPhotoZoom(cameraUri());
					break;
				case CHOICE_PHOTO:
					startPhotoZoom(data.getData());
					break;
				case CLIP_PIC:
					if (data != null && data.getExtras() != null) {
						// The crop was asked for return-data, so the image arrives as the "data"
						// extra rather than as a Uri.
						bitmap = data.getExtras().getParcelable("data");
						// A millisecond timestamp gives each crop its own file name.
						String fileName = System.currentTimeMillis() + ".png";
						DDBitmapUtils.saveBitmap(bitmap, Constants.FILE_PATH + File.separator + fileName);
						filePath = Constants.FILE_PATH + fileName;

						// 设置自定义圆形图片
						Transformation<Bitmap> transform =  DDImageLoader.getCircleTransform(mContext);
						DDImageLoader.loadFile(mContext, "", userHeadImg, new File(filePath), transform);

						// Upload starts only after filePath is set, because uploadAvatar reads it.
						uploadAvatar();
					}
					break;
			}
		}
	}

	protected void choosePic() {
		List<DDAlertMenuItem> items = new ArrayList<DDAlertMenuItem>(2);
		items.add(new DDAlertMenuItem("相册"));
		items.add(new DDAlertMenuItem("相机"));
		
		DDAlert.showListMenu(mContext, items, new DDAlert.OnAlertMenuSelect() {
			
			@Override
			public void onClickMenu(Dialog dialog, int whichButton, String btnText) {
				// Index 0 is the gallery and 1 the camera, matching the order the items were
				// added.
				if (whichButton == 0){
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*");
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery, CHOICE_PHOTO);
				} else if (whichButton == 1){
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The grant flags let the camera app write to and read from the content Uri.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri());
					intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(intentFromCapture, CHOICE_CMARE);
				}
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});

	}

	/** The camera's output file, shared through the app's FileProvider (a file:// Uri may not leave the app). */
	private Uri cameraUri() {
		File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
		return FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", file);
	}

	/**
	 * A null Uri is ignored. Requests a 1:1 crop scaled to 320 by 320 and returned inline. If no
	 * activity handles the crop action, the exception is printed and nothing else happens.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null){
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 320);
				intent.putExtra("outputY", 320);
				intent.putExtra("return-data", true);// true:不返回uri，false：返回uri
				startActivityForResult(intent, CLIP_PIC);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}

/*
 * Opens the image picker as soon as it is created, takes the first picked path and uploads it as
 * the member's cover or avatar, depending on the "fieldKey" extra. After a successful upload, the
 * returned image string is set on the member and sent in a profile update. The member is saved and
 * a user-info change event is sent only when that update succeeds. currentFieldKey and currentUser
 * are set in onCreate and read later by the callbacks. finish is called right after the upload is
 * started, without waiting for its callbacks.
 */
package com.alsavo.member.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.R;
import com.alsavo.utils.v3.DDEventUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class DDUpdateImagesActivity extends Activity {

	/**
	 * Request code that onActivityResult checks to match the picker's result.
	 */
	private final static int INTENT_IMAGE_PICKER = 1001;
	private String currentFieldKey;
	private DDMemberBean currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentFieldKey = getIntent().getStringExtra("fieldKey");
		if (DDMemberManager.isLogin()) {
			// currentUser stays null when no member is logged in.
			currentUser = DDMemberManager.getMember();
		}
		intoPicPickerActivity();
	}

	public void intoPicPickerActivity() {
		DDController.goToImagePicker(this, INTENT_IMAGE_PICKER, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INTENT_IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
			// Only the first picked path is used.
			final ArrayList<String> pics = data.getStringArrayListExtra("pics");
			// A missing or empty list returns early and skips the finish call below, so the
			// activity stays open.
			if(pics==null)return;
			if(pics.size() == 0) return;
			String path = pics.get(0);
			// Any fieldKey other than "cover" or "avatar" uploads nothing, but still reaches
			// finish.
			if(currentFieldKey.equals("cover")){
				updateCover(path);
			} else if (currentFieldKey.equals("avatar")) {
				updateAvatar(path);
			}
		}
		// Reached for any other request or result code too, including a cancelled picker.
		finish();
	}

	public void updateCover(final String path) {
		try {
			DDUploadRest.get().uploadUserCover(path, new ObjectRCB<JSONArray>() {
				@Override
				public void onSuccess(JSONArray response) {
					if (response != null) {
						// A null response and an empty extracted image string show the same cover
						// failure toast.
						String imageStr = DDFileUtils.getImageStr(response);
						if (!TextUtils.isEmpty(imageStr)) {
							// The remote profile update is sent; the local member is saved
							// once that update succeeds.
							currentUser.setCover(imageStr);
							updateUserInfo();
						} else {
							DDToast.showToast(DDUpdateImagesActivity.this, getString(R.string.alsavo_string_46));
						}
					} else {
						DDToast.showToast(DDUpdateImagesActivity.this, getString(R.string.alsavo_string_46));
					}
				}

				@Override
				public void onError(NetCode code) {
					// Network or server failures show the message carried by the NetCode.
					DDToast.showToast(DDUpdateImagesActivity.this, code.msg);
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the upload is only printed; the user sees no
			// toast.
			e.printStackTrace();
		}
	}

	private void updateAvatar(final String path) {
		try {
			DDUploadRest.get().uploadAvatarImage(path, new ObjectRCB<JSONArray>() {
				@Override
				public void onSuccess(JSONArray response) {
					if (response != null) {
						String imageStr = DDFileUtils.getImageStr(response);
						if (!TextUtils.isEmpty(imageStr)) {
							currentUser.setAvatar(imageStr);
							updateUserInfo();
						} else {
							DDToast.showToast(DDUpdateImagesActivity.this, getString(R.string.alsavo_string_45));
						}
					} else {
						DDToast.showToast(DDUpdateImagesActivity.this, getString(R.string.alsavo_string_45));
					}
				}

				@Override
				public void onError(NetCode code) {
					DDToast.showToast(DDUpdateImagesActivity.this, code.msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void updateUserInfo() {
		// Errors from modify are shown to the user; only success saves the member and broadcasts the user-info change event.
		DDMemberRest.modify(DDMemberManager.getMemberId(), currentUser.toUpdateJson(), new ObjectRCB<DDMemberBean>() {
			@Override
			public void onError(NetCode code) {
				DDToast.showToast(DDUpdateImagesActivity.this, code.msg);
			}

			@Override
			public void onSuccess(DDMemberBean userbean) {
				// Saves the locally edited currentUser, not the bean returned by the server.
				DDMemberManager.saveMember(currentUser);
				DDEventUtil.sendEventUserInfoModify(DDUpdateImagesActivity.this);
			}
		});
	}

}

/*
 * Screen with an empty frame that only hosts a bottom popup of video sources. The chosen option
 * starts the camera or the gallery picker for a result. Whatever comes back, the activity
 * finishes, and it posts on the default EventBus, with the caller's tag, only when the result
 * resolves to a file path.
 */
package com.alsavo.widget.video.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.widget.video.event.DDVideoGetEvent;
import com.alsavo.widget.video.ui.popup.DDVideoGetPopupWindow;

import org.greenrobot.eventbus.EventBus;

/**
 * Gets a video for the video input: offers to shoot one (limited to the "time_limit" extra in
 * seconds) or to pick a local one, and posts its path as a DDVideoGetEvent under the "tag" extra.
 */
public class DDVideoGetActivity extends Activity implements DDVideoGetPopupWindow.OnClickOptionCallback {

	static final int REQUEST_SHOOT = 2001;
	static final int REQUEST_LOCAL = 2002;

	private DDVideoGetPopupWindow mPopupWindow;
	private View mRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRoot = new FrameLayout(this);
		setContentView(mRoot);
		mPopupWindow = new DDVideoGetPopupWindow(this);
		mPopupWindow.setOnClickOptionCallback(this);
		// Posted so the popup is shown once the root view is attached and has a window token.
		// isFinishing guards against a finish in between.
		mRoot.post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	@Override
	public void onClickShoot() {
		mPopupWindow.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		int timeLimit = getIntent().getIntExtra("time_limit", 0);
		// EXTRA_DURATION_LIMIT is in seconds. A zero or negative limit leaves the extra out.
		if (timeLimit > 0) {
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, timeLimit);
		}
		startActivityForResult(intent, REQUEST_SHOOT);
	}

	@Override
	public void onClickLocalUpload() {
		mPopupWindow.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		intent.setType("video/*");
		startActivityForResult(intent, REQUEST_LOCAL);
	}

	@Override
	public boolean onCancel() {
		finish();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled alike. A cancel, missing data or a path that cannot be
		// resolved posts nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = DDFileUtils.getFilePathByUri(this, data.getData());
			if (path != null) {
				EventBus.getDefault().post(new DDVideoGetEvent(path, getIntent().getStringExtra("tag")));
			}
		}
		// Finishing here also closes the screen when nothing was picked.
		finish();
	}
}

/*
 * Hosts a small preview menu in a window with a transparent background, swapping menu fragments
 * into one container and hiding the back button whenever the main menu is shown. The exit button
 * stops the push service and then closes the activity.
 */
package com.alsavo.manager.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alsavo.manager.base.ui.BaseActivity;
import com.alsavo.manager.preview.utils.PreviewInitUtil;

@Deprecated
public class PreviewDialogActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btnBack;
	private Button btnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_dialog);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnExit = (Button) findViewById(R.id.btn_exit);
		getWindow().setBackgroundDrawableResource(R.color.transparent);

		// The main menu is the starting screen, so the back button starts hidden.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogMainFragment.getInstance()).commit();
		enableBackBtn(false);
	}

	public void enableBackBtn(boolean enable) {
		btnBack.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		// Back always returns to the main menu, whichever submenu is shown, because every submenu
		// is opened directly from it.
		if (resId == R.id.btn_back) {
			enableBackBtn(false);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, PreviewDialogMainFragment.getInstance()).commit();
		} else if (resId == R.id.btn_exit) {
			PreviewInitUtil.stopPushService();
			finish();
		}
	}
}

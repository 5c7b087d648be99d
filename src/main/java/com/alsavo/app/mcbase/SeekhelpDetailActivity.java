package com.alsavo.app.mcbase;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alsavo.baseui.slide.SwipeBackLayout;

/**
 * Host of a seek-help topic's detail (SeekhelpDetail), opened as VIEW alsavo://&lt;package&gt;/seekhelpdetail
 * (DDController.goToSeekhelpDetail); the intent's extras ("seekhelp_data", "module", "seekhelp_config") are the
 * fragment's arguments, and the back key goes to the fragment, which sets the result.
 */
public class SeekhelpDetailActivity extends FragmentActivity {
	private SeekhelpBaseDetail fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
		swipeBackLayout.attachToActivity(this);
		setContentView(R.layout.dd_detail_layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		fragment = new SeekhelpDetail();
		fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
		getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return fragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_right_out);
	}
}

/*
 * Hosts the audio detail screen. onCreate reads the media data, media params and list data extras
 * from the launching intent and hands them to a DDAudioDetailFragment placed in the detail
 * container. Back presses go to that fragment first.
 */
package com.alsavo.audiodetail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alsavo.baseui.activity.DDBaseSimpleActivity;
import com.alsavo.baseui.slide.SwipeBackLayout;

import com.alsavo.commons.v2.bean.DDContentBean;

import java.util.ArrayList;
import java.util.HashMap;

public class DDAudioDetailActivity extends DDBaseSimpleActivity {

	private DDAudioDetailFragment mFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
		swipeBackLayout.attachToActivity(this);
		setContentView(R.layout.dd_detail_layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// These casts are unchecked. An absent extra comes back as null and is passed to
		// newInstance as is.
		HashMap<String, Object> mediaMap = (HashMap<String, Object>) getIntent().getSerializableExtra("MEDIA_DATA");
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("MEDIA_PARAMS");
		ArrayList<DDContentBean> listData = (ArrayList<DDContentBean>) getIntent().getSerializableExtra("LIST_DATA");
		mFragment = DDAudioDetailFragment.newInstance(mediaMap, map, listData);
		replaceFragment(R.id.detail_container, mFragment);
	}

	@Override
	public void onBackPressed() {
		// When the fragment handles the press, the activity stays open. This relies on onCreate
		// having set mFragment.
		if (mFragment.consumeBackPressEvent()) {
			return;
		}
		super.onBackPressed();
	}
}

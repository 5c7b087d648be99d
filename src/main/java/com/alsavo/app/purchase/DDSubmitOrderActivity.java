/*
 * Opens the order submission screen for one piece of content. The lowercase "contentId" string
 * extra, unlike the ORDER_NUM key used elsewhere, is passed to DDSubmitOrderFragment inside
 * detail_container.
 */
package com.alsavo.app.purchase;

import android.content.Intent;
import android.os.Bundle;

import com.alsavo.app.purchase.fragment.DDSubmitOrderFragment;
import com.alsavo.baseui.activity.DDBaseSimpleActivity;

public class DDSubmitOrderActivity extends DDBaseSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_detail_layout);
		Intent intent = getIntent();
		String contentId = intent.getStringExtra("contentId");
		replaceFragment(R.id.detail_container,DDSubmitOrderFragment.newInstance(contentId));
	}
	
}

/*
 * Hosts DDOrderDetailFragment in detail_container of dd_detail_layout and passes it the ORDER_NUM
 * string extra from the launching Intent. A missing extra reaches the fragment as null.
 */
package com.alsavo.app.purchase;

import android.content.Intent;
import android.os.Bundle;

import com.alsavo.app.purchase.fragment.DDOrderDetailFragment;
import com.alsavo.baseui.activity.DDBaseSimpleActivity;

public class DDOrderDetailActivity extends DDBaseSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_detail_layout);
		Intent intent = getIntent();
		String orderNum = intent.getStringExtra("ORDER_NUM");
		replaceFragment(R.id.detail_container, DDOrderDetailFragment.newInstance(orderNum));
	}
}

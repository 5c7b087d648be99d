/*
 * Shows the order list by placing a new DDOrderListFragment into detail_container of
 * dd_detail_layout. It reads no Intent extras.
 */
package com.alsavo.app.purchase;

import android.os.Bundle;

import com.alsavo.app.purchase.fragment.DDOrderListFragment;
import com.alsavo.baseui.activity.DDBaseSimpleActivity;

public class DDOrderListActivity extends DDBaseSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_detail_layout);
		replaceFragment(R.id.detail_container,DDOrderListFragment.newInstance());
	}

}

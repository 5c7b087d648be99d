/*
 * Opens the payment screen. It reads the AMOUNT and ORDER_NUM string extras from the launching
 * Intent and hands both to DDPayOrderFragment, which is placed in detail_container of
 * dd_detail_layout. Any missing extra arrives as null.
 */
package com.alsavo.app.purchase;

import android.content.Intent;
import android.os.Bundle;

import com.alsavo.app.purchase.fragment.DDPayOrderFragment;
import com.alsavo.baseui.activity.DDBaseSimpleActivity;

public class DDPayOrderActivity extends DDBaseSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_detail_layout);
		Intent intent = getIntent();
		String amount = intent.getStringExtra("AMOUNT");
		String orderNum = intent.getStringExtra("ORDER_NUM");
		replaceFragment(R.id.detail_container, DDPayOrderFragment.newInstance(amount, orderNum));
	}

}

/*
 * Opens the DDBrowserActivity browser with outlink type 1 set on its web view.
 */
package com.alsavo.baseui.plugins;

import android.os.Bundle;

public class WebViewActivity extends DDBrowserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview.setOutlinkType(1);
	}
}

package com.alsavo.controller;

import android.content.Context;
import android.widget.Toast;

/**
 * Page navigation helpers of the framework.
 */
public class DDPageController {

	/**
	 * Tells the user that the page an event points to does not exist (no page is configured for
	 * its model).
	 */
	public static void goToPageNoFount(Context context) {
		if (context != null) {
			Toast.makeText(context, "页面不存在", Toast.LENGTH_SHORT).show();
		}
	}
}

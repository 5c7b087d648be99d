package com.alsavo.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity helpers.
 */
public class DDActivityUtils {

	/** The activity behind a context, or null. */
	public static Activity getActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** True when the context's activity is finishing or destroyed; false for non-activity contexts. */
	public static boolean isActivityFinishing(Context context) {
		Activity activity = getActivity(context);
		return activity != null && (activity.isFinishing() || activity.isDestroyed());
	}

	public static void finishActivityByContext(Context context) {
		Activity activity = getActivity(context);
		if (activity != null) {
			activity.finish();
		}
	}
}

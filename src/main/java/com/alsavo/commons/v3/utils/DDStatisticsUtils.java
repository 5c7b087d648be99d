package com.alsavo.commons.v3.utils;

import android.content.Context;

import com.alsavo.statistics.StatisticAgent;

/**
 * Statistics of the framework's screens: begin when an app, module, page or detail opens (e.g.
 * "page.open", its id), end when it closes; the agent records the time in between.
 */
public class DDStatisticsUtils {

	public static void begin(Context context, String eventName, String targetId) {
		StatisticAgent.getInstance().onResume(context, eventName, targetId);
	}

	public static void end(Context context, String eventName, String targetId) {
		StatisticAgent.getInstance().onPause(context, eventName, targetId);
	}
}

/*
 * Records timed events in DDStatisticsDb keyed by targetid. onResume builds a start event with
 * device, app, version, location and user fields and saves it with status 0; onPause looks up that
 * row, stamps end time and duration, and sets status 1. Both calls do nothing without a context,
 * with an empty targetid, or when the stored "strategy" is missing or has sync disabled, so
 * onPause can only close rows that an earlier onResume saved. One shared instance comes from
 * getInstance.
 */
package com.alsavo.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.statistics.bean.DDBaseEventBean;
import com.alsavo.statistics.bean.DDLogSendStrategy;
import com.alsavo.statistics.db.DDStatisticsDb;
import com.alsavo.statistics.sp.DDLogSendStrategySharePreference;

/**
 * 统计入口
 * 
 */
public class StatisticAgent {
	public static final int APPLICATION = 0;// 全局
	public static final int MODULE = 1;// 模块
	public static final int DETAIL = 2;// 详情
	
	public static final String TASK_STATISTIC_START = "TASK_STATISTIC_START";
	public static final String TASK_STATISTIC_END = "TASK_STATISTIC_END";

	private static final String TAG = "DDStatistic";

	private DDBaseEventBean appInfo = new DDBaseEventBean();

	private static StatisticAgent instance = null;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static StatisticAgent getInstance() {
		if (null == instance) {
			synchronized (StatisticAgent.class) {
				if (null == instance) {
					instance = new StatisticAgent();
				}
			}
		}
		return instance;
	}

	public void onResume(final Context context, String eventName, String targetid) {
		if (null == context || TextUtils.isEmpty(targetid)) {
			return;
		}

		// The strategy is reread on every call, so turning sync off takes effect on the next
		// event.
		DDLogSendStrategy strategy = DDLogSendStrategySharePreference.getSp().getObject("strategy", DDLogSendStrategy.class);
		if (null == strategy || !strategy.getSync_enabled()) {
			Log.i("StatisticAgent", "onResume-策略空->" + targetid);
			return;
		}

		Log.i("StatisticAgent", "onResume-->" + targetid);

		// Each call builds a fresh local bean rather than reusing the field.
		DDBaseEventBean appInfo = new DDBaseEventBean();
		appInfo.setTargetid(targetid);
		appInfo.setStarttime();
		appInfo.setEventName(eventName);
		appInfo.setDevice_id(DDSystemUtils.getDeviceId(context));
		appInfo.setApp_id(DDConfig.getGUID());
		appInfo.setApp_version_code(DDSystemUtils.getAppVersionCode());
		appInfo.setApp_version_name(DDSystemUtils.getAppVersionNumber());

		// TODO 地址信息
		appInfo.setCountry(0);
		// Country, province and city are always stored as 0.
		appInfo.setProvince(0);
		appInfo.setCity(0);

		// Preview builds record fixed debug labels instead of the release version constants.
		if (!DDApplication.isPreview()) {
			// 发布
			appInfo.setDd_version_code(DDConstants.ALSAVO_APPCODE_RELEASE_VERSION_CODE);
			appInfo.setDd_version_name(DDConstants.ALSAVO_APPCODE_RELEASE_VERSION_NAME);
		} else {
			// 调试
			appInfo.setDd_version_code("debug_code");
			appInfo.setDd_version_name("debug_name");
		}

		DDSettingSharePreference sf = DDSettingSharePreference.getSp();
		// Missing coordinates are stored as "0".
		appInfo.setLatitude(TextUtils.isEmpty(sf.getLocLat()) ? "0" : sf.getLocLat());
		appInfo.setLongitude(TextUtils.isEmpty(sf.getLocLon()) ? "0" : sf.getLocLon());
		appInfo.setUser_id(DDMemberManager.getMemberId());
		appInfo.setStatus(0);
		appInfo.setUploaded(0);

		DDStatisticsDb.getInstance(context).save(appInfo);
	}

	public void onPause(final Context context, String eventName, String targetid) {
		if (null == context || TextUtils.isEmpty(targetid)) {
			return;
		}
		DDLogSendStrategy strategy = DDLogSendStrategySharePreference.getSp().getObject("strategy", DDLogSendStrategy.class);
		if (null == strategy || !strategy.getSync_enabled()) {
			Log.e("StatisticAgent", "onPause-策略空->" + targetid);
			return;
		}

		Log.i("StatisticAgent", "onPause-->" + targetid);
		// With no saved row for targetid the pause records nothing.
		DDBaseEventBean appInfo = DDStatisticsDb.getInstance(context).queryAppInfo(targetid);
		if (null == appInfo) {
			return;
		}
		appInfo.setEndtime();
		appInfo.setDuration_time();
		appInfo.setEventName(eventName);
		appInfo.setStatus(1);

		// Overwrites the saved row, including replacing its event name with the one passed to
		// onPause.
		DDStatisticsDb.getInstance(context).update(appInfo);

	}
}

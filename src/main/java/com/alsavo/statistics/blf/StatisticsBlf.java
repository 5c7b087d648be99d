/*
 * Sends device details and batches of locally stored statistics events to the statistics API as
 * JSON, and controls a repeating ScheduleService task. sendDeviceInfo2Server posts the device
 * data. Its response carries a DDLogSendStrategy, which is saved to shared preferences and then
 * starts or cancels the task. sendLog2Server reads that saved strategy to size a batch of unsent
 * rows from DDStatisticsDb. It marks the rows as uploaded only after the server answers. Without a
 * saved strategy, sendLog2Server cancels the task, so a strategy must have been stored first.
 */
package com.alsavo.statistics.blf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.RequestCallBack;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.statistics.bean.DDBaseEventBean;
import com.alsavo.statistics.bean.DDDeviceBean;
import com.alsavo.statistics.bean.DDLogSendStrategy;
import com.alsavo.statistics.db.DDStatisticsDb;
import com.alsavo.statistics.service.ScheduleService;
import com.alsavo.statistics.service.ScheduleTask;
import com.alsavo.statistics.sp.DDLogSendStrategySharePreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsBlf {
	/**
	 * Path segments added to the configured statistics API base: device registration here, event
	 * logs below.
	 */
	private static final String DEVICE_PATH = "data/device/";

	private static final String LOG_PATH = "data/log/";

	private Context mContext;

	public StatisticsBlf(Context context) {
		this.mContext = context;
	}

	public void sendLog2Server() {
		Log.i("FLJ", "提交统计信息到服务器开始");
		DDLogSendStrategy strategy = DDLogSendStrategySharePreference.getSp().getObject("strategy", DDLogSendStrategy.class);
		if (strategy != null) {
			// The list is final because the anonymous callback marks exactly these rows as
			// uploaded once the POST succeeds. Offset 0 always takes the first unsent rows. On
			// error nothing is updated, so the same rows are still uploaded = 0 on the next run.
			final List<DDBaseEventBean> infolist = DDStatisticsDb.getInstance(mContext).queryByStrategy(0, strategy.getSync_page_count() * strategy.getSync_page_data_count());
			if (infolist != null && infolist.size() > 0) {
				// 本地有上传日志，去服务器上传日志
				DDUrlBuilder builder = new DDUrlBuilder(DDConfig.getStatisticsApi());
				builder.add(LOG_PATH);
				JSONArray jsonarray = getRequestJSONArray(infolist);
				DDHttp.POST(builder.toString(), null, jsonarray, new RequestCallBack.OnRequestListener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("StatisticsBlf", "统计save to server result:" + response.toString());
						DDStatisticsDb.getInstance(mContext).updateList(infolist);
					}

					@Override
					public void onError(NetCode code) {
						Log.d("StatisticsBlf", "统计save to server onError->NetCode.code:" + code.code + ",NetCode.message:" + code.msg);
					}
				});
			} else {
				Log.e("StatisticsBlf", "没有未上传的数据则取消重复计划任务");
				Intent intent = new Intent(mContext, ScheduleService.class);
				// Uses the same ScheduleService intent and the 0 argument that startScheduleTask
				// receives in sendDeviceInfo2Server.
				new ScheduleTask(mContext).cancelShedule(intent, 0);
			}
		} else {
			Log.e("StatisticsBlf", "没有上传策略或者上传次数用尽，取消计划任务");
			Intent intent = new Intent(mContext, ScheduleService.class);
			new ScheduleTask(mContext).cancelShedule(intent, 0);
		}
	}

	/**
	 * 上传device数据
	 */
	public void sendDeviceInfo2Server() {
		Log.i("FLJ", "提交设备信息到服务器开始");
		DDDeviceBean devicebean = new DDDeviceBean();
		// The same "1" is written as device_type on every event in getRequestJSONArray.
		devicebean.setDevice_type("1");
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		devicebean.setDensity(dm.density + "");
		devicebean.setIdentifier(DDSystemUtils.getDeviceId(mContext));
		devicebean.setNetwork(DDSystemUtils.getNetType());
		devicebean.setScreen(dm.widthPixels + "x" + dm.heightPixels);
		devicebean.setSystem(DDSystemUtils.getSystem());
		String devicedata = getDeviceInfo(devicebean);
		// getDeviceInfo returns null when JSON building fails, and then no request is sent.
		if (!TextUtils.isEmpty(devicedata)) {
			DDUrlBuilder builder = new DDUrlBuilder(DDConfig.getStatisticsApi());
			builder.add(DEVICE_PATH);
			DDHttp.POST(builder.toString(), null, devicedata, new RequestCallBack.OnRequestListener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Log.i("StatisticsBlf", "设备save to server result:" + response.toString());
					// 根据返回response中的结果，开启定时任务
					JSONObject result;
					try {
						// getJSONObject throws when "result" is missing, and any missing int key
						// below also throws. The catch then skips saving and scheduling, so the
						// previously stored strategy stays in effect.
						result = response.getJSONObject("result");
						if (result != null) {
							DDLogSendStrategy mDDLogSendStrategy = new DDLogSendStrategy();
							mDDLogSendStrategy.setSync_delay_time(result.getInt("sync_delay_time"));
							mDDLogSendStrategy.setSync_page_count(result.getInt("sync_page_count"));
							mDDLogSendStrategy.setSync_page_data_count(result.getInt("sync_page_data_count"));
							mDDLogSendStrategy.setSync_task_cycle_time(result.getInt("sync_task_cycle_time"));
							// Only the integer 1 turns a flag on; any other number gives false.
							mDDLogSendStrategy.setSync_enabled(result.getInt("sync_enabled") == 1);
							mDDLogSendStrategy.setTrack_enabled(result.getInt("track_enabled") == 1);
							// The strategy is saved before scheduling so that a task run
							// afterwards finds the new batch sizes. sync_enabled is stored but
							// does not affect scheduling here; only track_enabled does.
							DDLogSendStrategySharePreference.getSp().saveObject("strategy", mDDLogSendStrategy);
							if (mDDLogSendStrategy.getTrack_enabled()) {
								// 发送上传日志的定时任务
								Log.e("StatisticsBlf", "开启上传日志");
								Intent intent = new Intent(mContext, ScheduleService.class);
								// The delay and cycle come straight from the server values just
								// parsed.
								new ScheduleTask(mContext).startScheduleTask(intent, 0, null, mDDLogSendStrategy.getSync_delay_time(), mDDLogSendStrategy.getSync_task_cycle_time());
							} else {
								Log.e("StatisticsBlf", "日志收集开关关闭，取消计划任务");
								Intent intent = new Intent(mContext, ScheduleService.class);
								new ScheduleTask(mContext).cancelShedule(intent, 0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(NetCode code) {
					Log.i("StatisticsBlf", "设备save to server onError->NetCode.code:" + code.code + ",NetCode.message:" + code.msg);
				}
			});
		}

	}

	/**
	 * 解析device数据
	 * 
	 * @param deviceBean
	 *            设备对象
	 * @return 设备数据转为json格式
	 */
	public String getDeviceInfo(DDDeviceBean deviceBean) {
		JSONObject data;
		String deviceData = null;
		try {
			data = new JSONObject();
			data.put("identifier", deviceBean.getIdentifier());
			data.put("device_type", deviceBean.getDevice_type());
			data.put("system", deviceBean.getSystem());
			data.put("screen", deviceBean.getScreen());
			data.put("density", deviceBean.getDensity());
			data.put("network", deviceBean.getNetwork());
			Log.i("StatisticsBlf", "device data-->" + data.toString());
			deviceData = data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null only if a JSONException occurred; otherwise it is the serialized object with six
		// keys.
		return deviceData;
	}

	/**
	 * 生成提交到服务器的jsonarray
	 * 
	 * @param infolist
	 *            需要上传的日志的list
	 * @return 提交到服务器的jsonarray
	 */
	public JSONArray getRequestJSONArray(List<DDBaseEventBean> infolist) {
		JSONArray array = null;
		try {
			array = new JSONArray();
			// A null or empty list yields an empty array, not null. Null is returned only after a
			// JSONException.
			if (infolist != null && infolist.size() > 0) {
				for (DDBaseEventBean statiticbean : infolist) {
					JSONObject data = new JSONObject();
					data.put("device_id", statiticbean.getDevice_id());
					data.put("app_id", statiticbean.getApp_id());
					data.put("app_version_name", statiticbean.getApp_version_name());
					data.put("app_version_code", statiticbean.getApp_version_code());

					data.put("event", statiticbean.getEventName());
					data.put("event_time", statiticbean.getStarttime());
					// An empty or null user id is sent as "".
					data.put("user_id", TextUtils.isEmpty(statiticbean.getUser_id()) ? "" : statiticbean.getUser_id());// 用户id
					// Empty coordinates become 0. For example, longitude "" and latitude "31.2"
					// send 0.0 and 31.2 as numbers, not strings.
					double longitude = TextUtils.isEmpty(statiticbean.getLongitude()) ? 0 : Double.parseDouble(statiticbean.getLongitude());
					double latitude = TextUtils.isEmpty(statiticbean.getLatitude()) ? 0 : Double.parseDouble(statiticbean.getLatitude());
					data.put("longitude", longitude);
					data.put("latitude", latitude);
					data.put("country", statiticbean.getCountry());
					data.put("province", statiticbean.getProvince());
					data.put("city", statiticbean.getCity());
					data.put("device_type", "1");
					data.put("sdk_version_name", statiticbean.getDd_version_name());
					data.put("sdk_version_code", statiticbean.getDd_version_code());
					data.put("event_params", statiticbean.getParams());
					array.put(data);
				}
			}
			Log.d("StatisticsBlf", "log array-->" + array);
		} catch (JSONException e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}
}

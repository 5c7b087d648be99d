/*
 * Sends status broadcasts through the application context and builds the presence messages the
 * device sends to the preview channel. Config refreshing, loaded and failed broadcasts carry the
 * matching Chinese status text under the "message" extra, while the preview-start broadcast
 * carries the push message itself and is limited to the app's own package. The link-status
 * notifiers have empty bodies. The upline, downline and online messages share one JSON layout that
 * differs only in the action.
 */
package com.alsavo.manager.preview.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.manager.preview.common.PreviewPushMessage;
import com.alsavo.manager.preview.context.PreviewContext;

import java.util.HashMap;
import java.util.Map;

public class PreviewNotifyUtil {
	
	public static final String LINK_NORMAL = "连接状态：正常";
	public static final String LINK_DISCONNECT = "连接中断或失败";
	
	public static final String CONFIG_REFRESHING = "正在更新配置...";
	public static final String CONFIG_LOAD_FINISH = "资源同步完成";
	public static final String CONFIG_RES_FAIL = "资源获取失败，请重试";

	/**
	 * Unlike startPreviewBroadcast, no package is set on this intent, so it is delivered to any
	 * matching receiver rather than only the app's own.
	 */
	private static void sendStatusBroadcast(String action, String msg) {
		Intent intent = new Intent(action);
		intent.putExtra("message", msg);
		DDApplication.getApp().sendBroadcast(intent);
	}

	public static void notifyConfigRefreshing() {
		sendStatusBroadcast("config_loading", CONFIG_REFRESHING);
	}

	public static void notifyConfigLoaded() {
		sendStatusBroadcast("config_load_succ", CONFIG_LOAD_FINISH);
	}

	/**
	 * 提示资源获取失败
	 */
	public static void notifyConfigResFail() {
		sendStatusBroadcast("config_load_fail", CONFIG_RES_FAIL);
	}

	/**
	 * 发送开始预览广播
	 */
	public static void startPreviewBroadcast(PreviewPushMessage message) {
		Intent intent = new Intent("preview_start");
		intent.setPackage(DDApplication.getApp().getPackageName());
		intent.putExtra("message", message);
		DDApplication.getApp().sendBroadcast(intent);
	}

	/**
	 * 通知连接正常
	 */
	public static void notifyLinkNormal() {
	}

	/**
	 * 通知连接失败
	 */
	public static void notifyLinkDisconnect() {
	}
	
	/**
	 * 创建上线消息
	 */
	public static String uplineMsg() {
		return parseStatusToJson("upline");
	}
	
	/**
	 * 创建下线消息
	 */
	public static String downlineMsg() {
		return parseStatusToJson("downline");

	}

	/**
	 * 创建在线消息
	 */
	public static String onlineMsg() {
		return parseStatusToJson("online");
	}
	
	/**
	 * 解析状态、包装为json
	 */
	private static String parseStatusToJson(String status) {
		// Returns null when either the device id or the GUID is empty, so callers of the upline,
		// downline and online builders must handle null. Otherwise the result has the shape
		// {"message":{"action":status,"channel":guid,"data":{"target":"web","client":"android-"+brand,"identity":deviceId}}}.
		String deviceId = PreviewContext.getDeiceId();
		String guid = PreviewContext.getGUID();
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(guid)) {
			return null;
		}

		Map<String, Object> map = new HashMap<>();
		Map<String, Object> messageMap = new HashMap<>();
		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("target", "web");
		dataMap.put("client", "android-" + DDSystemUtils.getBrand());
		dataMap.put("identity", deviceId);
		messageMap.put("action", status);
		messageMap.put("channel", guid);
		messageMap.put("data", dataMap);
		map.put("message", messageMap);
		return DDJsonUtils.toJson(map);
	}
}

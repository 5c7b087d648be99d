/*
 * Connects the preview push channel. initPush registers a broadcast receiver once per application,
 * then connects through MqttManager with retries. pushStart then subscribes to the topic and tells
 * the listener the outcome. initCount is shared by the connect and subscribe retries and reset on
 * each success, and isServiceConnect requires both isInitSucc and a live connection.
 */
package com.alsavo.manager.preview.utils;

import android.content.Context;
import android.content.IntentFilter;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.manager.preview.common.PreviewBroadcastReceiver;

public class PreviewInitUtil {
	private static final int MAX_CONNECT_TRY = 5;
	public static final String TAG_PUSH_INIT = "push_init";
	public static final String TAG_CONFIG_LOADING = "config_loading";
	private static int initCount = 0;
	private static boolean isInitSucc;
	/** The application the push receiver is registered with. */
	private static Context receiverApp;

	public static void initPush() {
		initPush(null);
	}

	/**
	 * Connects as initPush() does; once connected, pushStart registers the channel and the
	 * listener hears the outcome (the older menu screen waits on it).
	 */
	public static void initPush(final OnInitListener initListener) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("preview_push");
		filter.addAction("preview_start");
		filter.addAction("rainbow_timeout");
		//注册广播接受者java代码实现
		// One receiver for the app: another one at each call would handle each push once more.
		if (receiverApp != DDApplication.getApp()) {
			receiverApp = DDApplication.getApp();
			receiverApp.registerReceiver(new PreviewBroadcastReceiver(), filter);
		}
		// When already connected, the call only subscribes, and only when a listener was given;
		// without a listener, initPush just connects.
		if (isServiceConnect()) {
			if (initListener != null) pushStart(initListener);
			return;
		}
		MqttManager.get().initConnect(new MqttManager.OnInitCallback() {
			@Override
			public void onConnect(boolean isSuccess, String msg) {
				if (isSuccess) {
					initCount = 0;
					isInitSucc = true;
					if (initListener != null) pushStart(initListener);
				} else {
					initCount++;
					// Up to MAX_CONNECT_TRY attempts: the fifth failure brings initCount to 5,
					// which stops the retries and reports a connection failure.
					if (initCount < MAX_CONNECT_TRY) {
						initPush(initListener);
					} else {
						isInitSucc = false;
						if (initListener != null) initListener.onInit(false, "服务连接失败");
					}
				}
			}
		});
	}

	/**
	 * 向服务器推送频道注册,以获取推送
	 *
	 * @param initListener
	 */
	public static void pushStart(final OnInitListener initListener) {
		if (!PreviewInitUtil.isServiceConnect()) {
			initListener.onInit(false, "服务连接失败");
			return;
		}
		MqttManager.get().subscribeToTopic(new MqttManager.OnSubscribe() {
			@Override
			public void onSubscribe(boolean isSuccess, String message) {
				if (isSuccess) {
					initCount = 0;
					initListener.onInit(true, "");
				} else {
					initCount++;
					// Failed subscriptions retry until initCount reaches MAX_CONNECT_TRY; a
					// success resets it to 0.
					if (initCount < MAX_CONNECT_TRY) {
						pushStart(initListener);
					} else {
						if (initListener == null) {
							return;
						}
						initListener.onInit(false, "频道订阅失败");
					}
				}
			}
		});
	}

	/**
	 * 向服务器关闭接收推送
	 *
	 */
	public static void pushStop() {
		if (!PreviewInitUtil.isServiceConnect()) {
			return;
		}
		MqttManager.get().unSubscribe();
	}

	/**
	 * @return 服务是否已连接.
	 */
	public static boolean isServiceConnect() {
		return (isInitSucc && MqttManager.get().isConnected());
	}

	public static void stopPushService() {
		// Cancels HTTP requests tagged for config loading and push init, resets the retry count
		// and disconnects; isServiceConnect then depends on MqttManager reporting that it is not
		// connected.
		DDHttp.cancel(PreviewInitUtil.TAG_CONFIG_LOADING);
		DDHttp.cancel(PreviewInitUtil.TAG_PUSH_INIT);
		initCount = 0;
		MqttManager.get().disconnect();
	}

	public interface OnInitListener {
		void onInit(boolean isSuccess, String errorMsg);
	}
}

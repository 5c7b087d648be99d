/*
 * Shows the preview tool's connection and sync status as one ongoing system notification, and
 * builds the status JSON sent over the push channel. Each notify method passes a fixed message to
 * sendNotification, together with a flag that decides whether tapping sends the preview_menu
 * broadcast. All of them use notification id 100, so each call replaces the previous status and
 * clearNotification removes it. The upline, downline and online builders read the push identity
 * and app info from UserSharedPreference and return null until both are present.
 */
package com.zenbefen.android.preview.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alsavo.app.R;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppinfoBean;
import com.zenbefen.android.main.util.Constants;
import com.zenbefen.android.preview.common.PreviewPushMessage;

import java.util.HashMap;

public class PreviewNotifyUtil {

    /**
     * These texts are used as notification bodies. CONFIG_RES_FAIL is also passed as the data of
     * failed load callbacks by the message handlers.
     */
    public static final String LINK_NORMAL = "连接状态：正常";
    public static final String LINK_DISCONNECT = "连接中断或失败";
    public static final String CONFIG_REFRESHING = "正在更新配置...";
    public static final String CONFIG_LOAD_FINISH = "资源同步完成";
    public static final String CONFIG_RES_FAIL = "资源获取失败，请重试";
    public static final String CONFIG_RES_LOADING = "正在下载资源...";

    /**
     * 通知连接状态正常
     */
    public static void notifyLinkNormal() {
        sendNotification(LINK_NORMAL, true);
    }

    /**
     * 通知连接状态中断，请重试
     */
    public static void notifyLinkDisconnect() {
        sendNotification(LINK_DISCONNECT, false);
    }

    /**
     * 通知正在更新配置文件
     */
    public static void notifyConfigRefreshing() {
        sendNotification(CONFIG_REFRESHING, false);
    }

    /**
     * 通知配置文件更新完成
     */
    public static void notifyConfigLoaded() {
        sendNotification(CONFIG_LOAD_FINISH, true);
    }

    /**
     * 通知配置文件资源获取失败
     */
    public static void notifyConfigResFail() {
        sendNotification(CONFIG_RES_FAIL, false);
    }

    /**
     * 通知工具正在下载资源
     */
    public static void notifyConfigResLoading() {
        sendNotification(CONFIG_RES_LOADING, false);
    }

    /***
     * 发送通知
     */
    public static void sendNotification(String msg, boolean isOK) {
        // isOK decides only whether a tap action is attached; with false the notification has no
        // content intent.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(DDUIApplication.getApp())
                        .setSmallIcon(R.drawable.preview_24)
                        .setContentTitle("预览助手")
                        .setContentText(msg);
        mBuilder.setTicker(msg);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setOngoing(true);// 用户无法滑动移除
        Notification notification = mBuilder.build();
        if (isOK) {
            // Tapping a success-state notification sends the preview_menu broadcast through a
            // PendingIntent with request code 0.
            Intent resultIntent = new Intent("preview_menu");
            notification.contentIntent = PendingIntent.getBroadcast(DDUIApplication.getApp(), 0, resultIntent, 0);
        }

        //设置通知不可清除且持续进行
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        NotificationManager mNotifyMgr = (NotificationManager) DDUIApplication.getApp()
                .getSystemService("notification");
        // The fixed id 100 makes every status replace the previous one instead of stacking;
        // clearNotification cancels the same id.
        mNotifyMgr.notify(100, notification);// 发出通知
    }

    /**
     * 清除前一个状态
     */
    public static void clearNotification() {
        // Failures while cancelling are only logged, so callers can clear without handling errors.
        try {
            NotificationManager mNotifyMgr = (NotificationManager) DDUIApplication.getApp()
                    .getSystemService("notification");
            mNotifyMgr.cancel(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startPreviewBroadcast(PreviewPushMessage msg) {
        Intent intent = new Intent("preview_start");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(DDUIApplication.getUIApp().getPackageName());
        intent.putExtra("message", msg);
        DDUIApplication.getUIApp().sendBroadcast(intent);
    }

    /**
     * 发送服务器状态消息，用于手机在线状态的切换
     */
    public static String uplineMsg() {
        return parseStatusToJson("upline");
    }

    public static String downlineMsg() {
        return parseStatusToJson("downline");
    }

    public static String onlineMsg() {
        return parseStatusToJson("online");
    }

    private static String parseStatusToJson(String status) {
        // Builds {message: {action: status, channel: app guid, data: {target: web, client,
        // identity}}}. Without a push identity or app info it returns null, which
        // sendStatusMessage and disconnect treat as nothing to send.
        String identity = UserSharedPreference.getSp().getPushId();
        AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
        String msgJson = null;
        if (!TextUtils.isEmpty(identity) && app != null) {
            HashMap<String, Object> msg = new HashMap<>();
            HashMap<String, Object> content = new HashMap<>();
            HashMap<String, String> data = new HashMap<>();
            data.put("target", "web");
            data.put("client", Constants.CLIENT_TYPE + "-" + DDSystemUtils.getBrand());
            data.put("identity", identity);

            content.put("action", status);
            content.put("channel", app.guid);
            content.put("data", data);

            msg.put("message", content);
            msgJson = DDJsonUtils.toJson(msg);
        }
        return msgJson;
    }
}

/*
 * Checks how push broadcasts are handled: a JSON payload in the com.avos.avoscloud.Data extra
 * becomes notification 100. The notification's text is the alert, and tapping it opens WebActivity
 * with the url from the data. Turning the push-notify setting off stops the notification. An alert
 * with no data still posts its notification.
 */
package com.alsavo.manager.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alsavo.manager.main.push.DataPushReceiver;
import com.alsavo.manager.main.ui.WebActivity;
import com.zenbefen.android.main.SettingSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ManagerAppTest {
    /**
     * Builds a push with an openurl operator whose value is the given url. The url is pasted into
     * the JSON as it is, so it must not contain quotes or backslashes.
     */
    private static Intent push(String url) {
        return new Intent("com.alsavo.push.action").putExtra("com.avos.avoscloud.Data",
                "{\"alert\":\"新版本已发布\",\"data\":{\"operator\":\"openurl\",\"value\":\"" + url + "\"}}");
    }

    @Test
    public void pushShowsANotificationThatOpensItsUrlUnlessSwitchedOff() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // setPackage makes the broadcast explicit to this app. Idling the main looper then
        // delivers it before notification 100 is read.
        app.sendBroadcast(push("http://news.example/1").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf(nm).getNotification(100);
        assertEquals("新版本已发布", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://news.example/1", open.getStringExtra("url"));

        // Cancelling all notifications first means the null check below passes only if the second
        // push posts nothing. That push goes straight to onReceive rather than through a
        // broadcast.
        nm.cancelAll();
        SettingSharedPreference.getSp().setPushIsNotify(false);
        new DataPushReceiver().onReceive(app, push("http://news.example/2"));
        assertNull(shadowOf(nm).getNotification(100));
    }

    /** A push with its alert alone (no data) still shows its notification. */
    @Test
    public void pushWithoutDataShowsItsAlert() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent("com.alsavo.push.action").putExtra("com.avos.avoscloud.Data", "{\"alert\":\"系统维护通知\"}")
                .setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("系统维护通知", shadowOf(shadowOf(nm).getNotification(100)).getContentText().toString());
    }
}

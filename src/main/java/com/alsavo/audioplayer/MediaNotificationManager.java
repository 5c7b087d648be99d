/*
 * Builds and updates the media-style notification for AudioPlayService and turns taps on its
 * buttons into service calls. The constructor creates one broadcast PendingIntent per action, with
 * delivery limited to the app's package. startNotification posts the notification, registers this
 * object as a receiver for those actions and puts the service in the foreground; stopNotification
 * undoes all three. mStarted ties these steps together, and updateStatus rebuilds the notification
 * only while it is set. Each build reads the service's play state, position, title and
 * description, so those must be available when it runs.
 */
package com.alsavo.audioplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * 通知栏控制器，显示通知栏，处理与通知栏的交互
 *
 */
public class MediaNotificationManager extends BroadcastReceiver {
    private static final String TAG = "MediaNotificationManager";
    /**
     * All PendingIntents share this request code. They remain distinct because their Intent
     * actions differ.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * One id for foreground start, update and cancel, so they all act on the same notification.
     */
    private static final int NOTIFICATION_ID = 412;

    public static final String ACTION_PAUSE = "com.alsavo.audioplayer.pause";
    public static final String ACTION_PLAY = "com.alsavo.audioplayer.play";
    public static final String ACTION_PREV = "com.alsavo.audioplayer.prev";
    public static final String ACTION_NEXT = "com.alsavo.audioplayer.next";
    public static final String ACTION_QUIT = "com.alsavo.audioplayer.quit";

    /**
     * Key for the Activity class passed in the bind intent; AudioPlayService.onBind reads it.
     */
    public static final String EXTRA_DEST_ACTIVITY = "DEST_ACTIVITY";

    private final AudioPlayService mService;
    private final NotificationManagerCompat mNotificationManager;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;
    private final PendingIntent mQuitIntent;

    private final int mNotificationColor;
    private Class<?> mDestActivity;
    /**
     * Set by startNotification and cleared by stopNotification. It gates updateStatus and prevents
     * registering the receiver twice.
     */
    private boolean mStarted = false;

    /**
     * Constructor.
     *
     * @param service the audio service the notification controls
     */
    public MediaNotificationManager(AudioPlayService service) {
        mService = service;
        mNotificationColor = mService.getResources().getColor(android.R.color.background_dark);
        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mService.getPackageName();
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same action, and
        // setPackage limits delivery to receivers in this app's package.
        mPauseIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PREV).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mQuitIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_QUIT).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

        // Cancel all notifications to handle the case where the Service was killed and
        // restarted by the system.
        mNotificationManager.cancelAll();
    }

    /**
     * Posts the notification, registers for its actions and moves the service
     * to the foreground.
     */
    public void startNotification() {
        // A second call while started does nothing, so the receiver is registered only once per
        // start.
        if (!mStarted) {
            Notification notification = createNotification();
            if (notification != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_NEXT);
                intentFilter.addAction(ACTION_PAUSE);
                intentFilter.addAction(ACTION_PLAY);
                intentFilter.addAction(ACTION_PREV);
                intentFilter.addAction(ACTION_QUIT);
                mService.registerReceiver(this, intentFilter);
                // startForeground both posts the notification under NOTIFICATION_ID and makes the
                // service a foreground service.
                mService.startForeground(NOTIFICATION_ID, notification);
                mStarted = true;
            }
        }
    }

    /**
     * Removes the notification, unregisters the receiver and takes the service
     * out of the foreground. Does nothing if the notification was not started.
     */
    public void stopNotification() {
        if (mStarted) {
            // mStarted is cleared first, so the state reads stopped even if a call below fails.
            mStarted = false;
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the exception is ignored.
            try {
                mNotificationManager.cancel(NOTIFICATION_ID);
                mService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
            }
            mService.stopForeground(true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Play maps to resume, which replays the stored model. Quit only removes the notification
        // and does not pause playback. The previous action matches no branch and is ignored.
        final String action = intent.getAction();
        if (TextUtils.equals(action, ACTION_PAUSE)) {
            mService.pause();
        } else if (TextUtils.equals(action, ACTION_PLAY)) {
            mService.resume();
        } else if (TextUtils.equals(action, ACTION_NEXT)) {
            // skipping to the next track is not supported
        } else if (TextUtils.equals(action, ACTION_QUIT)) {
            stopNotification();
        }
    }

    /**
     * Rebuilds the whole notification and re-posts it under the same id, replacing the one shown.
     */
    public void updateStatus() {
        if (!mStarted) {
            return;
        }
        Notification notification = createNotification();
        if (notification != null) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 构造跳到目的地的intent
     *
     * @return intent that opens the destination activity
     */
    private PendingIntent createContentIntent() {
        // Needs a non-null mDestActivity, which createNotification checks before calling.
        // SINGLE_TOP reuses the Activity if it is already on top.
        Intent openUI = new Intent(mService, mDestActivity);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mService, REQUEST_CODE, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 创建通知栏
     *
     * @return the notification to show
     */
    private Notification createNotification() {
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mService);

        // index of the play/pause action shown in compact view
        int playPauseIndex;

        // Compact-view index of the play/pause button: 1 when a previous action is added before
        // it, else 0. With hasPrevious returning false it is 0.
        if (mService.hasPrevious()) {
            notificationBuilder.addAction(
                    R.drawable.sl_previous, "", mPreviousIntent);
            playPauseIndex = 1;
        } else {
            playPauseIndex = 0;
        }

        addPlayPauseAction(notificationBuilder);

        if (mService.hasNext()) {
            notificationBuilder.addAction(
                    R.drawable.sl_next, "", mNextIntent);
        }

        notificationBuilder
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(playPauseIndex))
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.dd_audio_heart_selected_2x)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setUsesChronometer(true)
                .setContentTitle(mService.getTitle())
                .setContentText(mService.getDesc())
                .setLargeIcon(BitmapFactory.decodeResource(mService.getResources(),
                        R.drawable.dd_audio_cd_2x));

        if (mDestActivity != null) {
            notificationBuilder.setContentIntent(createContentIntent());
        }

        // Applied last, so its chronometer settings override the setUsesChronometer(true) above.
        setNotificationPlaybackState(notificationBuilder);

        return notificationBuilder.build();
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        if (mService.isPlaying()) {
            label = "";
            icon = R.drawable.sl_pause;
            intent = mPauseIntent;
        } else {
            label = "";
            icon = R.drawable.sl_play;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // Builds made inside startNotification run before mStarted is set, so they take this
        // branch: stopForeground runs just before startForeground, and the chronometer and ongoing
        // settings keep the builder values set above.
        if (!mStarted) {
            mService.stopForeground(true);
            return;
        }
        // For example, position 30000 ms at current time T gives when = T − 30000, so the
        // chronometer counts up from 0:30.
        if (mService.isPlaying() && mService.getPosition() >= 0) {
            builder
                    .setWhen(System.currentTimeMillis() - mService.getPosition())
                    .setShowWhen(true)
                    .setUsesChronometer(true);
        } else {
            builder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }
        // The notification is marked ongoing only while playing.
        builder.setOngoing(mService.isPlaying());
    }

    /**
     * Set on each bind; null leaves the notification without a content intent.
     */
    public void setDestActivity(Class<?> destActivity) {
        this.mDestActivity = destActivity;
    }


}

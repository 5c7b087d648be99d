/*
 * Shows a media-style notification for the audio service and turns its button taps back into
 * service calls. The constructor registers a callback with the service, so every play action the
 * service dispatches reaches onPlayActionChanged. Stop (3) or quit (6) tears the notification down
 * and unregisters the callback; any other action starts or refreshes it. Building a notification
 * is asynchronous because the large icon comes from Glide, so the finished notification goes to a
 * callback. That callback either enters the foreground and registers this receiver, or reposts an
 * update, with mStarting and mStarted tracking the two-stage start.
 */
package com.alsavo.videoplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alsavo.base.log.DDLog;

/**
 * 音频播放通知栏
 */

public class MediaNotificationManager extends BroadcastReceiver {

    /**
     * Broadcast actions carried by the notification buttons; onReceive matches on the same
     * strings, and startNotification registers for all five.
     */
    public static final String ACTION_PAUSE = "com.alsavo.audioplayer.pause";
    public static final String ACTION_PLAY = "com.alsavo.audioplayer.play";
    public static final String ACTION_PREV = "com.alsavo.audioplayer.prev";
    public static final String ACTION_NEXT = "com.alsavo.audioplayer.next";
    public static final String ACTION_STOP = "com.alsavo.audioplayer.stop";
    public static final String EXTRA_DEST_ACTIVITY = "DEST_ACTIVITY";

    private static final int NOTIFICATION_ID = 412;
    private static final int REQUEST_CODE = 100;
    private static final String TAG = "MediaNotificationManager";

    private final MediaPlayerService mService;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;
    private final PendingIntent mStopIntent;


    private final int mNotificationColor;
    private final NotificationManagerCompat mNotificationManager;
    /**
     * mStarted becomes true once the notification is shown or an update is requested. mStarting
     * marks a start whose bitmap load is still pending, and stopNotification clears it so a late
     * load result is dropped.
     */
    private boolean mStarted = false;
    private boolean mStarting = false;
    private Bitmap mNotificationBitmap;
    private Bitmap mDefaultBitmap;
    private String mIndexPicUrl;
    private Class<?> mDestActivity;
    private RemotePlayCallback mRemotePlayCallback;

    public MediaNotificationManager(MediaPlayerService service) {
        try {
            mDestActivity = Class.forName("com.alsavo.audiodetail.DDAudioDetailActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Built before mService is assigned, which works because the callback only runs after the
        // constructor registers it below.
        mRemotePlayCallback = new RemotePlayCallback.Stub() {
            @Override
            public void onPlayActionChanged(int playAction) throws RemoteException {
                DDLog.d(TAG, "play action >>> ", playAction);
                // 停止播放(3)或者退出播放(6)
                if (playAction == 3 || playAction == 6) {
                    stopNotification();
                    // Once removed, this manager gets no more actions. The service nulls its
                    // reference after stop or quit and builds a new manager on the next dispatch.
                    mService.removeRemotePlayCallback(mRemotePlayCallback);
                } else {
                    startNotification();
                }
            }
        };
        mService = service;
        mNotificationColor = ContextCompat.getColor(mService, android.R.color.background_dark);
        mNotificationManager = NotificationManagerCompat.from(mService);
        String pkg = mService.getPackageName();
        // All five share REQUEST_CODE but differ in action, so they are distinct PendingIntents.
        // FLAG_CANCEL_CURRENT replaces any earlier one with the same action, and setPackage limits
        // the broadcast to this app's package.
        mPauseIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PREV).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mStopIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_STOP).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Clears leftover notifications before registering. The service builds this manager just
        // before it walks its callback list, so the action being dispatched at that moment also
        // reaches this new manager. For example, the first start dispatches 1, this constructor
        // runs, and then onPlayActionChanged(1) calls startNotification.
        mNotificationManager.cancelAll();
        mService.addRemotePlayCallback(mRemotePlayCallback);
    }

    /**
     * 开始绘制通知栏
     */
    public void startNotification() {
        // The first call builds the notification and waits for the bitmap; later calls only
        // refresh it through updateStatus.
        if (!mStarted) {
            mStarting = true;
            createNotification(new OnCreateNotificationCallback() {
                @Override
                public void onCreateNotification(@NonNull Notification notification) {
                    // stopNotification may have run while the bitmap loaded; if so, nothing is
                    // registered or shown.
                    if (!mStarting)
                        return;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ACTION_NEXT);
                    filter.addAction(ACTION_PAUSE);
                    filter.addAction(ACTION_PLAY);
                    filter.addAction(ACTION_PREV);
                    filter.addAction(ACTION_STOP);
                    mService.registerReceiver(MediaNotificationManager.this, filter);
                    mService.startForeground(NOTIFICATION_ID, notification);
                    mStarted = true;
                }
            });
        } else {
            updateStatus();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ACTION_PAUSE))
            mService.pause();
        else if (TextUtils.equals(action, ACTION_PLAY)) {
            mService.start();
        } else if (TextUtils.equals(action, ACTION_NEXT)) {
            mService.playNext();
        } else if (TextUtils.equals(action, ACTION_PREV)) {
            mService.playPrev();
        } else if (TextUtils.equals(action, ACTION_STOP)) {
            mService.stopPlay();
        }
    }

    public void stopNotification() {
        // Clearing mStarting first cancels a start still waiting on its bitmap, even when mStarted
        // is false and the method returns early.
        mStarting = false;
        if (!mStarted)
            return;
        mStarted = false;
        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // swallowed so that stopForeground(true) still runs and removes the notification.
        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mService.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {

        }
        mService.stopForeground(true);
    }

    public void updateStatus() {
        // Marks the notification started without registering the receiver, then reposts it. The
        // service stays in the foreground only while playing; stopForeground(false) drops
        // foreground state but leaves the paused notification visible.
        mStarted = true;
        createNotification(new OnCreateNotificationCallback() {
            @Override
            public void onCreateNotification(@NonNull Notification notification) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
                if (mService.isPlaying()) {
                    mService.startForeground(NOTIFICATION_ID, notification);
                } else {
                    mService.stopForeground(false);
                }
            }
        });
    }

    private void createNotification(final OnCreateNotificationCallback onCreateNotificationCallback) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mService);
        // Index of the play/pause action among the added actions, used for the compact view. It is
        // 0 when no previous button is added and 1 when one is; for example, actions [previous,
        // play/pause, next] give 1.
        int playPauseButtonPosition = 0;
        // 判断当前是否存在上一个
        if (mService.hasPrevious()) {
            notificationBuilder.addAction(R.drawable.sl_previous, "", mPreviousIntent);
            playPauseButtonPosition = 1;
        }
        // 是否在播放下或者暂停
        addPlayPauseAction(notificationBuilder);
        // 是否有下一个
        if (mService.hasNext()) {
            notificationBuilder.addAction(R.drawable.sl_next, "", mNextIntent);
        }
        notificationBuilder
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(playPauseButtonPosition))
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.dd_audio_heart_selected_2x)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setUsesChronometer(false)
                .setContentIntent(createContentIntent())
                .setContentTitle(mService.getTitle())
                .setContentText(mService.getAuthor());
        // Runs before the bitmap loads, so during a first start mStarted is still false and this
        // takes its early-return branch.
        setNotificationPlaybackState(notificationBuilder);
        asyncLoadBitmap(onCreateNotificationCallback, notificationBuilder);
    }

    private void asyncLoadBitmap(final OnCreateNotificationCallback onCreateNotificationCallback, final NotificationCompat.Builder notificationBuilder) {
        // Remembers the requested URL; the service returns an empty string here when no media is
        // set.
        mIndexPicUrl = mService.getIndexPic();
        // 加载首页图
        Glide.with(mService).load(mIndexPicUrl).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Default artwork is decoded from resources on the first failure and reused
                // afterwards.
                ensureDefaultBitmap();
                notificationBuilder.setLargeIcon(mDefaultBitmap);
                Notification notification = notificationBuilder.build();
                onCreateNotificationCallback.onCreateNotification(notification);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A loaded bitmap is also kept in mNotificationBitmap.
                notificationBuilder.setLargeIcon(resource == null ? mDefaultBitmap : (mNotificationBitmap = resource));
                Notification notification = notificationBuilder.build();
                onCreateNotificationCallback.onCreateNotification(notification);
            }
        });
    }

    private void ensureDefaultBitmap() {
        if (mDefaultBitmap == null) {
            mDefaultBitmap = BitmapFactory.decodeResource(mService.getResources(), R.drawable.dd_audio_cd_2x);
        }
    }

    private interface OnCreateNotificationCallback {
        void onCreateNotification(@NonNull Notification notification);
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        // The button shows pause while the service reports playing and play otherwise. isPlaying
        // reflects the last dispatched action, not the player itself.
        if (mService.isPlaying()) {
            DDLog.d(TAG, "config pause");
            label = "";
            icon = R.drawable.notification_sl_pause;
            intent = mPauseIntent;
        } else {
            DDLog.d(TAG, "config start");
            label = "";
            icon = R.drawable.notification_sl_play;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * Creates an intent that happen when the notification's content is tapped turning the
     * music player
     */
    private PendingIntent createContentIntent() {
        // mDestActivity comes from the reflection lookup in the constructor unless setDestActivity
        // replaced it. SINGLE_TOP reuses an instance already on top instead of stacking another.
        Intent openUI = new Intent(mService, mDestActivity);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mService, REQUEST_CODE, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * set the notification state
     */
    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // Before the first start completes, foreground state is dropped and ongoing and
        // auto-cancel are left unset. After that, a playing notification is ongoing and not
        // auto-cancelled, and a paused one is the reverse.
        if (!mStarted) {
            mService.stopForeground(true);
            return;
        }
        builder.setShowWhen(false)
                .setUsesChronometer(false);
        builder.setAutoCancel(mService.isPlaying() ? false : true);
        builder.setOngoing(mService.isPlaying() ? true : false);
        DDLog.d(TAG, "on going >>>", mService.isPlaying());
    }

    public void setDestActivity(Class<?> destActivity) {
        mDestActivity = destActivity;
    }
}

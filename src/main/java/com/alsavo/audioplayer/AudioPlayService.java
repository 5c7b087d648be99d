/*
 * Bound Android service that owns the player and runs playback requests from AudioPlayController
 * and from notification actions. onCreate builds an IJKPlayback, a PlaybackManager around it and
 * the notification manager. play, pause, resume and seekTo forward to the PlaybackManager; if it
 * does not exist yet, they store a single OnServiceReadyCallback that onCreate runs.
 * PlaybackManager reports back through PlaybackServiceCallback. Playback start turns the bound
 * service into a started one, state updates refresh the notification and are relayed to the
 * controller's state callback, and playback stop arms a delayed self-stop.
 */
package com.alsavo.audioplayer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.session.PlaybackStateCompat;

import com.alsavo.audioplayer.model.BaseAudioModel;
import com.alsavo.audioplayer.playback.IJKPlayback;
import com.alsavo.audioplayer.playback.Playback;
import com.alsavo.audioplayer.playback.PlaybackManager;
import com.alsavo.base.log.DDLog;

import java.lang.ref.WeakReference;

/**
 * 音频播放service
 */
public class AudioPlayService extends Service implements PlaybackManager.PlaybackServiceCallback{

    private static final String TAG = "AudioPlayService";

    /**
     * An intent with ACTION_CMD and a CMD_NAME extra of CMD_PAUSE makes onStartCommand pause
     * playback.
     */
    public static final String ACTION_CMD = "com.alsavo.audioplayer.ACTION_CMD";
    public static final String CMD_NAME = "CMD_NAME";
    public static final String CMD_PAUSE = "CMD_PAUSE";

    /**
     * Milliseconds between a stop signal and the delayed-stop check.
     */
    private static final int STOP_DELAY = 300;

    private MediaNotificationManager mMediaNotificationManager;
    /**
     * Last model passed to play. resume replays it, and the notification takes its title and
     * description from it.
     */
    private BaseAudioModel mBaseAudioModel;
    private Playback mPlayback;
    private PlaybackManager mPlaybackManager;
    private final AudioPlayBinder mBinder = new AudioPlayBinder();
    /**
     * Posts the delayed stop checks. It holds the service only weakly, so a pending message does
     * not keep a destroyed service reachable.
     */
    private final DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);
    /**
     * Holds at most one deferred request; each new one replaces the previous.
     */
    private OnServiceReadyCallback mOnServiceReadyCallback;

    private static class DelayedStopHandler extends Handler {
        private final WeakReference<AudioPlayService> mWeakReference;

        private DelayedStopHandler(AudioPlayService service) {
            mWeakReference = new WeakReference<>(service);
        }

        /**
         * When the service is alive and has a playback object, the message is dropped whether or
         * not it is playing; otherwise the service stops itself.
         */
        @Override
        public void handleMessage(Message msg) {
            AudioPlayService service = mWeakReference.get();
            if (service != null && service.mPlaybackManager.getPlayback() != null) {
                if (service.mPlaybackManager.getPlayback().isPlaying()) {
                    return;
                }
                DDLog.d(TAG, "Ignoring delayed stop since the media player is in use.");
                return;
            }
            DDLog.d(TAG, "Stopping service with delay handler.");
            service.stopSelf();
        }
    }
    interface OnServiceReadyCallback{
        void onServiceReady();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DDLog.i(TAG, " create PlaybackManager");

        mPlayback = new IJKPlayback(this);
        mPlaybackManager = new PlaybackManager(this, mPlayback);
        mMediaNotificationManager = new MediaNotificationManager(this);

        // Runs a request stored by play, pause, resume or seekTo before the manager existed.
        if (mOnServiceReadyCallback != null){
            mOnServiceReadyCallback.onServiceReady();
        }
    }

    /**
     * A null intent is possible, because START_STICKY lets the system recreate the service with no
     * intent. Every start command, with or without an intent, re-arms the delayed stop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            String command = intent.getStringExtra(CMD_NAME);
            if (ACTION_CMD.equals(action)) {
                if (CMD_PAUSE.equals(command)) {
                    mPlaybackManager.handlePauseRequest();
                }
            }
        }

        // Reset the delay handler.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DDLog.i(TAG, "onBind");

        // The binding intent may carry the Activity class that the notification opens;
        // getSerializableExtra returns null when it is absent.
        Class destActivity = (Class) intent.getSerializableExtra(MediaNotificationManager.EXTRA_DEST_ACTIVITY);
        if (mMediaNotificationManager != null) {
            mMediaNotificationManager.setDestActivity(destActivity);
        }

        return mBinder;
    }

    public void play(BaseAudioModel audioModel) {
        // The model is stored first, so resume and the notification text use it even when the
        // request is deferred.
        mBaseAudioModel = audioModel;
        if (mPlaybackManager == null) {
            setOnServiceReadyCallback(new OnServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    mPlaybackManager.handlePlayRequest(mBaseAudioModel);
                }
            });
            return;
        }
        mPlaybackManager.handlePlayRequest(mBaseAudioModel);
    }

    private void setOnServiceReadyCallback(OnServiceReadyCallback onServiceReadyCallback) {
        mOnServiceReadyCallback = onServiceReadyCallback;
    }

    public void pause() {
        if (mPlaybackManager == null) {
            setOnServiceReadyCallback(new OnServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    mPlaybackManager.handlePauseRequest();
                }
            });
            return;
        }
        mPlaybackManager.handlePauseRequest();
    }

    public void resume() {
        // There is nothing to resume before play has set a model. Resuming issues a fresh play
        // request for the stored model.
        if (mBaseAudioModel == null) {
            return;
        }
        if (mPlaybackManager == null) {
            setOnServiceReadyCallback(new OnServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    mPlaybackManager.handlePlayRequest(mBaseAudioModel);
                }
            });
            return;
        }

        mPlaybackManager.handlePlayRequest(mBaseAudioModel);
    }

    public void seekTo(final int progress) {
        if (mPlaybackManager == null) {
            setOnServiceReadyCallback(new OnServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    mPlaybackManager.handleSeekToRequest(progress);
                }
            });
            return;
        }

        mPlaybackManager.handleSeekToRequest(progress);
    }

    @Override
    public void onDestroy() {
        // Removes the notification, stops playback and drops the manager. Pending delayed stops
        // are cleared so the handler cannot act on a destroyed service.
        super.onDestroy();
        DDLog.i(TAG, " service onDestroy ");
        if (mMediaNotificationManager != null) {
            mMediaNotificationManager.stopNotification();
            mMediaNotificationManager = null;
        }
        if (mPlayback != null) {
            mPlayback = null;
        }

        if (mPlaybackManager != null) {
            mPlaybackManager.handleStopRequest(null);
            mPlaybackManager = null;
        }
        if (mOnServiceReadyCallback != null){
            mOnServiceReadyCallback = null;
        }
        mDelayedStopHandler.removeCallbacksAndMessages(null);
    }

    /**
     * These getters dereference mPlaybackManager, and getTitle and getDesc dereference
     * mBaseAudioModel, without checks. Call them only after onCreate, and only after play for
     * title and description.
     */
    public boolean isPlaying() {
        return mPlaybackManager.getPlayback().isPlaying();
    }

    public boolean hasPlayRecord() {
        // True while playing or paused; the controller uses this to decide whether a current track
        // exists.
        return isPlaying() || mPlaybackManager.getPlayback().getState() == PlaybackStateCompat.STATE_PAUSED;
    }

    public String getTitle() {
        return mBaseAudioModel.getTitle();
    }

    public String getDesc(){
        return mBaseAudioModel.getDesc();
    }

    public long getPosition() {
        return mPlaybackManager.getPlayback().getCurrentStreamPosition();
    }

    public class AudioPlayBinder extends Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    @Override
    public void onPlaybackStart() {

        // Calling startService(Intent) keeps the service running after the bound client disconnects.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        // A started service outlives its bound clients; pending delayed stops are cancelled first
        // so they cannot end playback.
        startService(new Intent(getApplicationContext(), AudioPlayService.class));
    }

    @Override
    public void onNotificationRequired() {
        if (mMediaNotificationManager != null) {
            mMediaNotificationManager.startNotification();
        }
    }

    @Override
    public void onPlaybackStop() {
        // Reset the delayed stop handler, so after STOP_DELAY it will be executed again.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        // Removes the notification along with foreground status.
        stopForeground(true);
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat state) {
        // Only playing, paused and stopped refresh the notification; other states skip it.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING ||
                state.getState() == PlaybackStateCompat.STATE_PAUSED
                || state.getState() == PlaybackStateCompat.STATE_STOPPED) {
            if (mMediaNotificationManager != null) {
                mMediaNotificationManager.updateStatus();
            }
        }

        // Every state is passed to the controller, whose fallback callback caches it when no
        // listener is registered.
        if (AudioPlayController.getInstance().getStateCallback() != null) {
            AudioPlayController.getInstance().getStateCallback().onPlayStateChanged(state);
        }

    }

    @Override public void onGetDuration(int duration) {
        // Same relay for the track duration.
        if (AudioPlayController.getInstance().getStateCallback() != null) {
            AudioPlayController.getInstance().getStateCallback().onGetDuration(duration);
        }
    }

    /**
     * There is no queue, so both report false and the notification shows neither a previous nor a
     * next action.
     */
    public boolean hasNext() {
        return false;
    }

    public boolean hasPrevious() {
        return false;
    }
}

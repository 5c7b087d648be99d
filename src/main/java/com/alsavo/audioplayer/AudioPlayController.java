/*
 * Singleton client that binds to AudioPlayService and forwards playback commands to it. connect
 * binds with the application context. Until onServiceConnected hands back the service instance,
 * play(index) parks its request in a ConnectedCallback that runs once binding completes, while
 * pause, resume and seek are dropped. The service reports state and duration through
 * getStateCallback. With no registered Callback it gets a fallback that caches the latest values,
 * and registerCallback replays those values to the new listener. quitPlayer unbinds, stops the
 * service and clears the cached list and state.
 */
package com.alsavo.audioplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;

import com.alsavo.audioplayer.model.BaseAudioModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放接口
 */
public final class AudioPlayController {

    /**
     * Application context taken in connect and used again by quitPlayer to unbind and stop the
     * service.
     */
    private Context mContext;
    /**
     * Set in onServiceConnected and cleared on disconnect or quitPlayer; the forwarding methods
     * check it for null first.
     */
    private AudioPlayService mAudioPlayService;
    private final MyConnection mServiceConnection = new MyConnection();

    /**
     * True once bindService accepted the binding; it stops connect from binding twice. It is reset
     * when the service disconnects or on quitPlayer.
     */
    private boolean mIsConnected = false;
    private List<? extends BaseAudioModel> mAudioModels;
    /**
     * Read by getCurrentPlayingAudio as an index into mAudioModels.
     */
    private int mPlayIndex;  //play(index) 播放的条目

    private Callback mCallback;  //音频状态回调
    /**
     * Fallback Callback handed to the service while no listener is registered. It forwards to
     * mCallback if one appears, otherwise it caches into mLastPlaybackState and mLastDuration.
     */
    private Callback mTempCallback;
    /**
     * Last state and duration reported with no listener, replayed by registerCallback. quitPlayer
     * clears them, so a listener registered after quitting gets null and 0.
     */
    private PlaybackStateCompat mLastPlaybackState;
    private int mLastDuration;

    interface ConnectedCallback {
        void onConnected();
    }

    private class MyConnection implements ServiceConnection {
        private ConnectedCallback mConnectedCallback;

        void setConnectedCallback(ConnectedCallback connectedCallback) {
            mConnectedCallback = connectedCallback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // onBind returns an AudioPlayBinder, so the cast yields the running service instance.
            mAudioPlayService = ((AudioPlayService.AudioPlayBinder) service).getService();
            // Runs the play request that play(index) queued while the service was not yet bound.
            if (mConnectedCallback != null) {
                mConnectedCallback.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Resetting mIsConnected lets a later connect bind again.
            mAudioPlayService = null;
            mIsConnected = false;
        }

    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * guarantees a single instance across threads.
     */
    private static final class SingletonHolder {
        static final AudioPlayController INSTANCE = new AudioPlayController();
    }

    private AudioPlayController() {
    }

    public static AudioPlayController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns at once when already bound. BIND_AUTO_CREATE creates the service if needed. The
     * boolean only says the binding was accepted; the service itself arrives later in
     * onServiceConnected.
     */
    public void connect(Context context) {
        if (mIsConnected) {
            return;
        }

        // The singleton keeps the application context, so it never holds the caller's Activity.
        mContext = context.getApplicationContext();
        Intent intent = new Intent(mContext, AudioPlayService.class);
        mIsConnected = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void seekTo(int progress){
        if (mAudioPlayService != null){
            mAudioPlayService.seekTo(progress);
        }
    }

    /**
     * Returns the data source's entry at the index play last took, only while the service reports playing or paused.
     * Before connection, or with no data source, it returns null.
     */
    @Nullable
    public BaseAudioModel getCurrentPlayingAudio() {
        if (mAudioPlayService != null) {
            if (mAudioModels == null) {
                return null;
            }

            if (mAudioPlayService.hasPlayRecord()) {
                return mAudioModels.get(mPlayIndex);
            }
        }

        return null;
    }

    public void setDataSource(List<? extends BaseAudioModel> models) {
        mAudioModels = models;
    }

    /**
     * Throws IllegalStateException without a data source. An index outside the list throws from
     * List.get before mPlayIndex changes.
     */
    public void play(int index) {
        if (mAudioModels == null) {
            throw new IllegalStateException("you must setDataSource first");
        }

        final BaseAudioModel audioModel = mAudioModels.get(index);
        mPlayIndex = index;
        // Not bound yet: the model is captured and played when onServiceConnected fires. Only the
        // latest request is kept, because the setter replaces the previous one.
        if (mAudioPlayService == null) {
            mServiceConnection.setConnectedCallback(new ConnectedCallback() {
                @Override
                public void onConnected() {
                    mAudioPlayService.play(audioModel);
                }
            });

            return;
        }

        mAudioPlayService.play(audioModel);
    }

    /**
     * Wraps the model in a new one-item list that replaces any earlier data source, then plays
     * index 0.
     */
    public void play(BaseAudioModel audioModel) {
        List<BaseAudioModel> audioModels = new ArrayList<>();
        audioModels.add(audioModel);
        setDataSource(audioModels);
        play(0);
    }

    public void pausePlay() {
        if (mAudioPlayService != null) {
            mAudioPlayService.pause();
        }
    }

    public void resumePlay() {
        if (mAudioPlayService != null) {
            mAudioPlayService.resume();
        }
    }

    /**
     * Without a bound service nothing is undone, cached data included.
     */
    public void quitPlayer() {
        if (mAudioPlayService == null) {
            return;
        }

        // Exceptions from unbinding or stopping are swallowed, so the local state below is still
        // reset.
        try {
            mContext.unbindService(mServiceConnection);
            mContext.stopService(new Intent(mContext, AudioPlayService.class));
        } catch (Exception e) {
            // ignore
        }
        // Android does not call onServiceDisconnected for an explicit unbind, so the connection
        // fields are reset here.
        mIsConnected = false;
        mAudioPlayService = null;
        clearCacheData();
    }

    /**
     * Leaves mCallback and mPlayIndex untouched, so a registered listener stays registered.
     */
    private void clearCacheData() {

        if (mTempCallback != null) {
            mTempCallback = null;
        }

        if (mLastPlaybackState != null) {
            mLastPlaybackState = null;
        }

        mLastDuration = 0;

        if (mAudioModels != null) {
            mAudioModels = null;
        }
    }

    /**
     * Called by the service on each state or duration report. It returns the registered listener,
     * or else the lazily created caching callback, so it never returns null.
     */
    Callback getStateCallback() {
        if (mCallback == null) {
            createTempCallback();
            return mTempCallback;
        }
        return mCallback;
    }

    private void createTempCallback() {
        if (mTempCallback == null) {
            mTempCallback = new Callback() {
                @Override
                public void onPlayStateChanged(PlaybackStateCompat state) {
                    if (mCallback != null) {
                        mCallback.onPlayStateChanged(state);
                    } else {
                        mLastPlaybackState = state;
                    }
                }

                @Override
                public void onGetDuration(int duration) {
                    if (mCallback != null) {
                        mCallback.onGetDuration(duration);
                    } else {
                        mLastDuration = duration;
                    }
                }
            };
        }
    }

    /**
     * Replays the cached state (null if none) and duration (0 if none) before storing the
     * listener. A listener registered mid-playback thus gets values reported earlier; the cache
     * itself is not cleared.
     */
    public void registerCallback(Callback callback) {
        callback.onPlayStateChanged(mLastPlaybackState);
        callback.onGetDuration(mLastDuration);
        mCallback = callback;
    }

    /**
     * Later reports go to the caching callback again.
     */
    public void unregisterCallback() {
        if (mCallback != null) {
            mCallback = null;
        }

    }

    public interface Callback {
        void onPlayStateChanged(@Nullable PlaybackStateCompat state);

        void onGetDuration(int duration);
    }
}

/*
 * Sits between the service and a Playback. The handle methods forward the service's requests to
 * the playback. Because the constructor registers this manager as the playback's callback, every
 * playback event comes back here, and updatePlaybackState turns it into a PlaybackStateCompat for
 * the service. The service is told of starts and stops, asked for a notification only while
 * playing or paused, and given the duration once it is known.
 */
package com.alsavo.audioplayer.playback;

import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;

import com.alsavo.audioplayer.model.BaseAudioModel;

/**
 * Turns the service's play, pause, seek and stop requests into playback calls, and reports the
 * playback's states back to the service.
 */
public class PlaybackManager implements Playback.Callback {

    private final PlaybackServiceCallback mServiceCallback;
    private final Playback mPlayback;

    public PlaybackManager(PlaybackServiceCallback serviceCallback, Playback playback) {
        mServiceCallback = serviceCallback;
        mPlayback = playback;
        // Without this registration, playback events would never reach the service.
        mPlayback.setCallback(this);
    }

    public Playback getPlayback() {
        return mPlayback;
    }

    public void handlePlayRequest(BaseAudioModel audioModel) {
        if (audioModel == null) {
            return;
        }
        // The service hears of the start before the playback begins preparing.
        mServiceCallback.onPlaybackStart();
        mPlayback.play(audioModel);
    }

    public void handlePauseRequest() {
        if (mPlayback.isPlaying()) {
            mPlayback.pause();
            mServiceCallback.onPlaybackStop();
        }
    }

    public void handleSeekToRequest(int position) {
        mPlayback.seekTo(position);
    }

    /**
     * withError is shown as the state's error message; null for a plain stop.
     */
    public void handleStopRequest(String withError) {
        // stop(true) already sends one state update through onPlaybackStatusChanged. The
        // updatePlaybackState call below sends a second one, which is STATE_ERROR when withError
        // is given.
        mPlayback.stop(true);
        mServiceCallback.onPlaybackStop();
        updatePlaybackState(withError);
    }

    public void updatePlaybackState(String error) {
        int state = mPlayback.getState();
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());
        if (error != null) {
            builder.setErrorMessage(error);
            // An error overrides the playback's own state. For example, a STOPPED playback with
            // message "x" is reported as STATE_ERROR with "x".
            state = PlaybackStateCompat.STATE_ERROR;
        }
        builder.setState(state, mPlayback.getCurrentStreamPosition(), 1.0f, SystemClock.elapsedRealtime());
        mServiceCallback.onPlaybackStateUpdated(builder.build());
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            mServiceCallback.onNotificationRequired();
        }
    }

    private long getAvailableActions() {
        // Play/pause and seek are always offered. PAUSE is added while playing, and PLAY
        // otherwise.
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO;
        if (mPlayback.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }

    @Override
    public void onCompletion() {
        handleStopRequest(null);
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        updatePlaybackState(null);
    }

    @Override
    public void onError(String error) {
        // With IJKPlayback, this comes right after the update already sent for its ERROR state,
        // and adds the message.
        updatePlaybackState(error);
    }

    @Override
    public void onGetDuration(int duration) {
        mServiceCallback.onGetDuration(duration);
    }

    public interface PlaybackServiceCallback {
        void onPlaybackStart();

        void onNotificationRequired();

        void onPlaybackStop();

        void onPlaybackStateUpdated(PlaybackStateCompat state);

        void onGetDuration(int duration);
    }
}

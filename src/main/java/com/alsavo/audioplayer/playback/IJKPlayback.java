/*
 * Plays one stream uri at a time through android.media.MediaPlayer and reports its
 * PlaybackStateCompat state to a single Callback. play either resumes a paused player for the same
 * uri, or releases the old player and prepares a new one asynchronously. MediaPlayer then calls
 * back into onPrepared, onCompletion or onError on this object. Every state change except a stop
 * goes through setState, which stores the state and tells the callback. release is the only place
 * the player is dropped.
 */
package com.alsavo.audioplayer.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

import com.alsavo.audioplayer.model.BaseAudioModel;
import com.alsavo.base.log.DDLog;

/**
 * Playback of a stream uri. ijkplayer is not available, so this plays through android.media.MediaPlayer.
 */
public class IJKPlayback implements Playback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "IJKPlayback";

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private String mCurrentUri;
    private int mState = PlaybackStateCompat.STATE_NONE;
    private Callback mCallback;

    public IJKPlayback(Context context) {
        // Keeps the application context, so the player holds no shorter-lived context such as an
        // Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void play(BaseAudioModel audioModel) {
        String uri = audioModel.getAudioUri();
        // Resumes only when the same uri is paused on a live player. Any other case, including the
        // same uri while playing or buffering, starts over with a fresh player.
        if (mMediaPlayer != null && uri != null && uri.equals(mCurrentUri)
                && mState == PlaybackStateCompat.STATE_PAUSED) {
            mMediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
            return;
        }
        // release also clears mCurrentUri, so the new uri is stored after it.
        release();
        mCurrentUri = uri;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(mContext, android.net.Uri.parse(uri));
            // BUFFERING is reported before prepareAsync, so listeners see it before onPrepared
            // reports PLAYING.
            setState(PlaybackStateCompat.STATE_BUFFERING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            DDLog.e(TAG, "play failed: " + e.getMessage());
            // Drops the half-set-up player. The state becomes ERROR, and the callback gets the
            // exception message, or "null" when there is none.
            release();
            setState(PlaybackStateCompat.STATE_ERROR);
            if (mCallback != null) {
                mCallback.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mState == PlaybackStateCompat.STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mMediaPlayer != null && (mState == PlaybackStateCompat.STATE_PLAYING
                || mState == PlaybackStateCompat.STATE_PAUSED)) {
            mMediaPlayer.seekTo(position);
            // Re-sends the unchanged state so listeners rebuild their state with the new position.
            setState(mState);
        }
    }

    @Override
    public void stop(boolean notifyListeners) {
        release();
        // Set directly rather than through setState, so the callback hears of the stop only when
        // notifyListeners is true.
        mState = PlaybackStateCompat.STATE_STOPPED;
        if (notifyListeners && mCallback != null) {
            mCallback.onPlaybackStatusChanged(mState);
        }
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public boolean isPlaying() {
        return mState == PlaybackStateCompat.STATE_PLAYING;
    }

    @Override
    public long getCurrentStreamPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mCallback != null) {
            // The duration is reported before playback starts.
            mCallback.onGetDuration(mp.getDuration());
        }
        mp.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(PlaybackStateCompat.STATE_STOPPED);
        if (mCallback != null) {
            mCallback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        setState(PlaybackStateCompat.STATE_ERROR);
        if (mCallback != null) {
            mCallback.onError("MediaPlayer error " + what + " (" + extra + ")");
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    private void setState(int state) {
        mState = state;
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged(state);
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentUri = null;
    }
}

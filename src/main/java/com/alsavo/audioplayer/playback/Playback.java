package com.alsavo.audioplayer.playback;

import com.alsavo.audioplayer.model.BaseAudioModel;

/**
 * A player of one audio at a time. Its state is a PlaybackStateCompat state.
 */
public interface Playback {

    void play(BaseAudioModel audioModel);

    void pause();

    void seekTo(int position);

    void stop(boolean notifyListeners);

    int getState();

    boolean isPlaying();

    long getCurrentStreamPosition();

    void setCallback(Callback callback);

    interface Callback {
        void onCompletion();

        void onPlaybackStatusChanged(int state);

        void onError(String error);

        void onGetDuration(int duration);
    }
}

// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk, not served): plays through
// android.media.MediaPlayer; the native library calls do nothing. Once prepared it reads the
// video's size from the stream with the ffprobe on the PATH, as ijkplayer's own ffmpeg does.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mPlayer = new MediaPlayer();
    private String mDataSource;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Empty here, unlike ijkplayer, whose loadLibrariesOnce loads its native libraries; this class
     * needs none because it plays through android.media.MediaPlayer.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        mDataSource = uri.toString();
        mPlayer.setDataSource(context, uri);
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void reset() {
        mDataSource = null;
        mPlayer.reset();
    }

    @Override
    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        // Returns the size that readVideoSize cached, and that runs only inside the wrapped
        // prepared callback, so without an OnPreparedListener the size stays 0, unlike ijkplayer,
        // whose decoder reports it.
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /** Reads the width and height of the stream's first video; without ffprobe or a video the size stays 0x0. */
    private void readVideoSize() {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height", "-of", "csv=p=0", mDataSource).start();
            String[] size = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine().split(",");
            mVideoWidth = Integer.parseInt(size[0].trim());
            mVideoHeight = Integer.parseInt(size[1].trim());
        } catch (Exception e) {
            mVideoWidth = mVideoHeight = 0;
        }
    }

    @Override
    public void setSpeed(float speed) {
        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The prepared callback waits until ffprobe's first output line has been read.
                readVideoSize();
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // what and extra are android.media.MediaPlayer's codes, not ijkplayer's native
                // ones.
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }
}

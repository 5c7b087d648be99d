/*
 * Wraps an IjkMediaPlayer in a FrameLayout that has one SurfaceView child, and tracks two states:
 * the state the player has reached and the state the caller asked for. Setting a path releases the
 * old player, creates a new one and prepares it asynchronously. A start or seekTo made before
 * preparation is recorded and replayed by the prepared callback. The inner RenderView hands its
 * surface to the player as the surface is created and destroyed, sizes itself from the ratio mode
 * and the video size, and passes touches to a gesture detector. The caller's listeners are stored
 * in fields and called from the internal ones, so they can be set before or after a player exists.
 */
package com.alsavo.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view over an IMediaPlayer: it opens a path, starts once prepared (start() before that is
 * remembered), and draws on its render surface. Also used without a window to play audio only.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * These codes are shared by mCurrentState and mTargetState; isInPlaybackState counts only
     * PREPARED, PLAYING, PAUSED and COMPLETED as playback states.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /** 0 fit, 1 fill, 2 wrap, 3 fit xy, 4 16:9, 5 4:3, 6 and 7 fit at 50% and 75% of its size (the player's own choices) */
    private static final int RATIO_COUNT = 8;

    /**
     * Null before the first player is created and after stopPlayback or release; most methods
     * check for that.
     */
    private IMediaPlayer mMediaPlayer;
    private Uri mUri;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * A seek position in milliseconds that is held until preparation; 0 means there is none.
     */
    private long mSeekWhenPrepared;
    /**
     * The last percent from the buffering callback; release does not clear it, only
     * resetForPlayNext does.
     */
    private int mBufferPercentage;
    /**
     * The speed that onPrepared applies to each new player whenever it differs from 1.
     */
    private float mSpeed = 1f;
    /**
     * The index of the ratio mode listed above, reduced modulo RATIO_COUNT by setAspectRatio.
     */
    private int mAspectRatio;
    private RenderView mRenderView;
    /**
     * Kept while the surface exists, so openVideo can attach it to a player created later.
     */
    private SurfaceHolder mSurfaceHolder;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    /**
     * Can be called again: it replaces the child with a new RenderView and resets both states, but
     * leaves any current player in place.
     */
    public void initVideoView(Context context) {
        removeAllViews();
        mRenderView = new RenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    public RenderView getRenderView() {
        return mRenderView;
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Makes sure a player exists, so listeners and calls made before the first path reach one.
     */
    public void setMediaPlayerIfExist() {
        // Creates a player with no data source; setting a path later still releases it and makes a
        // new one in openVideo.
        if (mMediaPlayer == null) {
            mMediaPlayer = createPlayer();
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Audio goes through the same path as video; without a window there is no surface, so the
     * player plays with no display.
     */
    public void setAudioPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    private void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source drops any seek still pending from the previous one.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    private IMediaPlayer createPlayer() {
        IMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // From this point isInPlaybackState is true, so seekTo and start below act on the
                // player instead of being deferred again.
                mCurrentState = STATE_PREPARED;
                mRenderView.requestLayout(); // the video's size is known now
                if (mSpeed != 1f) {
                    mp.setSpeed(mSpeed);
                }
                // The caller's listener runs before the pending seek and start are replayed.
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // Example: seekTo(5000) while preparing stores 5000; here it is sent to the
                // player, and seekTo clears the stored value to 0.
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                // A start requested earlier set the target to PLAYING, so playback begins now;
                // otherwise the player stays prepared and does not play.
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // COMPLETED still counts as a playback state, so later start and seekTo calls
                // still reach the player.
                mCurrentState = STATE_COMPLETED;
                mTargetState = STATE_COMPLETED;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                // Returns true only when a caller's listener exists and handles the error; the
                // states become ERROR either way.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Stored so getBufferPercentage can report it.
                mBufferPercentage = percent;
            }
        });
        return player;
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // release(false) frees the old player but keeps the target state, so a start requested
        // earlier carries over to the new source.
        release(false);
        mMediaPlayer = createPlayer();
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            // If the surface already exists it is attached now; otherwise surfaceCreated attaches
            // it later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            // prepareAsync returns at once, and the prepared callback from createPlayer later
            // moves the state on from PREPARING.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync sets both states to ERROR and calls the
            // error listener with the codes shown; after that isInPlaybackState blocks every call
            // until a new path is set.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, 1, 0);
            }
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        // Outside a playback state only the target is set, and the prepared callback starts
        // playback later.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // The player is paused only while it is actually playing, but the target becomes PAUSED
        // either way, so a start still pending before preparation is cancelled.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Before preparation the position is only stored, and a later call overwrites it.
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Returns 0 outside playback states; the long from the player is cast to int.
     */
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // Returns -1 while no duration can be read, e.g. while preparing or after an error.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    public int getBufferPercentage() {
        // Returns the stored percent whenever a player exists, even before preparation.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    /**
     * The speed is stored so onPrepared applies it to later players, and it is also set on the
     * current player when in a playback state.
     */
    public void setSpeed(float speed, boolean apply) {
        mSpeed = speed;
        if (isInPlaybackState()) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // stop comes before release, and both states go back to IDLE, so unlike release(false)
            // this always forgets a pending start.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Frees the player; clearTargetState forgets a pending start.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            // reset comes before release, and the field is then set to null so later calls see no
            // player; the current state becomes IDLE whatever the flag says.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * Drops the current source so the next setVideoPath starts from its beginning.
     */
    public void resetForPlayNext() {
        // Keeps the target state, so an active play request carries on with the next path; the
        // buffer percent is cleared because it belonged to the old source.
        release(false);
        mSeekWhenPrepared = 0;
        mBufferPercentage = 0;
    }

    public void setAspectRatio(int aspectRatio) {
        // The modulo wraps past the last mode, e.g. 8 gives 0 and 9 gives 1; requestLayout makes
        // onMeasure use the new mode.
        mAspectRatio = aspectRatio % RATIO_COUNT;
        mRenderView.requestLayout();
    }

    public void toggleAspectRatio(int aspectRatio) {
        setAspectRatio(aspectRatio);
    }

    public int toggleAspectRatio() {
        // Moves to the next mode, e.g. from 7 to 0, and returns the new index.
        setAspectRatio(mAspectRatio + 1);
        return mAspectRatio;
    }

    /**
     * Mirrors the picture horizontally when mirror is set, about its own centre at whatever width it
     * is laid out (a window, full screen, a ratio), so width is not needed.
     */
    public void setTransForm(boolean mirror, int width) {
        mRenderView.setScaleX(mirror ? -1f : 1f);
    }

    /**
     * The listener setters only store the object; setting null stops the forwarding.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /**
     * The surface the video is drawn on. Touches go to the gesture listener the player sets.
     */
    public class RenderView extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Null until setGestureListener is called; after that onTouchEvent takes every touch.
         */
        private GestureDetector mGestureDetector;
        private int mOrientation;

        public RenderView(Context context) {
            super(context);
            // Registers for the surface callbacks, which pass the holder to the outer view and its
            // player.
            getHolder().addCallback(this);
        }

        public void setGestureListener(GestureDetector.OnGestureListener listener) {
            mGestureDetector = new GestureDetector(getContext(), listener);
        }

        public void setOrientation(int orientation) {
            mOrientation = orientation;
            requestLayout();
        }

        public int getOrientation() {
            return mOrientation;
        }

        /** Sized by the chosen ratio in the space given; fit, fill, wrap, 50% and 75% by the video's own size once known. */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // w and h are the sizes the parent offers, whatever the measure mode.
            int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
            int vw = mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
            int vh = mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
            // Modes 4 and 5 use a fixed 16:9 or 4:3, mode 3 uses no ratio and keeps the given box,
            // and the other modes use the video's width over height once both are above 0;
            // otherwise the ratio is 0 and the box is used as it is.
            float ratio = mAspectRatio == 4 ? 16f / 9 : mAspectRatio == 5 ? 4f / 3
                    : mAspectRatio != 3 && vw > 0 && vh > 0 ? (float) vw / vh : 0;
            // Modes 6 and 7 shrink the final size to half or three quarters; all other modes keep
            // it.
            float size = mAspectRatio == 6 ? 0.5f : mAspectRatio == 7 ? 0.75f : 1;
            // Wrap (mode 2) uses the video's own size only when it fits in the box; otherwise it
            // falls through and fits like mode 0.
            if (mAspectRatio == 2 && vw > 0 && vw <= w && vh <= h) {
                w = vw;
                h = vh;
            } else if (ratio > 0 && (w > h * ratio) == (mAspectRatio == 1)) { // fill covers the space, the others fit in it
                h = Math.round(w / ratio);
            } else if (ratio > 0) {
                w = Math.round(h * ratio);
            }
            // The size factor is applied last, e.g. the 1080 x 540 fit in mode 6 becomes 540 x
            // 270.
            setMeasuredDimension(Math.round(w * size), Math.round(h * size));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The whole gesture is taken, so the detector sees the up of a tap and the moves of a swipe.
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is kept for a player created later, and a player that already exists gets
            // it now.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player loses its display when the surface goes away, but its playback state is
            // not changed.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    }
}

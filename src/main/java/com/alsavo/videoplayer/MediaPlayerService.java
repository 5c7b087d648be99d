/*
 * Runs audio playback in a bound service. Clients drive it through the AIDL stub returned by
 * onBind, and every state change is broadcast as an integer play action to registered
 * RemotePlayCallbacks. tryDispatchPlayAction records the action, which isPlaying later reads, and
 * creates the notification manager on demand so that it hears each action as a callback. Playback
 * goes through an IjkVideoView built on first bind. Stop and quit halt it and drop the
 * notification manager, and an EventBus event of type video_playing also stops it.
 */
package com.alsavo.videoplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.event.DDStopEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 音频播放系统，核心播放逻辑
 */

public class MediaPlayerService extends Service {

    private static final String TAG = "MediaPlayerService";
    /**
     * 当前的媒体uri地址，可能是视频或者音频
     */
    private MediaBean mMediaBean;
    private IjkVideoView mIjkVideoView;
    private MediaNotificationManager mNotificationManager;

    /**
     * Set when setMediaBean receives an item equal to the current one; a start action then does
     * nothing if already playing.
     */
    private boolean mSameMediaBean;
    private boolean mHasNextSong = false;

    private ArrayList<RemotePlayCallback> mRemotePlayCallbacks = new ArrayList<>();

    IMediaAidlInterface.Stub mStub = new IMediaAidlInterface.Stub() {
        @Override
        public void playAction(int action, long playTime) throws RemoteException {
            DDLog.d(TAG, "on new play action>>>>> ", action);
            // Clients may send only actions 1, 2, 3, 4 and 6; any other value throws
            // IllegalArgumentException.
            switch (action) {
                case 1: // start
                    if (mSameMediaBean && isPlaying())
                        return;
                    try {
                        MediaPlayerService.this.start();
                    } catch (IllegalStateException e) {
                        // If the player refuses to start, it is rebuilt from the current URL. quit
                        // dispatches 6, which tears down the notification manager and drops it;
                        // dispatching 1 then builds a new manager and shows the notification.
                        MediaPlayerService.this.quit();
                        mIjkVideoView.setMediaPlayerIfExist();
                        mIjkVideoView.release(true);
                        mIjkVideoView.setAudioPath(getPlaybackUrl());
                        mIjkVideoView.start();
                        tryDispatchPlayAction(1);
                    }
                    break;
                case 2: // pause
                    MediaPlayerService.this.pause();
                    break;
                case 3: // stop
                    MediaPlayerService.this.stopPlay();
                    break;
                case 4: // seek
                    try {
                        MediaPlayerService.this.seekTo((int) playTime);
                    } catch (IllegalStateException e) {
                        MediaPlayerService.this.quit();
                        mIjkVideoView.setMediaPlayerIfExist();
                        mIjkVideoView.release(true);
                        mIjkVideoView.setAudioPath(getPlaybackUrl());
                        // Same recovery as for start, except the seek is applied to the rebuilt
                        // player before it starts.
                        mIjkVideoView.seekTo((int) playTime);
                        mIjkVideoView.start();
                        tryDispatchPlayAction(1);
                    }
                    break;
                case 6: // quit
                    MediaPlayerService.this.quit();
                    break;
                default:
                    throw new IllegalArgumentException("play action = " + action + " is not supported");
            }
        }

        @Override
        public void setMediaBean(MediaBean mediaBean) throws RemoteException {
            // Equality follows MediaBean.equals, so an item with the same id, or with no id and
            // the same four fields, counts as unchanged. Playback is then not restarted, and
            // clients only hear its state: 1 if playing, 7 to pause and refresh info.
            if (mMediaBean != null && mMediaBean.equals(mediaBean)) {
                mSameMediaBean = true;
                if (isPlaying()) {
                    tryDispatchPlayAction(1);
                    DDLog.d(TAG, "tryDispatchPlayAction >>> start");
                } else {
                    // 暂停并刷新信息
                    tryDispatchPlayAction(7);
                    DDLog.d(TAG, "tryDispatchPlayAction >>> PAUSE_AND_INFO");
                }
                return;
            }
            mSameMediaBean = false;
            mMediaBean = mediaBean;
            // A new item replaces the old one: a playing player is released and the new URL
            // starts. Dispatching 10 leaves isPlaying false until a start action is dispatched.
            mIjkVideoView.setMediaPlayerIfExist();
            if (mIjkVideoView.isPlaying()) {
                mIjkVideoView.release(true);
            }
            mIjkVideoView.setAudioPath(getPlaybackUrl());
            mIjkVideoView.start();
            // 新的媒体数据
            tryDispatchPlayAction(10);
        }

        @Override
        public MediaBean getMediaBean() throws RemoteException {
            return mMediaBean;
        }

        @Override
        public long getCurrentPosition() throws RemoteException {
            return MediaPlayerService.this.getCurrentPosition();
        }

        @Override
        public long getDuration() throws RemoteException {
            return mIjkVideoView.getDuration();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return MediaPlayerService.this.isPlaying();
        }

        @Override
        public void addRemotePlayCallback(RemotePlayCallback callback) throws RemoteException {
            MediaPlayerService.this.addRemotePlayCallback(callback);
        }

        @Override
        public void removeRemotePlayCallback(RemotePlayCallback callback) throws RemoteException {
            MediaPlayerService.this.removeRemotePlayCallback(callback);
        }

        @Override
        public void setHasNextSong(boolean hasNextSong) throws RemoteException {
            mHasNextSong = hasNextSong;
        }
    };
    private int mCurrentPlayAction;

    private void seekTo(int playTime) {
        mIjkVideoView.seekTo(playTime);
        tryDispatchPlayAction(4);
    }

    void removeRemotePlayCallback(RemotePlayCallback callback) {
        synchronized (mRemotePlayCallbacks) {
            // Compares asBinder() so the match rests on the underlying binder rather than the
            // wrapper object. Walking backward lets removal proceed without skipping entries and
            // removes every duplicate.
            for (int i = mRemotePlayCallbacks.size() - 1; i >= 0; i--) {
                if (mRemotePlayCallbacks.get(i).asBinder() == callback.asBinder()) {
                    mRemotePlayCallbacks.remove(i);
                }
            }
        }
        DDLog.d(TAG, "removeRemotePlayCallback");
    }

    void addRemotePlayCallback(RemotePlayCallback callback) {
        synchronized (mRemotePlayCallbacks) {
            mRemotePlayCallbacks.add(callback);
        }
        DDLog.d(TAG, "addRemotePlayCallback");
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        DDLog.d(TAG, "onBind");
        // EventBus registration pairs with the unregister in onUnbind; the player is created here
        // so the stub's methods find it.
        EventBus.getDefault().register(this);
        ensureIjkVideoView();
        return mStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        EventBus.getDefault().unregister(this);
        return super.onUnbind(intent);
    }

    /**
     * 保证IjkVideoView是否存在
     */
    private void ensureIjkVideoView() {
        if (mIjkVideoView == null) {
            mIjkVideoView = new IjkVideoView(this);
            mIjkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2) {
                    DDLog.e(TAG, "what = ", i, " extra = ", i2);
                    // 播放出错
                    tryDispatchPlayAction(11);
                    stopPlay();
                    return false;
                }
            });
            mIjkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // 播放完成
                    tryDispatchPlayAction(5);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // quit uses the player, which exists only after a bind.
        if (mIjkVideoView != null) {
            quit();
        }
        super.onDestroy();
        DDLog.d(TAG, "onDestroy");
    }

    /**
     * 尝试把消息分发给所有的订阅者
     */
    private void tryDispatchPlayAction(int playAction) {
        // Recorded before dispatch so isPlaying, and the notification built during callbacks, see
        // the new action.
        mCurrentPlayAction = playAction;
        // Creating the manager here registers its callback before the loop, so it receives this
        // same action.
        ensureNotificationManager();
        synchronized (mRemotePlayCallbacks) {
            for (int i = mRemotePlayCallbacks.size() - 1; i >= 0; i--) {
                // A callback can remove itself or others during the loop; the notification manager
                // does so on 3 and 6, and the lock is reentrant on this thread. An index past the
                // shrunken end is therefore skipped.
                if (i >= mRemotePlayCallbacks.size()) {
                    continue;
                }
                try {
                    mRemotePlayCallbacks.get(i).onPlayActionChanged(playAction);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A callback that fails with RemoteException is dropped from the list.
                    mRemotePlayCallbacks.remove(i);
                }
            }
        }
    }

    /**
     * 初始化通知栏功能
     */
    private void ensureNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = new MediaNotificationManager(this);
        }
    }


    void pause() {
        mIjkVideoView.pause();
        tryDispatchPlayAction(2);
        DDLog.d(TAG, "tryDispatchPlayAction >>> pause");
    }

    void start() {
        // Without an item or URL, starting turns into a stop, so clients get 3 instead of 1.
        if (mMediaBean == null || TextUtils.isEmpty(mMediaBean.uri)) {
            stopPlay();
            return;
        }
        mIjkVideoView.start();
        tryDispatchPlayAction(1);
        DDLog.d(TAG, "tryDispatchPlayAction >>> start");
    }

    private void quit() {
        mIjkVideoView.stopPlayback();
        tryDispatchPlayAction(6);
        // Dropped after dispatch, by which point the old manager has already torn itself down; the
        // next dispatch creates a fresh one.
        mNotificationManager = null;
    }

    void stopPlay() {
        // Unlike quit, stop forgets the item, so a later start action falls into start's stop
        // branch until setMediaBean supplies a new one.
        mMediaBean = null;
        mIjkVideoView.stopPlayback();
        tryDispatchPlayAction(3);
        mNotificationManager = null;
    }

    String getTitle() {
        if (mMediaBean == null)
            return "";
        return mMediaBean.title;
    }


    String getDesc() {
        if (mMediaBean == null)
            return "";
        return mMediaBean.desc;
    }

    String getAuthor() {
        if (mMediaBean == null)
            return "";
        return mMediaBean.author;
    }

    String getIndexPic() {
        if (mMediaBean == null)
            return "";
        return mMediaBean.picUrl;
    }

    String getPlaybackUrl() {
        return mMediaBean == null || mMediaBean.uri == null ? "" : mMediaBean.uri;
    }

    // 播放(1)或者拖动(4)时视为正在播放
    boolean isPlaying() {
        // Derived from the last dispatched action rather than the player. For example, after 2
        // (pause), 7, 10 or 5 (completion) it reports false.
        return mCurrentPlayAction == 1 || mCurrentPlayAction == 4;
    }

    long getCurrentPosition() {
        return mIjkVideoView.getCurrentPosition();
    }

    boolean hasPrevious() {
        return mHasNextSong;
    }

    boolean hasNext() {
        return mHasNextSong;
    }

    /**
     * Previous and next only notify clients with 8 and 9; this service changes no item itself.
     */
    void playPrev() {
        tryDispatchPlayAction(8);
    }

    void playNext() {
        tryDispatchPlayAction(9);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DDStopEvent event) {
        // Stops audio when this event arrives with type video_playing; EventBus delivers it on the
        // main thread.
        if (TextUtils.equals(event.type, "video_playing")) {
            stopPlay();
        }
    }
}

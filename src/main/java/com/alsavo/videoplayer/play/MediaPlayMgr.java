/*
 * Singleton that forwards playback requests to the bound MediaPlayerService through
 * IMediaAidlInterface. Each request becomes a FutureAction appended to mFutureActions; one worker
 * thread holds them until the binder is connected, then hands them one by one, in order, to a
 * main-thread Handler that runs and recycles them. A scheduled task saves the current media's
 * position and duration every two seconds. Remote callbacks are wrapped so that the local
 * listeners, including the manager's own, run on the main thread. If the binder dies, the manager
 * rebinds; a disconnect or a stop request tears everything down and clears the singleton.
 */
package com.alsavo.videoplayer.play;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDObjects;
import com.alsavo.videoplayer.IMediaAidlInterface;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.MediaPlayerService;
import com.alsavo.videoplayer.RemotePlayCallback;
import com.alsavo.videoplayer.play.order.PlayOrderMgr;
import com.alsavo.videoplayer.util.MediaCacheUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 统一媒体播放管理类
 * 所有对播放器的请求，统一管理,统一发送播放请求
 * 通过{@link IMediaAidlInterface}
 */
public class MediaPlayMgr {

    /**
     * Handler message that runs a queued FutureAction.
     */
    private static final int MSG_ACTION = 1;

    /**
     * Handler message that delivers a play action code, carried in arg1, to a local callback.
     */
    private static final int MSG_LOCAL_CALLBACK = 2;

    private Application mContext;

    private ScheduledExecutorService mExecutorService;

    private ExecutorService mSingleThreadExecutor;// 单线程池按提交顺序把动作交给主线程执行

    /**
     * Periodic position-saving task, cancelled in destroy.
     */
    private Future<?> mPlayRecordFuture;

    private Future<?> mPlayActionFuture;

    /**
     * Maps each local callback to the stub registered for it, so unregistering can pass the same
     * remote object and duplicate registrations can be detected.
     */
    private SimpleArrayMap<LocalPlayActionCallback, RemotePlayCallback> mCallbackMap = new SimpleArrayMap<>();

    /**
     * Volatile because it is written from service and death callbacks and read by the worker and
     * recording threads; while it is null the worker dequeues nothing, so actions wait for a
     * connection.
     */
    volatile IMediaAidlInterface mIMediaAidlInterface;

    /**
     * FIFO of pending actions, guarded by its own monitor, which also serves for wait and notify
     * between addFutureAction and the worker.
     */
    private final LinkedList<FutureAction> mFutureActions = new LinkedList<>();

    public static final String TAG = "MediaPlayMgr";

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ACTION) {
                FutureAction futureAction = (FutureAction) msg.obj;
                futureAction.run();
                DDLog.i(TAG, "deal with >>>>> ", futureAction);
                // Actions come from MediaPlayHelper's pool and are returned right after running,
                // so they must not be kept after run.
                MediaPlayHelper.recycle(futureAction);
            } else if (msg.what == MSG_LOCAL_CALLBACK) {
                int playAction = msg.arg1;
                LocalPlayActionCallback localPlayActionCallback = (LocalPlayActionCallback) msg.obj;
                localPlayActionCallback.onPlayActionChanged(playAction);
            }
        }
    };

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IMediaAidlInterface mediaAidlInterface = mIMediaAidlInterface;
            // A null interface means destroy already cleared it, so the death is expected and
            // nothing is rebound.
            if (mediaAidlInterface == null) {
                DDLog.i(TAG, "process 正常终止");
                return;
            }
            DDLog.i(TAG, "media process 异常终止,正在重启...");
            mediaAidlInterface.asBinder().unlinkToDeath(this, 0);
            // Clearing the interface before rebinding makes the worker hold queued actions until
            // onServiceConnected sets the new one.
            mIMediaAidlInterface = null;
            bindService();
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once this is set, the worker loop begins draining the queued actions.
            mIMediaAidlInterface = IMediaAidlInterface.Stub.asInterface(service);
            DDLog.i(TAG, "connected");
            try {
                service.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DDLog.i(TAG, "onServiceDisconnected");
            destroy();
        }
    };

    private PlayOrderMgr mPlayOrderMgr;

    /**
     * The worker starts before binding, and the manager's own callback registration is queued like
     * any other action, so it runs only after the service connects.
     */
    private MediaPlayMgr() {
        mContext = DDApplication.getApp();
        mPlayOrderMgr = new PlayOrderMgr();
        startWorkerThread();
        bindService();
        registerCallbackInThisManager();
    }

    private static MediaPlayMgr x;

    /**
     * Builds an instance on first use and again after destroy has reset x to null.
     */
    public static MediaPlayMgr getInstance() {
        if (x == null) {
            x = new MediaPlayMgr();
        }
        return x;
    }

    private void startWorkerThread() {
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        //play
        mPlayActionFuture = mSingleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs until interrupted by cancel(true) or shutdownNow in destroy; it waits while
                // the queue is empty, and addFutureAction wakes it.
                while (!Thread.currentThread().isInterrupted()) {
                    if (mIMediaAidlInterface != null) {
                        synchronized (mFutureActions) {
                            if (mFutureActions.isEmpty()) {
                                try {
                                    mFutureActions.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // Restores the interrupt flag that the catch cleared, so the
                                    // loop condition ends the thread.
                                    Thread.currentThread().interrupt();
                                }
                            } else {
                                FutureAction futureAction = mFutureActions.removeFirst();
                                Message msg = Message.obtain(mHandler);
                                msg.what = MSG_ACTION;
                                msg.obj = futureAction;
                                // Posting one action at a time to the main looper keeps submission
                                // order and runs every action on the main thread.
                                msg.sendToTarget();
                            }
                        }
                    }
                }
            }
        });
        //record
        mPlayRecordFuture = mExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                MediaBean source = getSource();
                if (source != null) {
                    long currentPosition = getCurrentPosition();
                    if (currentPosition > 0) {
                        MediaCacheUtils.saveMediaPosition(source, currentPosition);
                        MediaCacheUtils.saveMediaDuration(source, getDuration());
                    }
                }
            }
        }, 1000, 2000, TimeUnit.MILLISECONDS);
    }

    private void bindService() {
        Intent i = new Intent(mContext, MediaPlayerService.class);
        mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerCallbackInThisManager() {
        LocalPlayActionCallback localPlayActionCallback = new LocalPlayActionCallback() {
            @Override
            public void onPlayActionChanged(int playAction) {
                // Other action codes are ignored. On a stop request the manager unregisters itself
                // before destroy, so no further codes reach it.
                if (playAction == 6) {
                    // 播放进程要求停止
                    DDLog.i(TAG, "action to stop");
                    unregisterPlayActionCallback(this);
                    destroy();
                } else if (playAction == 9) {
                    playNext();
                } else if (playAction == 8) {
                    playPrev();
                } else if (playAction == 5) {
                    // 当前媒体播放结束，自动切到下一首
                    playNext(true);
                }
            }
        };
        registerPlayActionCallback(localPlayActionCallback);
    }

    private void destroy() {
        // The interface is nulled first, so a later binderDied counts as a normal end; the unbind
        // error is ignored, the futures are cancelled, both executors interrupted, the queue and
        // pending messages dropped, and x reset so getInstance builds a new manager.
        DDLog.i(TAG, "will destroy the world");
        mIMediaAidlInterface = null;
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            //ignore
        }
        mCallbackMap.clear();
        if (mPlayActionFuture != null)
            mPlayActionFuture.cancel(true);
        if (mPlayRecordFuture != null)
            mPlayRecordFuture.cancel(true);
        mExecutorService.shutdownNow();
        mSingleThreadExecutor.shutdownNow();
        synchronized (mFutureActions) {
            mFutureActions.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
        x = null;
    }

    public void changePlayOrder(int playOrderMode) {
        mPlayOrderMgr.changePlayOrder(playOrderMode);
    }

    private void playNext(boolean isComplete) {
        // stop, setSource and start go into the same queue, so the service receives them in this
        // order.
        stop();
        setSource(mPlayOrderMgr.nextSong(isComplete));
        start();
    }

    public void playNext() {
        playNext(false);
    }

    public void playPrev() {
        stop();
        setSource(mPlayOrderMgr.prevSong());
        start();
    }

    public void setSource(@NonNull MediaBean mediaBean) {
        setSource(mediaBean, false);
    }

    /**
     * 设置播放资源
     *
     * @param mediaBean 要播放的媒体
     * @param isAll     该播放队列是否是全部歌曲播放
     */
    public void setSource(@NonNull MediaBean mediaBean, boolean isAll) {
        // For whole-list play, the order mode is set to 1 and mediaBean is passed to setSourceList
        // before the source is queued.
        if (isAll) {
            mPlayOrderMgr.changePlayOrder(1);
            mPlayOrderMgr.setSourceList(mediaBean);
        }
        SetSourceAction setSourceAction = MediaPlayHelper.obtainSetSourceAction(this);
        setSourceAction.mediaBean = mediaBean;
        addFutureAction(setSourceAction);
        // The order manager and the last-played cache are updated at once on the caller's thread,
        // before the queued action reaches the service.
        mPlayOrderMgr.setCurrentSource(mediaBean);
        MediaCacheUtils.saveLastPlayedMedia(mediaBean);
    }

    public void setSourceList(@NonNull List<MediaBean> sourceList) {
        mPlayOrderMgr.setSourceList(sourceList);
    }

    private void addFutureAction(FutureAction futureAction) {
        synchronized (mFutureActions) {
            mFutureActions.addLast(futureAction);
            // Wakes the worker if it is waiting on an empty queue.
            mFutureActions.notifyAll();
        }
    }

    public long getCurrentPosition() {
        long currentPosition = 0;
        try {
            // A synchronous binder call; any exception, including the NullPointerException raised
            // when not connected, yields 0. getSource, getDuration and isPlaying likewise fall
            // back to null, 0 and false.
            currentPosition = mIMediaAidlInterface.getCurrentPosition();
        } catch (Exception e) {
        }
        return currentPosition;
    }

    /**
     * 获取当前正在播放的媒体信息
     */
    public MediaBean getSource() {
        MediaBean mediaBean = null;
        try {
            mediaBean = mIMediaAidlInterface.getMediaBean();
        } catch (Exception e) {
        }
        return mediaBean;
    }

    public long getDuration() {
        long duration = 0;
        try {
            duration = mIMediaAidlInterface.getDuration();
        } catch (Exception e) {
        }
        return duration;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = mIMediaAidlInterface.isPlaying();
        } catch (Exception e) {
        }
        return isPlaying;
    }

    public void start() {
        // start, pause, stop and seekTo queue action codes 1 to 4; only seekTo sends a real extra,
        // the milliseconds, while the others send -1.
        updatePlayAction(1);
    }

    public void pause() {
        updatePlayAction(2);
    }

    public void stop() {
        updatePlayAction(3);
    }

    public void seekTo(long ms) {
        updatePlayAction(4, ms);
    }

    public interface LocalPlayActionCallback {
        void onPlayActionChanged(int playAction);
    }

    public void registerPlayActionCallback(LocalPlayActionCallback localPlayActionCallback) {
        DDObjects.notNull(localPlayActionCallback);
        // A callback that is already registered is ignored; the remote registration is queued as
        // an action, so it takes effect only after the service connects.
        if (!mCallbackMap.containsKey(localPlayActionCallback)) {
            RemotePlayCallback remotePlayCallback = createRemoteCallback(localPlayActionCallback);
            mCallbackMap.put(localPlayActionCallback, remotePlayCallback);
            registerRemotePlayActionCallback(remotePlayCallback);
        }
    }
    private RemotePlayCallback createRemoteCallback(final LocalPlayActionCallback localPlayActionCallback){
        // The stub is called on a binder thread, so it posts the code to mHandler, and the local
        // callback then runs on the main thread.
        return  new RemotePlayCallback.Stub() {
            @Override
            public void onPlayActionChanged(int playAction) throws RemoteException {
                Message msg = Message.obtain(mHandler);
                msg.what = MSG_LOCAL_CALLBACK;
                msg.obj = localPlayActionCallback;
                msg.arg1 = playAction;
                msg.sendToTarget();
            }
        };
    }

    public void unregisterPlayActionCallback(LocalPlayActionCallback localPlayActionCallback) {
        DDObjects.notNull(localPlayActionCallback);
        // The stub found here is the one that was registered, and the service is asked to
        // unregister it through the queue.
        final RemotePlayCallback remotePlayCallback = mCallbackMap.remove(localPlayActionCallback);
        unregisterRemotePlayActionCallback(remotePlayCallback);
    }

    private void registerRemotePlayActionCallback(RemotePlayCallback playCallback) {
        RegisterRemoteCallbackAction registerRemoteCallbackAction = new RegisterRemoteCallbackAction();
        registerRemoteCallbackAction.setMediaPlayMgr(this);
        registerRemoteCallbackAction.remotePlayCallback = playCallback;
        addFutureAction(registerRemoteCallbackAction);
    }

    private void unregisterRemotePlayActionCallback(RemotePlayCallback playCallback) {
        UnregisterRemoteCallbackAction unregisterRemoteCallbackAction = new UnregisterRemoteCallbackAction();
        unregisterRemoteCallbackAction.setMediaPlayMgr(this);
        unregisterRemoteCallbackAction.remotePlayCallback = playCallback;
        addFutureAction(unregisterRemoteCallbackAction);
    }

    private void updatePlayAction(int playAction) {
        updatePlayAction(playAction, -1);
    }

    private void updatePlayAction(int playAction, long extra) {
        UpdatePlayAction updatePlayAction = MediaPlayHelper.obtainUpdatePlayAction(this);
        updatePlayAction.playAction = playAction;
        updatePlayAction.extra = extra;
        addFutureAction(updatePlayAction);
    }

}

/*
 * Switches among three singleton play orders and keeps them in step. Source lists and the current
 * item are pushed to every order, so each order's cursor sits on the same item, while nextSong and
 * prevSong move only the active order chosen by changePlayOrder. The manager's own list copy and
 * current bean back hasNextSong.
 */
package com.alsavo.videoplayer.play.order;

import android.support.annotation.NonNull;

import com.alsavo.base.utils.DDObjects;
import com.alsavo.videoplayer.MediaBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类能够设置播放策略(顺序, 列表..)的播放器
 */

public class PlayOrderMgr {
    private PlayOrder mPlayOrder;
    private List<PlayOrder> mPlayOrders = new ArrayList<>();

    private List<MediaBean> mSourceList = new ArrayList<>();
    private MediaBean mCurrentMediaBean;

    public PlayOrderMgr() {
        mPlayOrders.add(ListLoop.INSTANCE);
        mPlayOrders.add(RandomOrder.INSTANCE);
        mPlayOrders.add(SingleLoop.INSTANCE);
    }

    public boolean hasNextSong() {
        // contains uses equals, so this is true only when a current bean is set and an equal bean
        // is still in the list.
        return mCurrentMediaBean != null && mSourceList.size() > 0 && mSourceList.contains(mCurrentMediaBean);
    }

    public boolean inPlayOrder() {
        return mPlayOrder != null;
    }

    public MediaBean nextSong(boolean isCrontab) {
        DDObjects.notNull(mPlayOrder);
        return mPlayOrder.nextMedia(isCrontab);
    }

    public MediaBean prevSong() {
        DDObjects.notNull(mPlayOrder);
        return mPlayOrder.prevMedia();
    }


    public void setSourceList(@NonNull List<MediaBean> sources) {
        mSourceList.clear();
        mSourceList.addAll(sources);
        passListInternal();
    }

    public void setSourceList(MediaBean sourceBean) {
        // A null bean returns early and keeps the previous list.
        if (sourceBean == null) {
            return;
        }
        mSourceList.clear();
        mSourceList.add(sourceBean);
        passListInternal();
    }

    private void passListInternal() {
        // mPlayOrder is passed to DDObjects.notNull before any order gets the list, so
        // changePlayOrder is expected to run before setSourceList.
        DDObjects.notNull(mPlayOrder);
        for (PlayOrder playOrder : mPlayOrders) {
            playOrder.setSourceList(mSourceList);
        }
    }

    public void setCurrentSource(MediaBean currentMediaBean) {
        mCurrentMediaBean = currentMediaBean;
        for (PlayOrder playOrder : mPlayOrders) {
            playOrder.setCurrentMedia(currentMediaBean);
        }
    }

    public void changePlayOrder(int playOrderMode) {
        PlayOrder playOrder = null;
        // Example: mode 3 selects RandomOrder.INSTANCE; any value other than 1, 2 or 3 leaves
        // mPlayOrder unchanged and throws RuntimeException.
        switch (playOrderMode) {
            case MODE_LIST_LOOP:
                playOrder = ListLoop.INSTANCE;
                break;
            case MODE_LIST_RANDOM:
                playOrder = RandomOrder.INSTANCE;
                break;
            case MODE_SINGLE_LOOP:
                playOrder = SingleLoop.INSTANCE;
                break;
            default:
                break;
        }
        if (playOrder != null) {
            mPlayOrder = playOrder;
            return;
        }
        throw new RuntimeException("not handled playOrderMode = " + playOrderMode);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public static final int MODE_SINGLE_LOOP = 1;
    public static final int MODE_LIST_LOOP = 2;
    public static final int MODE_LIST_RANDOM = 3;
}

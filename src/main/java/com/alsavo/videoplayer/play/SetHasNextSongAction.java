/*
 * Deferred action that sends hasNextSong through the manager's AIDL interface, printing any
 * RemoteException; recycle resets the flag to false and marks the instance reusable.
 */
package com.alsavo.videoplayer.play;

import android.os.RemoteException;

public class SetHasNextSongAction extends FutureAction {
    static SetHasNextSongAction sPool;
    boolean hasNextSong = false;

    @Override
    void run() {
        try {
            mediaPlayMgr.mIMediaAidlInterface.setHasNextSong(hasNextSong);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    void recycle() {
        hasNextSong = false;
        isRecycled = true;
    }
}

/*
 * Deferred action that forwards playAction and extra to the manager's AIDL playAction call,
 * printing any RemoteException. recycle resets them to -1 and 0 and marks the instance reusable
 * from sPool.
 */
package com.alsavo.videoplayer.play;

import android.os.RemoteException;

class UpdatePlayAction extends FutureAction {
    private static final String TAG = "UpdatePlayAction";

    public int playAction;
    public long extra;

    static UpdatePlayAction sPool;

    @Override
    void run() {
        try {
            mediaPlayMgr.mIMediaAidlInterface.playAction(playAction, extra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    void recycle() {
        playAction = -1;
        extra = 0;
        isRecycled = true;
    }
}

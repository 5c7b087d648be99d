/*
 * Deferred action that sends mediaBean through the manager's AIDL interface, printing any
 * RemoteException; recycle clears the bean and marks the instance reusable from sPool.
 */
package com.alsavo.videoplayer.play;

import android.os.RemoteException;

import com.alsavo.videoplayer.MediaBean;

class SetSourceAction extends FutureAction {
    MediaBean mediaBean;
    static SetSourceAction sPool;

    @Override
    void run() {
        try {
            mediaPlayMgr.mIMediaAidlInterface.setMediaBean(mediaBean);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    void recycle() {
        this.mediaBean = null;
        isRecycled = true;
    }
}

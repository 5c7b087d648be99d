/*
 * Deferred action that adds remotePlayCallback through the manager's AIDL interface, printing and
 * swallowing any RemoteException; recycle drops the callback reference.
 */
package com.alsavo.videoplayer.play;

import android.os.RemoteException;

import com.alsavo.videoplayer.RemotePlayCallback;

class RegisterRemoteCallbackAction extends FutureAction {
    RemotePlayCallback remotePlayCallback;

    @Override
    void run() {
        try {
            mediaPlayMgr.mIMediaAidlInterface.addRemotePlayCallback(remotePlayCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    void recycle() {
        this.remotePlayCallback = null;
    }
}

/*
 * Declares a Binder callback that delivers one int play action at a time. Stub registers itself
 * under a fixed descriptor so that a binder can be turned back into the callback.
 */
package com.alsavo.videoplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the player service of each play action (play, pause, stop, exit...).
 */
public interface RemotePlayCallback extends IInterface {

    void onPlayActionChanged(int playAction) throws RemoteException;

    abstract class Stub extends Binder implements RemotePlayCallback {
        private static final String DESCRIPTOR = "com.alsavo.videoplayer.RemotePlayCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Otherwise queryLocalInterface returns the object attached in
         * this process under DESCRIPTOR, or null when there is none.
         */
        public static RemotePlayCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (RemotePlayCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

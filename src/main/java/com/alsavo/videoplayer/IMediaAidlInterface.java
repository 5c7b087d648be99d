/*
 * Declares the player service's calls as a binder interface: play actions at a given time, the
 * current media bean, position, duration and playing state, callback registration and a next-song
 * flag. Stub attaches itself under one descriptor, so a binder from the same process can be turned
 * back into this interface.
 */
package com.alsavo.videoplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The player service's binder interface (MediaPlayerService runs in the app's own process, so the
 * binder is handed over locally).
 */
public interface IMediaAidlInterface extends IInterface {

    void playAction(int action, long playTime) throws RemoteException;

    void setMediaBean(MediaBean mediaBean) throws RemoteException;

    MediaBean getMediaBean() throws RemoteException;

    long getCurrentPosition() throws RemoteException;

    long getDuration() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void addRemotePlayCallback(RemotePlayCallback callback) throws RemoteException;

    void removeRemotePlayCallback(RemotePlayCallback callback) throws RemoteException;

    void setHasNextSong(boolean hasNextSong) throws RemoteException;

    abstract class Stub extends Binder implements IMediaAidlInterface {
        private static final String DESCRIPTOR = "com.alsavo.videoplayer.IMediaAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds only interfaces attached in this process, so a binder from
         * another process also gives null here, just as a null binder does.
         */
        public static IMediaAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IMediaAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

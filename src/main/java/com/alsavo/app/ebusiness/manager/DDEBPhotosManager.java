package com.alsavo.app.ebusiness.manager;

import com.alsavo.app.ebusiness.callback.DDEBPhotosListener;

/**
 * Hands the photo path from DDPhotosActivity back to the part that opened it (one at a time).
 */
public class DDEBPhotosManager {
    private static final DDEBPhotosManager sInstance = new DDEBPhotosManager();
    private DDEBPhotosListener mListener;

    public static DDEBPhotosManager getInstance() {
        return sInstance;
    }

    public void setDDEBPhotosListener(DDEBPhotosListener listener) {
        mListener = listener;
    }

    /** Delivers the path once; the listener is then dropped. */
    public void onResult(String path) {
        DDEBPhotosListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onResult(path);
        }
    }
}

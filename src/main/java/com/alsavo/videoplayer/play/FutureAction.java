package com.alsavo.videoplayer.play;

/**
 * A request to the player service, queued until the service is bound and then run against
 * MediaPlayMgr's remote interface. Instances are pooled through MediaPlayHelper.
 */
abstract class FutureAction {

    MediaPlayMgr mediaPlayMgr;
    boolean isRecycled;

    void setMediaPlayMgr(MediaPlayMgr mediaPlayMgr) {
        this.mediaPlayMgr = mediaPlayMgr;
    }

    abstract void run();

    abstract void recycle();
}

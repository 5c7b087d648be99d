/*
 * Hands out action objects bound to a MediaPlayMgr, reusing them through a one-slot static pool
 * per action type. Each obtain method takes the object in its class's sPool only when it is marked
 * recycled, clears that mark and rebinds the manager; otherwise it builds a new one. recycle()
 * calls the action's own recycle to reset its fields, then puts UpdatePlayAction and
 * SetSourceAction instances back in their slot, replacing whatever was held there.
 */
package com.alsavo.videoplayer.play;

import android.support.annotation.NonNull;

import com.alsavo.base.log.DDLog;

class MediaPlayHelper {
    private static final String TAG = "MediaPlayHelper";

    @NonNull
    static SetSourceAction obtainSetSourceAction(MediaPlayMgr mediaPlayMgr) {
        SetSourceAction setSourceAction = SetSourceAction.sPool;
        // The slot keeps pointing at the object after it is handed out, so the isRecycled check
        // stops a second caller from getting the same instance before it is recycled again.
        if (setSourceAction != null && setSourceAction.isRecycled) {
            setSourceAction.isRecycled = false;
            DDLog.d(TAG, "hit SetSourceAction");
        } else {
            setSourceAction = new SetSourceAction();
        }
        setSourceAction.setMediaPlayMgr(mediaPlayMgr);
        return setSourceAction;
    }

    @NonNull
    static UpdatePlayAction obtainUpdatePlayAction(MediaPlayMgr mediaPlayMgr) {
        UpdatePlayAction updatePlayAction = UpdatePlayAction.sPool;
        if (updatePlayAction != null && updatePlayAction.isRecycled) {
            updatePlayAction.isRecycled = false;
            DDLog.d(TAG, "hit UpdatePlayAction");
        } else {
            updatePlayAction = new UpdatePlayAction();
        }
        updatePlayAction.setMediaPlayMgr(mediaPlayMgr);
        return updatePlayAction;
    }

    @NonNull
    static SetHasNextSongAction obtainSetHasNextSongAction(MediaPlayMgr mediaPlayMgr) {
        SetHasNextSongAction setHasNextSongAction = SetHasNextSongAction.sPool;
        if (setHasNextSongAction != null && setHasNextSongAction.isRecycled) {
            setHasNextSongAction.isRecycled = false;
            DDLog.d(TAG, "hit SetSourceAction");
        } else {
            setHasNextSongAction = new SetHasNextSongAction();
        }
        setHasNextSongAction.setMediaPlayMgr(mediaPlayMgr);
        return setHasNextSongAction;
    }

    static void recycle(FutureAction action) {
        action.recycle();
        DDLog.d(TAG, action, "  is recycled");
        if (action instanceof UpdatePlayAction) {
            UpdatePlayAction.sPool = (UpdatePlayAction) action;
        } else if (action instanceof SetSourceAction) {
            SetSourceAction.sPool = (SetSourceAction) action;
        }
    }
}

package com.alsavo.videoplayer.play.order;

import com.alsavo.videoplayer.MediaBean;

/**
 * Repeats the current media when it ends on its own; a user's next/previous still moves on.
 */
class SingleLoop extends PlayOrder {
    static final SingleLoop INSTANCE = new SingleLoop();

    @Override
    MediaBean nextMedia(boolean isCrontab) {
        if (isCrontab) {
            return sources.get(index);
        }
        return super.nextMedia(false);
    }
}

/*
 * Base play order that holds its own copy of the source list and a cursor; next and previous wrap
 * around the ends.
 */
package com.alsavo.videoplayer.play.order;

import android.support.annotation.NonNull;

import com.alsavo.videoplayer.MediaBean;

import java.util.ArrayList;
import java.util.List;

abstract class PlayOrder {

    protected int index;
    protected List<MediaBean> sources = new ArrayList<>();

    void setSourceList(@NonNull List<MediaBean> sources) {
        this.sources.clear();
        this.sources.addAll(sources);
        if (index >= this.sources.size()) {
            index = 0;
        }
    }

    MediaBean nextMedia(boolean isCrontab) {
        // With three items and index 2, index becomes 3, exceeds 2 and resets to 0; an empty list
        // makes get(0) throw IndexOutOfBoundsException.
        index++;
        if (index > sources.size() - 1) {
            index = 0;
        }
        return sources.get(index);
    }

    MediaBean prevMedia() {
        index--;
        if (index < 0) {
            index = sources.size() - 1;
        }
        return sources.get(index);
    }

    void setCurrentMedia(MediaBean currentMediaBean) {
        for (int i = 0; i < sources.size(); i++) {
            MediaBean mediaBean = sources.get(i);
            // Matches by identity, not equals; when the bean is absent the index stays as it was.
            if (mediaBean == currentMediaBean) {
                index = i;
                return;
            }
        }
    }

}

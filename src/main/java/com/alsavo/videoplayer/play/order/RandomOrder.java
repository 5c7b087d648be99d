package com.alsavo.videoplayer.play.order;

import com.alsavo.videoplayer.MediaBean;

import java.util.Random;

/**
 * Picks another media of the list at random (the same one only when the list holds one).
 */
class RandomOrder extends PlayOrder {
    static final RandomOrder INSTANCE = new RandomOrder();
    private final Random random = new Random();

    @Override
    MediaBean nextMedia(boolean isCrontab) {
        if (sources.size() > 1) {
            int next = random.nextInt(sources.size() - 1);
            index = next >= index ? next + 1 : next;
        } else {
            index = 0;
        }
        return sources.get(index);
    }

    @Override
    MediaBean prevMedia() {
        return nextMedia(false);
    }
}

package com.alsavo.videoplayer.play.order;

/**
 * Plays the list in order and starts again after the last one.
 */
class ListLoop extends PlayOrder {
    static final ListLoop INSTANCE = new ListLoop();
}

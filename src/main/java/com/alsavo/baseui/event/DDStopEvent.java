package com.alsavo.baseui.event;

/**
 * Tells the other players to stop: type names who starts playing ("audio_playing",
 * "video_playing").
 */
public class DDStopEvent {
    public final String type;

    public DDStopEvent(String type) {
        this.type = type;
    }
}

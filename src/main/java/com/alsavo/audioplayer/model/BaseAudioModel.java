package com.alsavo.audioplayer.model;

/**
 * One audio the player plays: its stream uri and the title and description the notification shows.
 */
public class BaseAudioModel {

    private String title;
    private String desc;
    private String audioUri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }
}

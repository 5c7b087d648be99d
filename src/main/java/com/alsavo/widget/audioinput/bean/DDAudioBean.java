package com.alsavo.widget.audioinput.bean;

import com.alsavo.audioplayer.model.BaseAudioModel;

import java.io.Serializable;

/**
 * The audio an audio input holds: what the player plays (uri, title), its duration text and cover
 * image.
 */
public class DDAudioBean extends BaseAudioModel implements Serializable {

	private String duration;
	private String image;

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

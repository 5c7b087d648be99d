package com.alsavo.widget.video.event;

/**
 * A video was recorded or picked for the video input: its file path.
 */
public class DDVideoGetEvent {
	private final String videoPath;

	public DDVideoGetEvent(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoPath() {
		return videoPath;
	}
}

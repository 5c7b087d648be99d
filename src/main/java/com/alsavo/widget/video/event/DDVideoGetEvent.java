package com.alsavo.widget.video.event;

/**
 * A video was recorded or picked for the video input: its file path, and the tag of the input
 * that asked for it.
 */
public class DDVideoGetEvent {
	private final String videoPath;
	private final String tag;

	public DDVideoGetEvent(String videoPath, String tag) {
		this.videoPath = videoPath;
		this.tag = tag;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public String getTag() {
		return tag;
	}
}

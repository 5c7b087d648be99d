package com.alsavo.widget.video.ddview.ddwidget.input.style;

import com.alsavo.widget.videoinput.style.DDComponentStyleConfigWidgetInputVideo;
import com.google.gson.annotations.SerializedName;

/**
 * Video input: the thumbnail size of the video input style, and the longest recording in seconds
 * (timeLimit, 0 for no limit).
 */
public class DDCmpCfgWidgetInputVideo extends DDComponentStyleConfigWidgetInputVideo {
	@SerializedName(value = "timeLimit", alternate = "time_limit")
	public int timeLimit;
}

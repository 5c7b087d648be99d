package com.alsavo.widget.video.ui.activity;

import com.alsavo.widget.videoinput.activity.PlayVideoActivity;

/**
 * Plays the video input's video; open(context, m3u8) is the player page's.
 */
public class DDVideoPlayActivity extends PlayVideoActivity {
}

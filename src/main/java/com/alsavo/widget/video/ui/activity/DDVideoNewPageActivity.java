package com.alsavo.widget.video.ui.activity;

/**
 * The video input's own edit page: gets a new video the same way (shoot or pick) and hands it to
 * the input.
 */
public class DDVideoNewPageActivity extends DDVideoGetActivity {
}

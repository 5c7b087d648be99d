package com.alsavo.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The player's box: holds the video view, its controls and the episode list overlay.
 */
public class PlayBoxLayout extends FrameLayout {

    public PlayBoxLayout(Context context) {
        super(context);
    }

    public PlayBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

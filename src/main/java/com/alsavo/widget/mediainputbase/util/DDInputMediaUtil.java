package com.alsavo.widget.mediainputbase.util;

/**
 * The media input tools under the name the audio and video inputs use; see InputMediaUtil.
 */
public class DDInputMediaUtil extends InputMediaUtil {
}

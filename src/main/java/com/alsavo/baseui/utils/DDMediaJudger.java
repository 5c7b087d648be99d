/*
 * Classifies a URL or file name as image, video or audio by comparing its upper-cased extension
 * with fixed lists.
 */
package com.alsavo.baseui.utils;

import android.text.TextUtils;

import java.util.Locale;

public class DDMediaJudger {

    private static final String[] TYPES_IMAGE = {"JPG", "JPEG", "GIF", "PNG", "BMP", "WBMP", "WEBP"};
    private static final String[] TYPES_VIDEO = {"MP4", "M4V", "3GPP", "3GPP2", "WMV", "ASF", "MKV", "MP2TS", "AVI", "WEBM", "M3U8", "MP2PS"};
    private static final String[] TYPES_AUDIO = {"MP3", "M4A", "WAV", "AMR", "AWB", "WMA", "OGG", "AAC", "MKA", "FLAC", "MID", "SMF", "IMY"};

    public static boolean isAudioFile(String url) {
        String postfix = getFilePostfix(url);
        for (String audioType : TYPES_AUDIO) {
            if (TextUtils.equals(audioType, postfix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoFile(String url) {
        String postfix = getFilePostfix(url);
        for (String videoType : TYPES_VIDEO) {
            if (TextUtils.equals(videoType, postfix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageFile(String url) {
        String postfix = getFilePostfix(url);
        for (String imageType : TYPES_IMAGE) {
            if (TextUtils.equals(imageType, postfix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the text after the last dot, upper-cased with Locale.ROOT so the result does not
     * depend on the device locale: "clip.mp4" gives "MP4". No dot, or only a leading dot as in
     * ".mp4", gives "", which matches no list. A query string stays attached, so "a.mp4?x=1" gives
     * "MP4?X=1" and matches nothing; a null name throws NullPointerException.
     */
    private static String getFilePostfix(String filename) {
        String postfix = "";
        int lastIndexOf = filename.lastIndexOf('.');
        if (lastIndexOf > 0) {
            postfix = filename.substring(lastIndexOf + 1).toUpperCase(Locale.ROOT);
        }
        return postfix;
    }

}

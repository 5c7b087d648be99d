package com.alsavo.videoplayer.util;

import com.alsavo.videoplayer.MediaBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of the audio play list, its binding parameters, the last played media and each
 * media's last position and duration, so a reopened detail screen can go on where it stopped.
 */
public class MediaCacheUtils {

    private static List sPlayList;
    private static HashMap<String, Object> sBindingMap;
    private static MediaBean sLastPlayedMedia;
    private static final Map<String, Long> sPositions = new HashMap<>();
    private static final Map<String, Long> sDurations = new HashMap<>();
    private static int sPlayOrderMode = 2;

    private MediaCacheUtils() {
    }

    public static void savePlayList(List playList) {
        sPlayList = playList;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getPlayList() {
        return sPlayList;
    }

    public static void saveBindingMap(HashMap<String, Object> bindingMap) {
        sBindingMap = bindingMap;
    }

    public static HashMap<String, Object> getBindingMap() {
        return sBindingMap;
    }

    public static void saveLastPlayedMedia(MediaBean mediaBean) {
        sLastPlayedMedia = mediaBean;
    }

    public static MediaBean getLastPlayedMedia() {
        return sLastPlayedMedia;
    }

    public static void saveMediaPosition(MediaBean mediaBean, long position) {
        sPositions.put(key(mediaBean), position);
    }

    /**
     * The saved position of the last played media, 0 when none is saved.
     */
    public static long getMediaPosition() {
        Long position = sLastPlayedMedia == null ? null : sPositions.get(key(sLastPlayedMedia));
        return position == null ? 0 : position;
    }

    public static void saveMediaDuration(MediaBean mediaBean, long duration) {
        sDurations.put(key(mediaBean), duration);
    }

    public static long getMediaDuration() {
        Long duration = sLastPlayedMedia == null ? null : sDurations.get(key(sLastPlayedMedia));
        return duration == null ? 0 : duration;
    }

    private static String key(MediaBean mediaBean) {
        return mediaBean.id != null ? mediaBean.id : String.valueOf(mediaBean.uri);
    }

    /**
     * The audio detail's play order (see PlayOrderMgr's modes); list loop until one is chosen.
     */
    public static void savePlayOrder(int mode) {
        sPlayOrderMode = mode;
    }

    public static int getPlayOrderMode() {
        return sPlayOrderMode;
    }
}

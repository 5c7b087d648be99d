/*
 * Plain data holder for a song's lyrics: song metadata, an offset, and lines, each carrying a
 * start value and text.
 */
package com.alsavo.audiodetail.model;

import java.util.List;

public class LyricInfo {
    public String song_album;
    public String song_title;
    public String song_artist;
    public long song_offset;
    public List<LineInfo> song_lines;

    public static class LineInfo {
        public long start;
        public String content;
    }
}

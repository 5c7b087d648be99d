package com.alsavo.baseui.event;

import com.alsavo.commons.v2.bean.DDComponentBean;

import java.util.List;

/**
 * Tells the page's video view what to play: one video (SINGLE_DATA_PROVIDER), a list starting at
 * index (MULTI_DATA_PROVIDER), or a jump to index in the current list (CONTROLLER). Handled once
 * (isConsume).
 */
public class DDVideoEvent {
    public static final int SINGLE_DATA_PROVIDER = 1;
    public static final int MULTI_DATA_PROVIDER = 2;
    public static final int CONTROLLER = 3;

    public final int type;
    public boolean isConsume;
    public String title;
    public String indexpic;
    public String author;
    public String m3u8;
    public int index;
    public List<DDComponentBean> cmplist;

    public DDVideoEvent(String title, String indexpic, String author, String m3u8, int type) {
        this.title = title;
        this.indexpic = indexpic;
        this.author = author;
        this.m3u8 = m3u8;
        this.type = type;
    }

    public DDVideoEvent(int index, List<DDComponentBean> cmplist, int type) {
        this.index = index;
        this.cmplist = cmplist;
        this.type = type;
    }

    public DDVideoEvent(int index, int type) {
        this.index = index;
        this.type = type;
    }
}

/*
 * Event payload classes held in a container that cannot be instantiated: a navigation event
 * carrying an extras map, and a task-clearing event carrying a status.
 */
package com.alsavo.baseui.event;

import java.util.HashMap;

public class DDEvent {

    private DDEvent() {
    }

    /**
     * 导航切换
     */
    public static class NavigatorEvent {
        public HashMap<String, Object> extra;

        public NavigatorEvent(HashMap<String, Object> extra) {
            this.extra = extra;
        }
    }

    /**
     * 清除任务
     */
    public static class ClearTaskEvent {
        /**
         * Status values for before and after the clean.
         */
        public static final int BEFORE_CLEAN = 0;
        public static final int FINISH_CLEAN = 1;
        public int status;

        public ClearTaskEvent(int status) {
            this.status = status;
        }
    }

}

/*
 * Schedule entry whose getters turn ISO 8601 start and end times into display text through DDUtil.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDUtil;

import java.io.Serializable;

public class DDProgramBean implements Serializable {

    public String  title;
    public String start_time;
    public String  end_time;
    public String duration;

    /**
     * Returns null when start_time is empty, otherwise formats it with the HH:mm pattern.
     */
    public String getStartTime() {
        return (!TextUtils.isEmpty(start_time)) ? DDUtil.converIso8601Time(
                "HH:mm", start_time) : null;
    }

    public String getEndTime() {
        return (!TextUtils.isEmpty(end_time)) ? DDUtil.converIso8601Time(
                "HH:mm", end_time) : null;
    }

    /**
     * Ignores the duration field and derives the span from end minus start with the mm-ss/
     * pattern; the replacements turn text such as 05-30/ into 05'30". Null if either time is
     * empty.
     */
    public String getDuration() {
        if (!TextUtils.isEmpty(end_time)) {
            if (!TextUtils.isEmpty(start_time)) {
                return DDUtil
                        .converTime(
                                "mm-ss/",
                                DDUtil.coverIso8601ToLong(end_time)
                                        - DDUtil.coverIso8601ToLong(start_time))
                        .replace("-", "'").replace("/", "\"");
            }
            return null;
        }
        return null;
    }
}

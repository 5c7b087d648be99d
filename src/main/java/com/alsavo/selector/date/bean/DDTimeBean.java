package com.alsavo.selector.date.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The time slots the date point selector offers (only their hour, minute and second count) and the
 * chosen one.
 */
public class DDTimeBean extends DDDateBean {

    /**
     * The slot as hour:minute, e.g. "09:00".
     */
    public static String formatTime(Calendar calendar) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
    }
}

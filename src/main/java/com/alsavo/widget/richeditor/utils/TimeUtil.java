package com.alsavo.widget.richeditor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Now as yyyyMMdd_HHmmss, for new file names.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Seconds as mm:ss, e.g. 75 gives "01:15".
     */
    public static String sec2min(int sec) {
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }
}

/*
 * Holds the list of days the date point selector offers and the chosen day, which stays null until
 * set.
 */
package com.alsavo.selector.date.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The days the date point selector offers and the chosen one.
 */
public class DDDateBean {

    /**
     * Starts empty, but the setter accepts null, which DDFlexBoxTimeAdapter's count treats as an
     * empty list.
     */
    private List<Calendar> calendarList = new ArrayList<>();
    private Calendar selectorCalendar;

    public List<Calendar> getCalendarList() {
        return calendarList;
    }

    public void setCalendarList(List<Calendar> calendarList) {
        this.calendarList = calendarList;
    }

    public Calendar getSelectorCalendar() {
        return selectorCalendar;
    }

    public void setSelectorCalendar(Calendar selectorCalendar) {
        this.selectorCalendar = selectorCalendar;
    }

    /**
     * The day as month-day, e.g. "03-08".
     */
    public static String formatDate(Calendar calendar) {
        // Formats in the default locale and leaves out the year.
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(calendar.getTime());
    }
}

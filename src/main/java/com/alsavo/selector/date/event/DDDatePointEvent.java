package com.alsavo.selector.date.event;

import java.util.Calendar;

/**
 * A time slot was tapped in the date point selector.
 */
public class DDDatePointEvent {

    private final Calendar calendar;

    public DDDatePointEvent(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}

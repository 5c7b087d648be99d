/*
 * Holds a start and an end date both as yyyy-MM-dd text, which is what gets serialized, and as
 * Date objects that the setters keep in step with the text. The Date fields are transient, so
 * after deserializing, convert must be called to rebuild them.
 */
package com.alsavo.selector.date.bean;

import android.text.TextUtils;

import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time period: start and end, kept as text (yyyy-MM-dd, the form it is saved in) and as dates.
 */
public class DDDateAreaBean {

    private static final String PATTERN = "yyyy-MM-dd";

    private String start;
    private String end;
    /**
     * Gson skips transient fields, so these are left out of toJson and stay null after parsing
     * until convert runs.
     */
    private transient Date startDate;
    private transient Date endDate;

    private static SimpleDateFormat format() {
        // A new formatter per call, since SimpleDateFormat keeps state while parsing and
        // formatting.
        return new SimpleDateFormat(PATTERN, Locale.getDefault());
    }

    /**
     * Reads the dates from the saved texts (after parsing from JSON).
     */
    public void convert() {
        startDate = parse(start);
        endDate = parse(end);
    }

    private static Date parse(String text) {
        // Empty text and text that fails to parse both give null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return format().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setStartDate(Date date) {
        startDate = date;
        start = date != null ? format().format(date) : null;
    }

    public void setEndDate(Date date) {
        endDate = date;
        end = date != null ? format().format(date) : null;
    }

    public boolean isEmpty() {
        // Empty only when both ends are missing; one end alone counts as set.
        return TextUtils.isEmpty(start) && TextUtils.isEmpty(end);
    }

    public String toJson() {
        return DDJsonUtils.toJson(this);
    }
}

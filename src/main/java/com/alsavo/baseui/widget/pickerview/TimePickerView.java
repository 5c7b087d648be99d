/*
 * Builds number wheels from a Builder: year, month and day, plus hour and minute for the longer
 * type. Each wheel starts at the given date, or at now. The year wheel lists every year from the
 * range start to the range end, so its position is an offset from the start year; the other wheels
 * hold fixed ranges. On submit, getTime rebuilds a Calendar from the wheel positions, cuts an
 * impossible day and clamps the result to the range before the listener gets it.
 */
package com.alsavo.baseui.widget.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.alsavo.baseui.widget.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks a date (and time) on wheels of year, month, day (hour, minute), within a date range.
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final WheelView year, month, day;
    private WheelView hour, minute;

    private TimePickerView(Builder b) {
        super(b.context, "取消", "确定", Color.parseColor("#f5f5f5"));
        listener = b.listener;
        // Without a range, the span runs from 100 years before now to 100 years after; a missing
        // bound falls back only on its own side.
        start = b.start != null ? b.start : yearsFrom(-100);
        end = b.end != null ? b.end : yearsFrom(100);
        Calendar date = b.date != null ? b.date : Calendar.getInstance();
        // The year position is the offset from the start year: a date 30 years after the start
        // year selects position 30.
        year = wheel(numbers(start.get(Calendar.YEAR), end.get(Calendar.YEAR)), b, 0,
                date.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        // Calendar months already count from 0, so they map straight onto positions in the 1 to 12
        // list; days shift down by one.
        month = wheel(numbers(1, 12), b, 1, date.get(Calendar.MONTH));
        day = wheel(numbers(1, 31), b, 2, date.get(Calendar.DAY_OF_MONTH) - 1);
        // Hour and minute wheels exist only for the longer type; otherwise both stay null, which
        // getTime checks.
        if (b.type == Type.YEAR_MONTH_DAY_HOUR_MIN) {
            hour = wheel(numbers(0, 23), b, 3, date.get(Calendar.HOUR_OF_DAY));
            minute = wheel(numbers(0, 59), b, 4, date.get(Calendar.MINUTE));
        }
    }

    private static Calendar yearsFrom(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return c;
    }

    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }

    private WheelView wheel(List<Integer> items, Builder b, int labelIndex, int current) {
        WheelView w = addWheel();
        // The year wheel (index 0) never loops, whatever the Builder's cyclic flag.
        w.setCyclic(b.cyclic && labelIndex > 0);
        w.setItems(items);
        // labelIndex picks the Builder's label by wheel order; a missing array leaves the wheel
        // unlabelled.
        if (b.labels != null && labelIndex < b.labels.length) w.setLabel(b.labels[labelIndex]);
        w.setCurrentItem(current);
        return w;
    }

    /** The picked date, the day clamped to the month's length and the whole to the range. */
    Date getTime() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time, so a date-only pick falls at midnight.
        c.clear();
        c.set(Calendar.YEAR, start.get(Calendar.YEAR) + year.getCurrentItem());
        c.set(Calendar.MONTH, month.getCurrentItem());
        // The day wheel always offers 31 days, so the day is cut to the month's length: 31 picked
        // in a 30-day month becomes 30.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day.getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (hour != null) {
            c.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
            c.set(Calendar.MINUTE, minute.getCurrentItem());
        }
        // A date outside the range returns the bound itself, including the bound's time of day.
        if (c.before(start)) return start.getTime();
        if (c.after(end)) return end.getTime();
        return c.getTime();
    }

    @Override
    protected void onSubmit() {
        if (listener != null) listener.onTimeSelect(getTime(), clickView);
    }

    /**
     * Overridden only to narrow the return type, so chained calls keep TimePickerView.
     */
    @Override
    public TimePickerView setOnDismissListener(com.alsavo.baseui.widget.pickerview.listener.OnDismissListener l) {
        super.setOnDismissListener(l);
        return this;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date, start, end;
        private Type type = Type.YEAR_MONTH_DAY;
        private String[] labels;
        private boolean cyclic;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setType(Type type) {
            if (type != null) this.type = type;
            return this;
        }

        /**
         * Six labels are stored, but wheels read only the first five by order; the seconds label
         * has no wheel.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** Labels on the middle line only; this picker always draws them there. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * Either bound may be null; it then gets the 100-year default at construction.
         */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}

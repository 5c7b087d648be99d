/*
 * Adapter for the time slots of the date point selector; it reads the slots from a DDTimeBean and
 * the chosen day from an optional DDDateBean. getView builds or reuses a text view per slot. It
 * greys out and disables slots that isPast finds earlier than now on today's date, and highlights
 * the slot that isSelected matches. A tap on an enabled slot posts a DDDatePointEvent on the
 * default event bus.
 */
package com.alsavo.selector.date.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.selector.date.bean.DDDateBean;
import com.alsavo.selector.date.bean.DDTimeBean;
import com.alsavo.selector.date.event.DDDatePointEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * The time slots of the date point selector: the chosen one highlighted; on today's date the slots
 * already past cannot be chosen. A tap posts a DDDatePointEvent.
 */
public class DDFlexBoxTimeAdapter extends BaseAdapter {

    private final DDTimeBean mTimeBean;
    private DDDateBean mDateBean;

    public DDFlexBoxTimeAdapter(DDTimeBean timeBean) {
        mTimeBean = timeBean;
    }

    /**
     * Until a date bean is set, no slot counts as past.
     */
    public void setDateBean(DDDateBean dateBean) {
        mDateBean = dateBean;
    }

    @Override
    public int getCount() {
        // A null slot list counts as empty; getItem does not repeat this check.
        return mTimeBean.getCalendarList() != null ? mTimeBean.getCalendarList().size() : 0;
    }

    @Override
    public Calendar getItem(int position) {
        return mTimeBean.getCalendarList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A slot is past when the chosen day is today and its time is before now.
     */
    public boolean isPast(Calendar slot) {
        Calendar day = mDateBean != null ? mDateBean.getSelectorCalendar() : null;
        if (day == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        if (day.get(Calendar.YEAR) != now.get(Calendar.YEAR) || day.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            return false;
        }
        // Compares minutes of the day only: at 14:30 now is 870, so a 14:00 slot (840) is past and
        // a 14:30 slot is not.
        int slotMinutes = slot.get(Calendar.HOUR_OF_DAY) * 60 + slot.get(Calendar.MINUTE);
        return slotMinutes < now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    private boolean isSelected(Calendar slot) {
        Calendar selected = mTimeBean.getSelectorCalendar();
        // Matches by hour and minute only, so the slot's date does not matter.
        return selected != null && selected.get(Calendar.HOUR_OF_DAY) == slot.get(Calendar.HOUR_OF_DAY)
                && selected.get(Calendar.MINUTE) == slot.get(Calendar.MINUTE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        final Calendar slot = getItem(position);
        // 8 dp in pixels, e.g. 24 px at density 3, doubled for the left and right sides.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(DDTimeBean.formatTime(slot));
        boolean past = isPast(slot);
        boolean selected = isSelected(slot);
        view.setEnabled(!past);
        view.setSelected(selected);
        view.setTextColor(past ? Color.LTGRAY : selected ? Color.WHITE : Color.DKGRAY);
        view.setBackgroundColor(selected ? 0xff3f8cff : 0xfff2f2f2);
        // The listener is reset on every bind, so a recycled view never keeps the click of an
        // earlier slot.
        view.setOnClickListener(past ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DDDatePointEvent(slot));
            }
        });
        return view;
    }
}

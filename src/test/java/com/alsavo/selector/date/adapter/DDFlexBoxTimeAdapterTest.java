package com.alsavo.selector.date.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.selector.date.bean.DDDateBean;
import com.alsavo.selector.date.bean.DDTimeBean;
import com.alsavo.selector.date.event.DDDatePointEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDFlexBoxTimeAdapterTest {

    private Calendar tapped;

    @Subscribe
    public void onTime(DDDatePointEvent event) {
        tapped = event.getCalendar();
    }

    private static Calendar at(Calendar day, int hour) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    @Test
    public void todaysPastSlotsCannotBeChosenAndATapPostsTheSlot() {
        Calendar now = Calendar.getInstance();
        DDTimeBean times = new DDTimeBean();
        List<Calendar> slots = new ArrayList<>();
        slots.add(at(now, 0));
        slots.add(at(now, 23));
        times.setCalendarList(slots);
        DDDateBean days = new DDDateBean();
        days.setSelectorCalendar(now);
        DDFlexBoxTimeAdapter adapter = new DDFlexBoxTimeAdapter(times);
        adapter.setDateBean(days);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        if (now.get(Calendar.HOUR_OF_DAY) > 0) {
            assertFalse(adapter.getView(0, null, parent).isEnabled());
        }
        TextView late = (TextView) adapter.getView(1, null, parent);
        assertTrue(late.isEnabled());
        assertEquals("23:00", late.getText().toString());

        EventBus.getDefault().register(this);
        late.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(23, tapped.get(Calendar.HOUR_OF_DAY));

        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        days.setSelectorCalendar(tomorrow);
        assertTrue(adapter.getView(0, null, parent).isEnabled());
    }
}

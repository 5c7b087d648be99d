/*
 * Tests the date selector in two ways. The adapter test builds a DDFlexBoxTimeAdapter over two
 * slots of today. It checks that a past slot is disabled, that a later slot is enabled and
 * labelled by its time, and that a tap posts a DDDatePointEvent on the default EventBus. It also
 * checks that selecting tomorrow enables the past slot. The time_period test builds the widget
 * from a JSON config and taps its start row. It then opens the dialog activity the host started,
 * presses the picker's control and checks that the row shows today's date and the dialog is
 * finishing.
 */
package com.alsavo.selector.date.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.app.R;
import com.alsavo.baseui.BaseuiTestSupport;
import com.alsavo.baseui.activity.DDModuleDialogActivity;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.commons.v3.properties.DDViewPropertiesContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.controller.DDViewController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDView;
import com.alsavo.selector.date.bean.DDDateBean;
import com.alsavo.selector.date.bean.DDTimeBean;
import com.alsavo.selector.date.event.DDDatePointEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDFlexBoxTimeAdapterTest {

    /**
     * Holds the calendar of the last DDDatePointEvent this instance received; it is set only while
     * the instance is registered.
     */
    private Calendar tapped;

    /**
     * With EventBus's default thread mode this runs on the posting thread, so the click below sets
     * tapped before the next line.
     */
    @Subscribe
    public void onTime(DDDatePointEvent event) {
        tapped = event.getCalendar();
    }

    /**
     * Returns a copy of day with the hour set and the minute zeroed; seconds and milliseconds stay
     * as they were. Cloning leaves the caller's calendar unchanged.
     */
    private static Calendar at(Calendar day, int hour) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    @Test
    public void todaysPastSlotsCannotBeChosenAndATapPostsTheSlot() {
        // local noon whatever the hour the tests run at, so 00:00 is past and 23:00 still ahead today
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The current hour in UTC decides the offset of the zone set below.
        int utcHour = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset 12 - utcHour puts local time at noon. At 03 UTC the zone is GMT+09:00, and at
        // 20 UTC it is GMT-08:00, both giving a local hour of 12. %+03d writes a sign and two
        // digits, and the offset stays between +12 and -11.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        try {
            slotsOfToday();
        } finally {
            // The zone is restored in finally, so later tests get the original default even when
            // an assert fails.
            java.util.TimeZone.setDefault(zone);
        }
    }

    private void slotsOfToday() {
        // This is read after the zone switch, so its hour of day is 12.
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

        // 00:00 today is before local noon, so the first slot's view is disabled.
        assertFalse(adapter.getView(0, null, parent).isEnabled());
        TextView late = (TextView) adapter.getView(1, null, parent);
        assertTrue(late.isEnabled());
        // The label is the slot's time as hour and minute.
        assertEquals("23:00", late.getText().toString());

        // Registering only around the click means the subscriber sees just this tap.
        EventBus.getDefault().register(this);
        late.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(23, tapped.get(Calendar.HOUR_OF_DAY));

        // A clone, so moving the day changes neither now nor the slots built from it.
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        days.setSelectorCalendar(tomorrow);
        // Slot 0 still carries today's date, yet it is enabled once tomorrow is selected. The
        // adapter therefore judges a slot against the selected day, not the slot's own date.
        assertTrue(adapter.getView(0, null, parent).isEnabled());
    }

    /** A time_period widget's start row opens the date wheels (alsavo://selector/date/roll); their OK sets the row to the picked day. */
    @Test
    public void timePeriodStartOpensTheDateWheelsAndShowsThePickedDay() throws Exception {
        FragmentActivity host = host();
        // Minimal config: one style keyed "tp" whose view is time_period with selectorType 0.
        Map<String, Object> config = DDJsonUtils.parseBean("{\"tp\":{\"view\":\"time_period\",\"selectorType\":0}}", Map.class);
        DDView widget = DDViewController.getView(new DDViewContext(host), null, new DDConfigFactory().getStyleConfig("tp", config));
        host.setContentView(widget.getView());
        // Idling lets posted setup finish before the start row is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView start = widget.getView().findViewById(R.id.tv_time_period_start);
        start.performClick();
        // Clicking the start row starts a dialog-styled activity, which is built here from the
        // started intent.
        DDModuleDialogActivity sheet = sheetOpenedBy(host);
        // The picker is the first child of the latest dialog's content view.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        // The expected text is today in yyyy-MM-dd in the default zone. The wheels were not moved,
        // so the picked day is today.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), start.getText().toString());
        assertTrue(sheet.isFinishing());
    }

    /**
     * Starts the backend, then initialises view properties and the URI controller against this
     * host. Widget building and URI opening in the test then resolve through it.
     */
    private static FragmentActivity host() throws Exception {
        BaseuiTestSupport.startBackend(); // the preview's config stays in place
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDViewPropertiesContext.init(host);
        DDUriController.init(host);
        return host;
    }

    /** The selector the host opened: a dialog-styled module activity. */
    private static DDModuleDialogActivity sheetOpenedBy(FragmentActivity host) {
        // This fails unless the host's next started activity is DDModuleDialogActivity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DDModuleDialogActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DDModuleDialogActivity.class, started).setup().get();
    }
}

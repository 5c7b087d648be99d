/*
 * Checks, under Robolectric's shadowed alarm service, that ScheduleTask registers a repeating
 * alarm aimed at ScheduleService and that cancelling with the same intent and request code 0
 * removes it again; the start and the cancel use two separate ScheduleTask instances.
 */
package com.alsavo.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alsavo.statistics.service.ScheduleService;
import com.alsavo.statistics.service.ScheduleTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTaskTest {

	/** The log upload runs after the delay and then every cycle (seconds), until it is cancelled. */
	@Test
	public void schedulesAndCancelsTheUpload() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent intent = new Intent(app, ScheduleService.class);

		// By the method comment the 60 is the cycle in seconds, so the interval asserted below is
		// 60 × 1000 = 60000 ms.
		new ScheduleTask(app).startScheduleTask(intent, 0, null, 5, 60);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(60000L, alarm.interval);
		// The alarm's PendingIntent is unwrapped through its shadow, so the check is that the
		// alarm would start ScheduleService, not merely that some alarm exists.
		assertEquals(ScheduleService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		new ScheduleTask(app).cancelShedule(intent, 0);
		// After the cancel, no alarm is left.
		assertNull(alarms.getNextScheduledAlarm());
	}
}

package com.alsavo.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alsavo.statistics.bean.DDBaseEventBean;
import com.alsavo.statistics.bean.DDLogSendStrategy;
import com.alsavo.statistics.db.DDStatisticsDb;
import com.alsavo.statistics.sp.DDLogSendStrategySharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticAgentTest {

	/** With sync on, opening a page records an event and closing it ends that record. */
	@Test
	public void recordsAnOpenAndItsClose() {
		Application app = RuntimeEnvironment.getApplication();
		DDLogSendStrategy strategy = new DDLogSendStrategy();
		strategy.setSync_enabled(true);
		DDLogSendStrategySharePreference.getSp().saveObject("strategy", strategy);

		StatisticAgent.getInstance().onResume(app, "page.open", "page_1");
		DDBaseEventBean open = DDStatisticsDb.getInstance(app).queryAppInfo("page_1");
		assertEquals("page.open", open.getEventName());
		assertEquals(0, open.getStatus());
		assertEquals(0, open.getUploaded());

		StatisticAgent.getInstance().onPause(app, "page.close", "page_1");
		DDBaseEventBean closed = DDStatisticsDb.getInstance(app).queryAppInfo("page_1");
		assertEquals("page.close", closed.getEventName());
		assertEquals(1, closed.getStatus());
	}

	/** Without a strategy that turns sync on, nothing is recorded. */
	@Test
	public void recordsNothingWithoutSync() {
		Application app = RuntimeEnvironment.getApplication();
		StatisticAgent.getInstance().onResume(app, "page.open", "page_2");
		assertNull(DDStatisticsDb.getInstance(app).queryAppInfo("page_2"));
	}
}

/*
 * Exercises StatisticAgent against its database. A send strategy saved in shared preferences gates
 * recording. Page resume and pause calls write, and then change, the row found by the page id.
 * StatisticsBlf turns a stored row into the upload JSON. Each test uses its own page id.
 */
package com.alsavo.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.statistics.bean.DDBaseEventBean;
import com.alsavo.statistics.bean.DDLogSendStrategy;
import com.alsavo.statistics.blf.StatisticsBlf;
import com.alsavo.statistics.db.DDStatisticsDb;
import com.alsavo.statistics.sp.DDLogSendStrategySharePreference;

import java.util.Collections;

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
		// The strategy is saved under the key "strategy" before any agent call;
		// recordsNothingWithoutSync shows that without it nothing is written.
		DDLogSendStrategySharePreference.getSp().saveObject("strategy", strategy);

		StatisticAgent.getInstance().onResume(app, "page.open", "page_1");
		DDBaseEventBean open = DDStatisticsDb.getInstance(app).queryAppInfo("page_1");
		assertEquals("page.open", open.getEventName());
		// A freshly opened page is stored with status 0 and uploaded 0; the close below moves
		// status to 1.
		assertEquals(0, open.getStatus());
		assertEquals(0, open.getUploaded());

		// The pause uses the same page id, so the row read back by that id carries the close
		// event's name afterwards.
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
		// queryAppInfo returns null here because no row was written for this id.
		assertNull(DDStatisticsDb.getInstance(app).queryAppInfo("page_2"));
	}

	/** An event recorded while a member is logged in is uploaded with that member's id. */
	@Test
	public void uploadsTheMembersId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DDLogSendStrategy strategy = new DDLogSendStrategy();
		strategy.setSync_enabled(true);
		DDLogSendStrategySharePreference.getSp().saveObject("strategy", strategy);
		DDMemberBean member = new DDMemberBean();
		member.setId("1001");
		// The member is saved before the event is recorded; clearAll in the finally block removes
		// it even when an assertion fails, so no later test sees a logged-in member.
		DDMemberManager.saveMember(member);
		try {
			StatisticAgent.getInstance().onResume(app, "page.open", "page_3");
			DDBaseEventBean event = DDStatisticsDb.getInstance(app).queryAppInfo("page_3");
			// The request array is built from a one-element list, so index 0 is this event, and
			// its user_id field must equal the saved member's id.
			assertEquals("1001", new StatisticsBlf(app).getRequestJSONArray(Collections.singletonList(event)).getJSONObject(0).getString("user_id"));
		} finally {
			DDMemberManager.clearAll();
		}
	}
}

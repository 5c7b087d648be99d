/*
 * Checks DDUtil's ISO 8601 parsing and formatting and its duration and relative-time texts under a
 * fixed Asia/Shanghai default zone. shanghai sets that zone before each test and restore puts the
 * saved one back, so other tests keep the JVM's zone. Inputs are read in their own offset, while
 * output uses the default zone, UTC+8.
 */
package com.alsavo.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alsavo.base.date.Iso8601TimepointAdapter;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeRulesTest {

	private TimeZone saved;

	@Before
	public void shanghai() {
		saved = TimeZone.getDefault();
		// Every shown local time depends on this: midnight Z is shown as 08:00.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void iso8601InputsAreReadInTheirZoneAndShownInLocalTime() {
		long utc8 = 1493683200000L; // 2017-05-02T00:00:00Z
		assertEquals(utc8, DDUtil.coverIso8601ToLong("2017-05-02T00:00:00Z"));
		assertEquals(utc8, DDUtil.coverIso8601ToLong("2017-05-02T08:00:00+08:00"));
		assertEquals(utc8 + 123, DDUtil.coverIso8601ToLong("2017-05-02T00:00:00.123Z"));
		assertEquals("2017.05.02 08:00", DDUtil.converIso8601Time("yyyy.MM.dd HH:mm", "2017-05-02T00:00:00Z"));
		assertEquals("2017-05-02 08:00", DDUtil.converIso8601SimpleTime("2017-05-02T00:00:00Z"));
		// The output offset has no colon (+0800), yet it parses back to the same instant, as the
		// next line checks.
		assertEquals("2017-05-02T08:00:00+0800", DDUtil.getISO8601Time(utc8));
		assertEquals(utc8, DDUtil.coverIso8601ToLong(DDUtil.getISO8601Time(utc8)));
	}

	@Test
	public void unparsableTimesGiveEmptyResults() {
		assertNull(DDUtil.converIso8601Date("yesterday"));
		assertNull(DDUtil.converIso8601Date(""));
		// Month 13 is rejected rather than rolled over, and the failure gives 0.
		assertEquals(0, DDUtil.coverIso8601ToLong("2017-13-45"));
		assertEquals("", DDUtil.converIso8601Time("yyyy", null));
	}

	@Test
	public void durationsAreClockTexts() {
		assertEquals("01:05", DDUtil.formatTime(65_000));
		assertEquals("01:01:05", DDUtil.formatTime(3_665_000));
		assertEquals("00:01:05", DDUtil.formatTime2HMS(65_000));
		assertEquals("00:02:05", DDUtil.converSec2Hms(125));
		// (2 * 24 + 1) hours = 49 hours, split into 2 days plus 01:00:00.
		assertEquals("2天01:00:00", DDUtil.formatOfDate((2 * 24 + 1) * 3_600_000L));
		assertEquals("刚刚", DDUtil.getRefrshTime(String.valueOf(System.currentTimeMillis())));
		// The extra second keeps the age past three full hours, so it reads as 3 hours.
		assertEquals("3小时前", DDUtil.getRefrshTime(String.valueOf(System.currentTimeMillis() - 3 * 3_600_000L - 1000)));
	}

	@Test
	public void timepointAdapterNormalisesZonesToUtc() throws Exception {
		Iso8601TimepointAdapter adapter = new Iso8601TimepointAdapter();
		// The adapter writes any offset as Z: 08:00 at +08:00 is 00:00 UTC.
		assertEquals("2017-05-02T00:00:00Z", adapter.format(adapter.parse("2017-05-02T08:00:00+08:00")));
		assertEquals("2017-05-02T00:00:00Z", adapter.format(adapter.parse("2017-05-02T00:00:00Z")));
	}
}

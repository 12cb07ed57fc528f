/*
 * Checks that MyDate turns a millisecond file stem into "yyyy-MM-dd HH:mm:ss" text, and that its
 * day-bound strings bracket today's timestamps. The bounds are compared as plain strings, which
 * works because that format sorts in time order.
 */
package com.belterix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** File stems become sortable times, and the day bounds compare with call_time as NoteService stores it. */
public class MyDateTest {

	@Test
	public void millisecondStemBecomesYmdHms() {
		TimeZone old = TimeZone.getDefault();
		// In GMT+8, 1700000000000 ms (22:13:20 UTC) falls at 06:13:20 the next day. The old zone
		// is put back in finally, so other tests keep the JVM default.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			assertEquals("2023-11-15 06:13:20", MyDate.getStrTime_ymd_hms("1700000000000"));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void dayBoundsEncloseTodaysCallTimesOnly() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		String now = df.format(c.getTime());
		// Yesterday at 23:59 is the latest minute before today, so it is the tightest case for the
		// lower bound.
		c.add(Calendar.DATE, -1);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		String yesterday = df.format(c.getTime());

		assertTrue(now.compareTo(MyDate.getDate_ymd()) >= 0);
		assertTrue(now.compareTo(MyDate.getDate_ymdadd()) <= 0);
		assertTrue(yesterday.compareTo(MyDate.getDate_ymd()) <= 0);
	}
}

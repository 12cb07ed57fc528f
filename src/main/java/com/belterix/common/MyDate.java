/*
 * Formats the current date, the next day, or a millisecond timestamp as text, using the default
 * locale and time zone.
 */
package com.belterix.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期字符串，与数据库中 call_time（yyyy-MM-dd HH:mm:ss）按文本比较
 */
public class MyDate {

	/**
	 * 毫秒时间戳（如文件名）转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStrTime_ymd_hms(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Long.parseLong throws NumberFormatException on non-numeric text. For example, "0"
		// formats as the epoch in local time.
		return sdf.format(new Date(Long.parseLong(time)));
	}

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String getDate_ymd() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 明天，yyyy-MM-dd
	 */
	public static String getDate_ymdadd() {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries over, so adding a day at the end of a month moves into the next
		// month, and into the next year when needed.
		c.add(Calendar.DATE, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}

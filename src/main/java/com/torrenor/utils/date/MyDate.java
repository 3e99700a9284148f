/*
 * Turns millisecond timestamps into display labels for message lists, chats, feeds and nearby
 * lists, and parses and compares "yyyy-MM-dd" strings. Calendar-day tests go through dayOffset,
 * which compares year and day of year in the default time zone. The relative labels of
 * getDynamicTime use plain millisecond differences instead, and hand anything a day or more old to
 * chatDate. Several public methods are aliases that end in the same code.
 */
package com.torrenor.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化与比较。时间戳都是毫秒, 以字符串传入的时间戳须是整数文本。
 */
public class MyDate {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * A new SimpleDateFormat is built for each call, so no formatter instance, which is not
	 * thread-safe, is shared between threads.
	 */
	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	private static Calendar calendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 0: time与now同一天, 1: time是now的前一天, -1: 其他
	 */
	private static int dayOffset(long time, long now) {
		Calendar t = calendar(time);
		Calendar n = calendar(now);
		if (sameDay(t, n)) {
			return 0;
		}
		// Calendar.add rolls the year over, so when now is 1 January the previous day is 31
		// December of the year before, and sameDay matches it.
		n.add(Calendar.DAY_OF_YEAR, -1);
		return sameDay(t, n) ? 1 : -1;
	}

	private static Date parseDay(String date) {
		if (date == null) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			// Non-lenient parsing rejects dates such as "2015-02-30" instead of rolling them into
			// March, and the caller then gets null.
			sdf.setLenient(false);
			return sdf.parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 毫秒时间戳字符串转为Date; null或""返回null
	 */
	public static Date getDateFromLong(String time) {
		if (time == null || "".equals(time.trim())) {
			return null;
		}
		// Text that is not an integer, such as "1449999999.123", makes Long.parseLong throw
		// NumberFormatException.
		return new Date(Long.parseLong(time.trim()));
	}

	public static Date dateFromLong(String time) {
		return getDateFromLong(time);
	}

	/**
	 * 日期: yyyy-MM-dd
	 */
	public static String dateToStr(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	public static String dateToStr(long time) {
		return dateToStr(new Date(time));
	}

	public static String longToDate(long time) {
		return dateToStr(new Date(time));
	}

	/**
	 * 不带时分的日期: yyyy-MM-dd
	 */
	public static String getStrDateWithoutHour(Date date) {
		return dateToStr(date);
	}

	/**
	 * 完整时间: yyyy-MM-dd HH:mm:ss
	 */
	public static String format(long time) {
		return format(new Date(time), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 消息列表的时间: 今天"HH:mm", 昨天"昨天", 今年"MM-dd", 更早"yyyy-MM-dd"; null为""
	 */
	public static String getMessageListTime(Date date) {
		if (date == null) {
			return "";
		}
		long now = System.currentTimeMillis();
		int offset = dayOffset(date.getTime(), now);
		// The yesterday check runs before the same-year check, so on 1 January a date from 31
		// December shows "昨天" and not a full date. A date later than today fails the first two
		// checks and falls through to the year checks.
		if (offset == 0) {
			return format(date, "HH:mm");
		} else if (offset == 1) {
			return "昨天";
		} else if (isSameYear(date.getTime(), now)) {
			return format(date, "MM-dd");
		}
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * 聊天消息的时间: 今天"HH:mm", 昨天"昨天 HH:mm", 今年"MM-dd HH:mm", 更早"yyyy-MM-dd HH:mm"; null为""
	 */
	public static String getChatMessageDate(Date date) {
		if (date == null) {
			return "";
		}
		return chatDate(date.getTime(), System.currentTimeMillis());
	}

	private static String chatDate(long time, long now) {
		Date date = new Date(time);
		int offset = dayOffset(time, now);
		if (offset == 0) {
			return format(date, "HH:mm");
		} else if (offset == 1) {
			return "昨天 " + format(date, "HH:mm");
		} else if (isSameYear(time, now)) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd HH:mm");
	}

	private static boolean isSameYear(long a, long b) {
		return calendar(a).get(Calendar.YEAR) == calendar(b).get(Calendar.YEAR);
	}

	/**
	 * 动态的发布时间(相对now): 不到1分钟(含将来)"刚刚", 不到1小时"N分钟前", 不到24小时"N小时前",
	 * 再往前同 getChatMessageDate
	 */
	public static String getDynamicTime(long time, long now) {
		// A future time gives a negative diff and lands in "刚刚". Integer division truncates: a
		// diff of 150000 ms gives "2分钟前", and 7000000 ms gives "1小时前".
		long diff = now - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		// Only diffs of 24 hours or more get here, so a time 25 hours back shows "昨天 HH:mm" or a
		// dated form, depending on its calendar day.
		return chatDate(time, now);
	}

	public static String longToDateForMyDynamic(long time, long now) {
		return getDynamicTime(time, now);
	}

	public static String formatTimeByPublishTime(long time) {
		return getDynamicTime(time, System.currentTimeMillis());
	}

	public static String DynamicListShowDate(String time) {
		// time must be non-null integer text: null throws NullPointerException, and other text
		// throws NumberFormatException.
		return getDynamicTime(Long.parseLong(time.trim()), System.currentTimeMillis());
	}

	public static String showDate(String time) {
		return getDynamicTime(Long.parseLong(time.trim()), System.currentTimeMillis());
	}

	/**
	 * 附近的人等的活跃时间: "刚刚", "N分钟前", "N小时前", "N天前", 30天及以上都是"30天前"
	 */
	public static String nearByShowDate(String time) {
		long t = Long.parseLong(time.trim());
		long now = System.currentTimeMillis();
		long diff = now - t;
		// Under a day the labels come from getDynamicTime, which never reaches chatDate here. A
		// diff of 3.5 days truncates to "3天前", and 45 days gives "30天前".
		if (diff < DAY) {
			return getDynamicTime(t, now);
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return "30天前";
	}

	/**
	 * 两个时间在同一天且相差不到hours小时
	 */
	public static boolean isSameDateHours(long time1, long time2, int hours) {
		// Both tests must pass: 23:30 and 00:10 the next day are 40 minutes apart but fail the day
		// test. hours * HOUR is computed as a long because HOUR is long.
		return sameDay(calendar(time1), calendar(time2)) && Math.abs(time1 - time2) < hours * HOUR;
	}

	/**
	 * date(yyyy-MM-dd)是今天返回0, 昨天返回1, 其他或无法解析返回-1
	 */
	public static int getTimeIsTodayOrYesterday(String date) {
		Date d = parseDay(date);
		if (d == null) {
			return -1;
		}
		return dayOffset(d.getTime(), System.currentTimeMillis());
	}

	/**
	 * 两个日期(yyyy-MM-dd)是同一天
	 */
	public static boolean isSameDate(String date1, String date2) {
		Date d1 = parseDay(date1);
		Date d2 = parseDay(date2);
		// Both strings parse to midnight of their day in the same zone, so equal days give equal
		// millisecond values. An unparsable string gives false.
		return d1 != null && d2 != null && d1.equals(d2);
	}

	/**
	 * 两个日期(yyyy-MM-dd)在同一年
	 */
	public static boolean isSameYear(String date1, String date2) {
		Date d1 = parseDay(date1);
		Date d2 = parseDay(date2);
		return d1 != null && d2 != null && isSameYear(d1.getTime(), d2.getTime());
	}

	/**
	 * 某年某月(1-12)的天数
	 */
	public static int getDayForMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() removes the current time fields so they can't affect the result, and month - 1
		// converts to Calendar's 0-based month. For example, month 2 of a leap year gives 29.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 按生日(年, 月1-12, 日)计算到今天的周岁, 未到的生日为0岁
	 */
	public static int getMyAgeDate(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int nowMonth = now.get(Calendar.MONTH) + 1;
		// One is taken off while this year's birthday is still ahead: born in month 10 on day 5
		// and checked on month 10 day 4 gives one year less. A birth year in the future is floored
		// to 0.
		if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		return age < 0 ? 0 : age;
	}
}

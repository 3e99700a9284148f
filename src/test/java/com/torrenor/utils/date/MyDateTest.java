/*
 * Pins the text that MyDate and the beans built on it give for times. Fixed instants come from
 * at() in the default time zone, and methods that read the clock themselves are fed offsets from
 * System.currentTimeMillis. The tests cover relative labels, capped day counts, clock-or-date
 * labels for lists and chats, same-day and same-year checks, month lengths and ages.
 */
package com.torrenor.utils.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

import com.torrenor.model.CheckUserBean;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;

public class MyDateTest {

	/**
	 * Takes a 1-based month and subtracts 1 for GregorianCalendar's 0-based months; seconds are
	 * zero.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month - 1, day, hour, minute, 0).getTimeInMillis();
	}

	/**
	 * Formats as yyyy-MM-dd, the form of day string that getTimeIsTodayOrYesterday reads.
	 */
	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
	}

	@Test
	public void dynamicTimeGoesFromRelativeToDates() {
		long now = at(2020, 6, 15, 12, 0);
		// Under a minute is shown as just now, and so is a time in the future, as the next line
		// shows.
		assertEquals("刚刚", MyDate.getDynamicTime(now - 59 * 1000L, now));
		assertEquals("刚刚", MyDate.getDynamicTime(now + 3600 * 1000L, now));
		// Five minutes and one millisecond give five whole minutes.
		assertEquals("5分钟前", MyDate.getDynamicTime(now - 5 * 60 * 1000L - 1, now));
		assertEquals("3小时前", MyDate.getDynamicTime(at(2020, 6, 15, 9, 0), now));
		// 20:00 the day before is 16 hours back, so the hours label still wins over the yesterday
		// one.
		assertEquals("16小时前", MyDate.getDynamicTime(at(2020, 6, 14, 20, 0), now));
		// 27.5 hours back moves to yesterday with its clock time.
		assertEquals("昨天 08:30", MyDate.getDynamicTime(at(2020, 6, 14, 8, 30), now));
		// An earlier date of the same year drops the year; a date of another year keeps it, as the
		// next line shows.
		assertEquals("03-02 09:05", MyDate.getDynamicTime(at(2020, 3, 2, 9, 5), now));
		assertEquals("2019-12-31 23:00", MyDate.getDynamicTime(at(2019, 12, 31, 23, 0), now));
	}

	@Test
	public void visitTimesCountDaysUpToThirty() {
		long now = System.currentTimeMillis();
		long day = 24 * 3600 * 1000L;
		CheckUserBean bean = new CheckUserBean();
		// Two hours and a second back give "2小时前".
		bean.setCheckTime(String.valueOf(now - 2 * 3600 * 1000L - 1000));
		assertEquals("2小时前", bean.getFormatCheckTime());
		bean.setCheckTime(String.valueOf(now - 2 * day - 1000));
		assertEquals("2天前", bean.getFormatCheckTime());
		// Forty days back are capped at thirty.
		bean.setCheckTime(String.valueOf(now - 40 * day));
		assertEquals("30天前", bean.getFormatCheckTime());
		// a missing time is passed in as "0"
		assertEquals("30天前", MyDate.nearByShowDate("0"));
	}

	@Test
	public void dynamicsShowHowLongAgoTheyWerePosted() {
		MyDynamicInfoListBean dynamic = new MyDynamicInfoListBean();
		// Ten minutes and a second back give ten minutes.
		dynamic.setCreateDate(String.valueOf(System.currentTimeMillis() - 10 * 60 * 1000L - 1000));
		assertEquals("10分钟前", dynamic.getFormatCreateDate());
		dynamic.setCreateDate(String.valueOf(at(2001, 2, 3, 4, 5)));
		// A date in another year shows the full date and time.
		assertEquals("2001-02-03 04:05", dynamic.getFormatCreateDate());
	}

	@Test
	public void listAndChatTimesOfTodayShowTheClock() {
		long now = System.currentTimeMillis();
		String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(now));
		assertEquals(clock, MyDate.getMessageListTime(MyDate.getDateFromLong(String.valueOf(now))));
		assertEquals(clock, MyDate.getChatMessageDate(new Date(now)));
		// An empty time gives an empty label.
		assertEquals("", MyDate.getMessageListTime(MyDate.getDateFromLong("")));
		// On another day the list shows the date alone, while the chat shows the date and time.
		assertEquals("2001-02-03", MyDate.getMessageListTime(new Date(at(2001, 2, 3, 10, 0))));
		assertEquals("2001-02-03 10:00", MyDate.getChatMessageDate(new Date(at(2001, 2, 3, 10, 0))));
	}

	@Test
	public void sameDateHoursNeedsTheSameDayAndTheGap() {
		// 10:00 to 14:59 is 4 h 59 min, inside 5 hours; exactly 5 hours is already false.
		assertTrue(MyDate.isSameDateHours(at(2020, 6, 15, 10, 0), at(2020, 6, 15, 14, 59), 5));
		assertFalse(MyDate.isSameDateHours(at(2020, 6, 15, 10, 0), at(2020, 6, 15, 15, 0), 5));
		// Only twenty minutes apart, but across midnight, so not the same day.
		assertFalse(MyDate.isSameDateHours(at(2020, 6, 15, 23, 50), at(2020, 6, 16, 0, 10), 5));
	}

	@Test
	public void dayStringsAreComparedAsDates() {
		long now = System.currentTimeMillis();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Today gives 0 and yesterday 1; any other date, or text that is not a date, gives -1.
		assertEquals(0, MyDate.getTimeIsTodayOrYesterday(day(now)));
		assertEquals(1, MyDate.getTimeIsTodayOrYesterday(day(yesterday.getTimeInMillis())));
		assertEquals(-1, MyDate.getTimeIsTodayOrYesterday("2001-01-01"));
		assertEquals(-1, MyDate.getTimeIsTodayOrYesterday("3分钟前"));

		assertTrue(MyDate.isSameDate("2020-06-15", "2020-06-15"));
		assertFalse(MyDate.isSameDate("2020-06-15", "2020-06-16"));
		assertTrue(MyDate.isSameYear("2020-01-01", "2020-12-31"));
		assertFalse(MyDate.isSameYear("2019-12-31", "2020-01-01"));
	}

	@Test
	public void birthdayWheelRules() {
		// 2020 is a leap year, so February has 29 days.
		assertEquals(29, MyDate.getDayForMonth(2020, 2));
		assertEquals(28, MyDate.getDayForMonth(2019, 2));
		assertEquals(31, MyDate.getDayForMonth(2019, 12));

		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR) - 20;
		// A birthday exactly twenty years ago today gives 20.
		assertEquals(20, MyDate.getMyAgeDate(year, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// Tomorrow's birthday is not reached yet, giving 19, unless tomorrow falls in the next
		// year; then the birthday is 1 January of the birth year, already passed, giving 20.
		int expected = tomorrow.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? 19 : 20;
		assertEquals(expected, MyDate.getMyAgeDate(year, tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
		// a birthday in the future is age 0
		assertEquals(0, MyDate.getMyAgeDate(today.get(Calendar.YEAR) + 1, 1, 1));
	}
}

package org.brarotec.logic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting in the device's time zone.
 */
public class DateLogic {

	private static volatile DateLogic mLogic;

	private DateLogic() {
	}

	public static synchronized DateLogic getInstance() {
		if (mLogic == null) {
			mLogic = new DateLogic();
		}
		return mLogic;
	}

	/**
	 * @param time milliseconds since the epoch
	 * @param pattern a SimpleDateFormat pattern
	 */
	public String getDate(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * Seconds since the epoch of a local date and time; month is 0-based as in Calendar.
	 */
	public long getCalendarTime(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);
		return calendar.getTimeInMillis() / 1000L;
	}

	/**
	 * Age in whole years for a "yyyy-MM-dd" birthday, e.g. "25岁"; "" when the date is missing or
	 * unreadable.
	 */
	public String getBirthday(String birthday) {
		if (birthday == null || birthday.length() == 0) {
			return "";
		}
		Calendar birth = Calendar.getInstance();
		try {
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
		} catch (ParseException e) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year less while this year's birthday is still ahead.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return Math.max(age, 0) + "岁";
	}

	/**
	 * Length of a running call: seconds as "mm:ss", or "HH:mm:ss" from one hour on.
	 */
	public String getKeepTime(int second) {
		int hour = second / 3600;
		int minute = second % 3600 / 60;
		int sec = second % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, sec);
		}
		return String.format(Locale.US, "%02d:%02d", minute, sec);
	}

	/**
	 * Length of a clip: milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
	 */
	public String onGetForTime(long time) {
		return getKeepTime((int) (time / 1000L));
	}

	/**
	 * How long ago a post was made, both times in seconds: "刚刚", "N分钟前", "N小时前", then the
	 * date ("MM-dd HH:mm" this year, "yyyy-MM-dd" before).
	 */
	public String onDateTime(long time, long now) {
		long diff = now - time;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time * 1000L);
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(now * 1000L);
		if (then.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
			return getDate(time * 1000L, "MM-dd HH:mm");
		}
		return getDate(time * 1000L, "yyyy-MM-dd");
	}
}

package fr.ralmezo.monpotager.data.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates are stored as milliseconds; an unset date is stored as 0 and read back as null.
 */
public class DateUtil {

	public static long getTimeFromDate(Date date) {
		return date == null ? 0 : date.getTime();
	}

	public static Date buildDate(long time) {
		return time == 0 ? null : new Date(time);
	}

	/**
	 * month is 0-based, as DatePicker gives it.
	 */
	public static Date buildDate(int day, int month, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	/**
	 * An unset date gives an empty text.
	 */
	public static String format(Date date) {
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}
}

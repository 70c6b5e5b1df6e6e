package api.common.amfscp.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the common API module's date helper.
 */
public class DateUtil {

	public static Date getStartOfDay(Date date) {
		return _at(date, 0, 0, 0, 0);
	}

	public static Date getEndOfDay(Date date) {
		return _at(date, 23, 59, 59, 999);
	}

	private static Date _at(Date date, int hour, int minute, int second, int millisecond) {
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millisecond);

		return calendar.getTime();
	}
}

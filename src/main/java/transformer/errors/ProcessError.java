/*
 * Holds one error message together with the moment it was created. It formats that moment as the
 * time alone when it falls on today's day of the year, and otherwise as a full date-time.
 */
package transformer.errors;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import transformer.lang.L;

public class ProcessError {
	private static DateFormat dateFormatToday =
			new SimpleDateFormat("HH:mm:ss");

	private static DateFormat dateFormat = null;

	public String message = null;

	public Date date = null;

	public ProcessError(String message) {
		this.message = message;
		this.date = new Date();
		// Built once, on the first construction, from the localized pattern, and then shared by
		// all instances. L therefore must already hold its texts when the first error is created.
		if(dateFormat ==null) {
			dateFormat = new SimpleDateFormat(L.get("DATE_TIME_FORMAT"));
		}
	}

	public String getDateString() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		GregorianCalendar today = new GregorianCalendar();

		// Only the day of the year is compared, not the year.
		if(day == today.get(Calendar.DAY_OF_YEAR)) {
			return dateFormatToday.format(date);
		}
		else {
			return dateFormat.format(date);
		}
	}
}

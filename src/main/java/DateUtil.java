/*
 * Date helpers that shift a Date by days, convert between zero-based month indexes and
 * three-letter abbreviations, give a month's day count, and count the calendar months two dates
 * span. The methods are independent static functions with no shared state. Calendar work uses the
 * JVM's default time zone.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

	/**
	 * @param date that will be used as base date.
	 * @param numberOfDays that will be added (or subtracted when negative).
	 * @return Date
	 */
	public static Date dateAdd(Date date, int numberOfDays) {

		// A null date is passed through as null rather than throwing.
		if (null == date) {
			return null;
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// Calendar.add carries into the month and year, so adding 1 day to January 31 yields
		// February 1; negative counts move backward.
		cal.add(Calendar.DATE, numberOfDays);
		return cal.getTime();

	}

	public static String getMonth(int month) {
		String instance = "";
		// The index is zero-based like Calendar.MONTH, so 0 is "Jan" and 11 is "Dec"; any other
		// value throws.
		if (month >= 0 && month <= 11) {
			if (month == 0)
				instance = "Jan";
			else if (month == 1)
				instance = "Feb";
			else if (month == 2)
				instance = "Mar";
			else if (month == 3)
				instance = "Apr";
			else if (month == 4)
				instance = "May";
			else if (month == 5)
				instance = "Jun";
			else if (month == 6)
				instance = "Jul";
			else if (month == 7)
				instance = "Aug";
			else if (month == 8)
				instance = "Sep";
			else if (month == 9)
				instance = "Oct";
			else if (month == 10)
				instance = "Nov";
			else
				instance = "Dec";
		} else {
			throw new IllegalArgumentException("Invalid month " + month);
		}
		return instance;
	}

	public static int getIntMonth(String month) {
		// Stays -1 for any string that is not an exact, case-sensitive abbreviation, such as "jan"
		// or "January"; a null month throws NullPointerException.
		int instance = -1;

		if (month.equals("Jan"))
			instance = 0;
		else if (month.equals("Feb"))
			instance = 1;
		else if (month.equals("Mar"))
			instance = 2;
		else if (month.equals("Apr"))
			instance = 3;
		else if (month.equals("May"))
			instance = 4;
		else if (month.equals("Jun"))
			instance = 5;
		else if (month.equals("Jul"))
			instance = 6;
		else if (month.equals("Aug"))
			instance = 7;
		else if (month.equals("Sep"))
			instance = 8;
		else if (month.equals("Oct"))
			instance = 9;
		else if (month.equals("Nov"))
			instance = 10;
		else if (month.equals("Dec"))
			instance = 11;
		return instance;
	}

	public static int checkDaysInMonth(int month, int year) {

		// The month is zero-based; any value outside 0 to 11 matches no case and returns -1.
		int day = -1;
		switch (month) {
		case 0:
			day = 31;
			break;
		case 1:
			// February gets 29 days whenever year is divisible by 4, otherwise 28.
			if (year % 4 == 0)
				day = 29;
			else
				day = 28;
			break;
		case 2:
			day = 31;
			break;
		case 3:
			day = 30;
			break;
		case 4:
			day = 31;
			break;
		case 5:
			day = 30;
			break;

		case 6:
			day = 31;
			break;

		case 7:
			day = 31;
			break;

		case 8:
			day = 30;
			break;

		case 9:
			day = 31;
			break;

		case 10:
			day = 30;
			break;

		case 11:
			day = 31;
			break;

		}
		return day;
	}

	// Counts months inclusively, so both the start and the end month are included.
	public static int monthsBetween(Date olddate, Date newDate) {

		// Dates given in reverse order are rejected with IllegalArgumentException.
		if (olddate.after(newDate)) {
			throw new IllegalArgumentException(newDate + " is less than " + olddate);
		}
		// Only identical instants return 0; two different times in the same month fall to the
		// same-year branch and return 1.
		if (olddate.equals(newDate))
			return 0;

		Calendar oldCal = Calendar.getInstance();
		oldCal.setTime(olddate);

		Calendar newCal = Calendar.getInstance();
		newCal.setTime(newDate);

		int olddateYear = oldCal.get(Calendar.YEAR);
		int newDateYear = newCal.get(Calendar.YEAR);

		if (olddateYear == newDateYear) {
			int olddateMonth = oldCal.get(Calendar.MONTH);
			int newDateMonth = newCal.get(Calendar.MONTH);
			// E.g. March (2) to May (4) gives 4 - 2 + 1 = 3.
			return newDateMonth - olddateMonth + 1;
		}

		int months = 0;
		// The first year counts the months after the start month, middle years add 12 each, the
		// last year adds the months up to and including the end month, and the final +1 adds the
		// start month. E.g. November (10) to February (1) of the next year: 11 - 10 = 1, plus 2,
		// plus 1 gives 4.
		for (int year = olddateYear; year <= newDateYear; year++) {
			if (year == olddateYear) {
				int olddateMonth = oldCal.get(Calendar.MONTH);
				months = 11 - olddateMonth;
			} else if (year == newDateYear) {
				int newDateMonth = newCal.get(Calendar.MONTH);
				months += newDateMonth + 1;
			} else {
				months += 12;
			}
		}

		return months + 1;
	}

}

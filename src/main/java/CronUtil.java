/**
 * Builds cron expression strings from a Scheduler's download settings. getCronExpression uses the
 * start hour and minute. getCronExpressionStop uses the end hour and minute, or returns null when
 * the stop flag is set. Both fix seconds at 0, then add minute and hour. They then give either a
 * single calendar date for frequency "once" or every month on the flagged weekdays, and print the
 * result to standard output.
 */
public class CronUtil {

	public static String getCronExpression(Scheduler scheduler) {
		StringBuilder time = new StringBuilder();
		time.append("0").append(" ");
		// Parsing and re-printing drops leading zeros, so "05" becomes 5; a non-numeric value
		// throws NumberFormatException.
		time.append(String.valueOf(Integer.parseInt(scheduler.getJDM_start_download_minute()))).append(" ");
		time.append(String.valueOf(Integer.parseInt(scheduler.getJDM_start_download_hour()))).append(" ");
		// For "once", the day of month, month and year are fixed and the day of week is "?".
		// Otherwise the day of month is "?" and the month and year are "*". E.g. minute "05", hour
		// "14", Mon and Wed flagged gives "0 5 14 ? * Mon,Wed *".
		if (scheduler.getJDM_download_frequency().equals("once")) {
			// The day is parsed like the time fields, but the month and year are appended exactly
			// as stored.
			time.append(Integer.parseInt(scheduler.getJDM_download_once_start_day())).append(" ");
			time.append(scheduler.getJDM_download_once_start_month()).append(" ");
			time.append("?").append(" ");
			time.append(scheduler.getJDM_download_once_start_year());
		} else {
			time.append("?").append(" ");
			time.append("*").append(" ");
			if (scheduler.isDownload_mon_flag()) {
				time.append("Mon,");
			}
			if (scheduler.isDownload_tue_flag()) {
				time.append("Tue,");
			}
			if (scheduler.isDownload_wed_flag()) {
				time.append("Wed,");
			}
			if (scheduler.isDownload_thur_flag()) {
				time.append("Thu,");
			}
			if (scheduler.isDownload_fri_flag()) {
				time.append("Fri,");
			}
			if (scheduler.isDownload_sat_flag()) {
				time.append("Sat,");
			}
			if (scheduler.isDownload_sun_flag()) {
				time.append("Sun,");
			}
			// Removes the trailing comma, e.g. "Mon,Wed," becomes "Mon,Wed"; at least one day flag
			// is set, as apply refuses a daily schedule with none.
			time.deleteCharAt(time.lastIndexOf(","));
			time.append(" ");
			time.append("*");
		}
		System.out.println("Start Time = " + time);
		return time.toString();
	}

	public static String getCronExpressionStop(Scheduler scheduler) {
		// A set stop flag means no end expression is built and null is returned.
		if (!scheduler.isJDM_download_stop_flag()) {
			StringBuilder time = new StringBuilder();
			time.append("0").append(" ");
			time.append(String.valueOf(Integer.parseInt(scheduler.getJDM_end_download_minute()))).append(" ");
			time.append(String.valueOf(Integer.parseInt(scheduler.getJDM_end_download_hour()))).append(" ");
			if (scheduler.getJDM_download_frequency().equals("once")) {
				// The end expression reuses the once start day, month and year, so the start and
				// end fall on the same date.
				time.append(Integer.parseInt(scheduler.getJDM_download_once_start_day())).append(" ");
				time.append(scheduler.getJDM_download_once_start_month()).append(" ");
				time.append("?").append(" ");
				time.append(scheduler.getJDM_download_once_start_year());
			} else {
				time.append("?").append(" ");
				time.append("*").append(" ");
				if (scheduler.isDownload_mon_flag()) {
					time.append("Mon,");
				}
				if (scheduler.isDownload_tue_flag()) {
					time.append("Tue,");
				}
				if (scheduler.isDownload_wed_flag()) {
					time.append("Wed,");
				}
				if (scheduler.isDownload_thur_flag()) {
					time.append("Thu,");
				}
				if (scheduler.isDownload_fri_flag()) {
					time.append("Fri,");
				}
				if (scheduler.isDownload_sat_flag()) {
					time.append("Sat,");
				}
				if (scheduler.isDownload_sun_flag()) {
					time.append("Sun,");
				}
				// With no weekday flag set the builder holds no comma, lastIndexOf returns -1 and
				// deleteCharAt throws StringIndexOutOfBoundsException.
				time.deleteCharAt(time.lastIndexOf(","));
				time.append(" ");
				time.append("*");
			}
			System.out.println("End Time = " + time);
			return time.toString();
		}else{
			return null;
		}
		
	}

}

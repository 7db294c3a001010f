/*
 * Calls the formatting and date helpers directly, with no window or server, and pins their exact
 * output. It covers sizes and speeds in 1024-based units, durations cut to two units, dates shown
 * relative to today, inclusive month counts, month names and lengths, and the file name taken from
 * a URL.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The formatting and date rules the table, the scheduler and the stats rest on. */
public class RulesTest {

    /**
     * GregorianCalendar months are zero-based, so date(2020, 1, 3) is 3 February 2020 at midnight,
     * which is why it shows as "03 Feb, 2020 12:00 AM".
     */
    static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTime();
    }

    @Test
    public void sizesAndSpeedsAreShownInTheirUnit() {
        DownloadsTable table = new DownloadsTable();
        // Zero gives an empty string, not "0 Bytes", so the table cell is blank.
        assertEquals("", DownloadsTable.getString(0));
        assertEquals("512 Bytes", DownloadsTable.getString(512));
        // Units step by 1024: 1536 / 1024 = 1.5 KB, and 3221225472 / 1024³ = 3 GB.
        assertEquals("1.5 KB", DownloadsTable.getString(1536));
        assertEquals("1 MB", DownloadsTable.getString(1048576));
        assertEquals("3 GB", DownloadsTable.getString(3221225472L));
        assertEquals("", table.getSpeed(0));
        // getSpeed takes KB per second: 0.5 becomes 512 Bytes/sec, and 2048 becomes 2 MB/sec.
        assertEquals("512 Bytes/sec", table.getSpeed(0.5f));
        assertEquals("2 KB/sec", table.getSpeed(2));
        assertEquals("2 MB/sec", table.getSpeed(2048));
    }

    @Test
    public void timesShowTheTwoLargestUnits() {
        DownloadsTable table = new DownloadsTable();
        // 90061 s is 86400 + 3600 + 61, so "1 day, 1 hour" drops the minute and second; 3725 s is
        // 3600 + 120 + 5, giving "1 hour, 2 min".
        assertEquals("1 day, 1 hour", table.getTime(90061));
        assertEquals("1 hour, 2 min", table.getTime(3725));
        assertEquals("2 min, 5 sec", table.getTime(125));
        assertEquals("7 sec", table.getTime(7));
    }

    @Test
    public void datesAreShownAsTodayYesterdayOrInFull() {
        Calendar cal = Calendar.getInstance();
        // Fixing the time of day at 9:05 keeps the expected text the same on every run; seconds
        // are not set because the format shows only minutes.
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 5);
        assertEquals("Today, 9:05 AM", DownloadsTable.getShowTime(cal.getTime()));
        cal.add(Calendar.DATE, -1);
        assertEquals("Yesterday, 9:05 AM", DownloadsTable.getShowTime(cal.getTime()));
        assertEquals("03 Feb, 2020 12:00 AM", DownloadsTable.getShowTime(date(2020, 1, 3)));
    }

    @Test
    public void monthsBetweenCountBothEnds() {
        // Months are counted inclusively: 5 Nov to 20 Nov 2020 is 1, 5 Nov 2020 to 1 Feb 2021 is
        // Nov, Dec, Jan and Feb, so 4, and to 1 Feb 2022 is 16; the same date gives 0.
        assertEquals(0, DateUtil.monthsBetween(date(2020, 10, 5), date(2020, 10, 5)));
        assertEquals(1, DateUtil.monthsBetween(date(2020, 10, 5), date(2020, 10, 20)));
        assertEquals(4, DateUtil.monthsBetween(date(2020, 10, 5), date(2021, 1, 1)));
        assertEquals(16, DateUtil.monthsBetween(date(2020, 10, 5), date(2022, 1, 1)));
        try {
            DateUtil.monthsBetween(date(2021, 0, 1), date(2020, 0, 1));
            throw new AssertionError("a later first date is refused");
        } catch (IllegalArgumentException expected) {
        }
        // dateAdd adds days across a month end: 30 Jan 2021 plus 3 days is 2 Feb 2021.
        assertEquals(date(2021, 1, 2), DateUtil.dateAdd(date(2021, 0, 30), 3));
    }

    @Test
    public void monthNamesAndLengths() {
        for (int month = 0; month < 12; month++) {
            // Every month index 0 to 11 must survive the round trip from name back to index.
            assertEquals(month, DateUtil.getIntMonth(DateUtil.getMonth(month)));
        }
        // Lower-case "jan" gives -1, so only the exact form returned by getMonth is recognised.
        assertEquals(-1, DateUtil.getIntMonth("jan"));
        // Month 1 is February, with 29 days in leap year 2024 and 28 in 2023; month 10 is
        // November, with 30 days.
        assertEquals(29, DateUtil.checkDaysInMonth(1, 2024));
        assertEquals(28, DateUtil.checkDaysInMonth(1, 2023));
        assertEquals(30, DateUtil.checkDaysInMonth(10, 2023));
        try {
            DateUtil.getMonth(12);
            throw new AssertionError("month 12 is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void fileNameComesFromTheUrlPath() throws Exception {
        // The query string is dropped, %20 is decoded to a space, and a path that is empty or ends
        // in ".." gives "noname"; the extension is the text after the last dot.
        assertEquals("setup.exe", Download.getFileName(new URL("http://host/dir/setup.exe?mirror=2")));
        assertEquals("my file.zip", Download.getFileName(new URL("http://host/my%20file.zip")));
        assertEquals("noname", Download.getFileName(new URL("http://host/")));
        assertEquals("noname", Download.getFileName(new URL("http://host/a/..")));
        assertTrue(DownloadFileDialog.getFileExtension("a.tar.gz").equals("gz"));
    }
}

/*
 * Opens the scheduler dialog from the main window, sets its widgets by name, and checks the
 * scheduler_settings row, the cron strings CronUtil builds from the dialog, and the messages for
 * settings that could never run. After each test the settings row is set back to the seed values
 * (daily, 01:00 to 06:00, all weekdays ticked, 3 retries). Only the row is reset, so the open
 * dialog keeps whatever widget state the previous test left, and a test that edits the row
 * directly calls loadSettings. The last test runs the scheduler through its own main and blocks
 * the JVM exit that its Cancel causes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J12 the scheduler dialog, J19 the scheduler on its own, and CronUtil. */
public class SchedulerTest {

    static DownloadManager frame;
    static Scheduler scheduler;
    /**
     * Using next year keeps each once-at date in the future, whenever the tests are run.
     */
    static final String NEXT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

    @BeforeClass
    public static void startUp() throws Exception {
        Jdm.cleanDatabase();
        frame = Jdm.start();
        Jdm.click(frame, "Download Scheduler");
        scheduler = Jdm.window(Scheduler.class, "Download Scheduler");
    }

    @After
    public void restoreSeedSettings() throws Exception {
        // Changes only the database row; the widgets of the open dialog are not touched by this
        // reset.
        Jdm.update("update scheduler_settings set download_start_hour='01', download_start_min='00',"
                + " download_end_hour='06', download_end_min='00', download_stop_enabled=false, download_freq='daily',"
                + " download_once_start_year=null, download_once_start_month=null, download_once_start_day=null,"
                + " download_mon_flag=true, download_tue_flag=true, download_wed_flag=true, download_thu_flag=true,"
                + " download_fri_flag=true, download_sat_flag=true, download_sun_flag=true, download_retries=3");
    }

    @AfterClass
    public static void closeDialogs() throws Exception {
        Jdm.closeDialogs();
    }

    static void choose(Scheduler dialog, String box, String item) throws Exception {
        JComboBox<?> combo = Jdm.widget(dialog, box);
        // The selection is made on the event dispatch thread through Jdm.edt, where Swing
        // components are to be changed.
        Jdm.edt(() -> combo.setSelectedItem(item));
    }

    /**
     * Selects "once at" and unticks "no stop time" so that a stop hour is taken, then sets the
     * year, month, day text and the start and stop hours.
     */
    static void once(Scheduler dialog, String year, String month, String day, String start, String stop) throws Exception {
        Jdm.click(Jdm.<AbstractButton>widget(dialog, "download_once_at"));
        AbstractButton noStopTime = Jdm.widget(dialog, "no_stop_time");
        Jdm.edt(() -> noStopTime.setSelected(false));
        choose(dialog, "download_once_year", year);
        choose(dialog, "download_once_month", month);
        Jdm.text(dialog, "download_once_date", day);
        choose(dialog, "download_start_hour", start);
        choose(dialog, "stop_download_hour", stop);
    }

    @Test
    public void onceAtAFutureDateIsAppliedSavedAndRestored() throws Exception {
        once(scheduler, NEXT_YEAR, "Mar", "15", "10", "11");
        choose(scheduler, "retry_failure", "2");
        Jdm.click(scheduler, "Apply Changes");
        assertTrue(Jdm.answer("MESSAGE", "OK").startsWith("Scheduler settings have been saved"));
        // concat_ws joins the columns with spaces: the frequency, year, month name, day, start
        // hour, end hour and retries as they were saved.
        assertEquals("once " + NEXT_YEAR + " Mar 15 10 11 2", Jdm.query("select concat_ws(' ', download_freq,"
                + " download_once_start_year, download_once_start_month, download_once_start_day, download_start_hour,"
                + " download_end_hour, download_retries) from scheduler_settings"));
        // Quartz cron fields are seconds, minutes, hours, day of month, month, day of week and
        // year, so this is 10:00 on 15 March of next year; "?" fills the day of week because the
        // day of month is given.
        assertEquals("0 0 10 15 Mar ? " + NEXT_YEAR, CronUtil.getCronExpression(scheduler));
        assertEquals("0 0 11 15 Mar ? " + NEXT_YEAR, CronUtil.getCronExpressionStop(scheduler));

        choose(scheduler, "download_once_month", "Jul");
        // Restoring reloads the last applied settings, so the unapplied "Jul" is dropped and "Mar"
        // comes back.
        Jdm.click(scheduler, "Restore to previous change");
        assertEquals("Mar", Jdm.<JComboBox<?>>widget(scheduler, "download_once_month").getSelectedItem());
    }

    @Test
    public void applyRefusesWhatCouldNeverRun() throws Exception {
        // 31 April is refused with the month's length, and day 0 gets the same message, so the day
        // must lie between 1 and the length of the month.
        once(scheduler, NEXT_YEAR, "Apr", "31", "10", "11");
        Jdm.click(scheduler, "Apply Changes");
        assertEquals("Apr has 30 days\nYou entered 31", Jdm.answer("ERROR", "OK"));
        Jdm.text(scheduler, "download_once_date", "0");
        Jdm.click(scheduler, "Apply Changes");
        assertEquals("Apr has 30 days\nYou entered 0", Jdm.answer("ERROR", "OK"));

        // A stop hour of 09 before a start hour of 10 is refused with a warning.
        once(scheduler, NEXT_YEAR, "Feb", "3", "10", "09");
        Jdm.click(scheduler, "Apply Changes");
        assertEquals("Download stop time must be greater than start time", Jdm.answer("WARNING", "OK"));

        // Today at 00:00 is already past, so it is refused as not in the future.
        Jdm.click(scheduler, "Today");
        choose(scheduler, "download_start_hour", "00");
        choose(scheduler, "download_start_minute", "00");
        Jdm.click(scheduler, "Apply Changes");
        assertEquals("Please schedule for a future date", Jdm.answer("WARNING", "OK"));

        Jdm.click(Jdm.<AbstractButton>widget(scheduler, "download_daily"));
        // The seed has every weekday ticked, so clicking each of the seven unticks them all.
        for (String day : new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            Jdm.click(scheduler, day);
        }
        Jdm.click(scheduler, "Apply Changes");
        assertEquals("At least one week day must be selected for daily download schedule", Jdm.answer("Error", "OK"));
        // The frequency is still the seed's "daily", so none of the refused applies in this test
        // saved anything.
        assertEquals("daily", Jdm.query("select download_freq from scheduler_settings"));
    }

    @Test
    public void dailyCronNamesTheTickedDaysAndNoStopTimeHasNoStopJob() throws Exception {
        // Leaves only Wednesday and Sunday ticked, with the stop flag on and no end time stored.
        Jdm.update("update scheduler_settings set download_mon_flag=false, download_tue_flag=false,"
                + " download_thu_flag=false, download_fri_flag=false, download_sat_flag=false,"
                + " download_stop_enabled=true, download_end_hour=null, download_end_min=null");
        scheduler.loadSettings();
        // The day-of-week field lists only the ticked days, and with no end time no stop
        // expression is built, so the stop method returns null.
        assertEquals("0 0 1 ? * Wed,Sun *", CronUtil.getCronExpression(scheduler));
        assertNull(CronUtil.getCronExpressionStop(scheduler));
    }

    @Test
    public void schedulerRunsOnItsOwnAndSaves() throws Exception {
        Scheduler.main(new String[0]);
        // A one-element array lets the lambda store the window it finds; the scheduler opened from
        // the frame is skipped, so only the one started by main matches.
        Scheduler[] alone = new Scheduler[1];
        Jdm.until("the scheduler on its own", () -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof Scheduler && w != scheduler && w.isShowing()) {
                    alone[0] = (Scheduler) w;
                }
            }
            return alone[0] != null;
        });
        // it opens at the saved settings, not at its built-in defaults
        assertEquals("3", Jdm.<JComboBox<?>>widget(alone[0], "retry_failure").getSelectedItem());
        Jdm.click(Jdm.<AbstractButton>widget(alone[0], "download_daily"));
        choose(alone[0], "download_start_hour", "22");
        choose(alone[0], "stop_download_hour", "23");
        Jdm.click(alone[0], "Apply Changes");
        Jdm.answer("MESSAGE", "OK");
        assertEquals("22 23 daily", Jdm.query("select concat_ws(' ', download_start_hour, download_end_hour, download_freq)"
                + " from scheduler_settings"));
        // Cancel, then Yes, ends the JVM: the exit is refused here so the tests go on
        boolean[] exited = new boolean[1];
        // The security manager marks and refuses only the exitVM permission, so System.exit throws
        // instead of ending the test JVM, while every other permission check returns normally; the
        // finally removes it again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
                if (permission.getName().startsWith("exitVM")) {
                    exited[0] = true;
                    throw new SecurityException("the scheduler on its own ended the JVM");
                }
            }
        });
        try {
            Jdm.click(alone[0], "Cancel");
            Jdm.answer("Close Scheduler", "Yes");
            Jdm.until("the JVM to be ended", () -> exited[0]);
        } finally {
            System.setSecurityManager(null);
        }
    }
}

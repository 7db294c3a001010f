/*
 * Starts the window against a database that holds one scheduled row, then checks the Quartz jobs
 * and cron triggers the application registers for scheduled downloads under the seed scheduler
 * settings. startUp must insert the row and set its SCHEDULED flag before Jdm.start, so the test
 * can check that downloads loaded at start are scheduled again. Jobs and triggers are looked up by
 * names built from the download ID, and the jobs are fired by hand with triggerJob instead of
 * waiting for their cron times.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.impl.StdSchedulerFactory;

/** J4 schedule a download, with the seed scheduler settings: daily 01:00 to 06:00, 3 retries. */
public class ScheduleTest {

    /**
     * This class keeps its own server, since it does not extend WithServer, and shutDown stops it.
     */
    static TestServer server;
    static DownloadManager frame;
    static int reloaded;

    @BeforeClass
    public static void startUp() throws Exception {
        server = new TestServer();
        Jdm.cleanDatabase();
        // The ID of the seeded row is kept for the reload test, and SCHEDULED is set by a separate
        // update after the row is inserted.
        reloaded = Jdm.row("http://127.0.0.1:9/later.zip", Status.SCHEDULED, 5, new File("later.zip"), 0, new Date());
        Jdm.update("update DOWNLOADS set SCHEDULED=true where ID=?", reloaded);
        frame = Jdm.start();
    }

    @AfterClass
    public static void shutDown() {
        server.stop();
    }

    /**
     * Each call asks StdSchedulerFactory for its default scheduler, the same instance in which the
     * application registered its jobs.
     */
    static org.quartz.Scheduler quartz() throws Exception {
        return new StdSchedulerFactory().getScheduler();
    }

    @Test
    public void scheduledDownloadIsStartedAndStoppedByItsJobs() throws Exception {
        server.files.put("movie.mp4", TestServer.bytes(60000));
        // /slow sends 60000 bytes in 512-byte pieces with a 20 ms pause after each, about 118
        // pieces or 2.4 s, so the download can be seen DOWNLOADING and paused before it ends.
        Download download = Jdm.addDownload(frame, server.url("/slow/movie.mp4"), Jdm.folder("movie"), "Schedule Download");
        assertEquals(Status.SCHEDULED, download.getStatus());
        // The boolean SCHEDULED column reads back as "1".
        assertEquals("1", Jdm.query("select SCHEDULED from DOWNLOADS where ID=?", download.getId()));
        CronTrigger start = (CronTrigger) quartz().getTrigger("download-trigger" + download.getId(), "group-Trigger");
        CronTrigger stop = (CronTrigger) quartz().getTrigger("download-trigger-stop" + download.getId(), "group-Trigger-stop");
        // With the seed settings (daily, 01:00 to 06:00, every weekday ticked) the start trigger
        // fires at hour 1 on all seven days and the stop trigger at hour 6.
        assertEquals("0 0 1 ? * MON,TUE,WED,THU,FRI,SAT,SUN *", start.getCronExpression());
        assertEquals("0 0 6 ? * MON,TUE,WED,THU,FRI,SAT,SUN *", stop.getCronExpression());

        // The start job is named by the ID in group "download-job" and the stop job by ID +
        // "-stop"; firing start, then stop, then start again checks pause and resume.
        quartz().triggerJob(String.valueOf(download.getId()), "download-job");
        Jdm.waitFor(download, Status.DOWNLOADING);
        quartz().triggerJob(download.getId() + "-stop", "download-job-stop");
        Jdm.waitFor(download, Status.PAUSED);
        quartz().triggerJob(String.valueOf(download.getId()), "download-job");
        Jdm.waitFor(download, Status.COMPLETE);
        // The full 60000 bytes after the resume show that the paused download ended complete.
        assertEquals(60000, download.getLocation().length());
    }

    @Test
    public void scheduledDownloadsLoadedAtStartAreScheduledAgain() throws Exception {
        assertNotNull(quartz().getJobDetail(String.valueOf(reloaded), "download-job"));
        assertNotNull(quartz().getJobDetail(reloaded + "-stop", "download-job-stop"));
        // its retry limit is the scheduler's saved one
        assertEquals(3, frame.getAllDownloads().stream().filter(d -> d.getId() == reloaded).findFirst().get().getMaxRetriesOnFailure());
    }

    @Test
    public void failedScheduledDownloadIsRetriedUpToTheSchedulersNumber() throws Exception {
        server.files.put("fails.mp4", TestServer.bytes(10));
        Download download = Jdm.addDownload(frame, server.url("/fail/fails.mp4"), Jdm.folder("fails"), "Schedule Download");
        assertEquals(3, download.getMaxRetriesOnFailure());
        quartz().triggerJob(String.valueOf(download.getId()), "download-job");
        // /fail always answers 500, so one first request plus three retries makes 4 requests.
        Jdm.until("three retries", () -> RecoverTest.count(server, "/fail/fails.mp4") == 4);
        // After waiting a further 6 s the count must still be 4, which shows that no fourth retry
        // is made.
        Thread.sleep(6000);
        assertEquals(4, RecoverTest.count(server, "/fail/fails.mp4"));
        assertEquals(Status.ERROR, download.getStatus());
    }
}

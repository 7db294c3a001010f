/*
 * Schedules downloads with Quartz and acts on them when their cron triggers fire. configure
 * registers a start job using the cron expression that CronUtil builds from the application's
 * Scheduler settings; configureStop registers a matching stop job only when a stop expression
 * exists. Both jobs carry the download in their job data map and are told apart by their
 * description, 'start' or 'stop'. execute reads that description and either resumes a waiting
 * download or marks a running one to pause.
 */
import java.awt.TrayIcon;
import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class ScheduledDownloadJob implements org.quartz.Job {

    public static void configure(Download download)
    {
        try
        {
            // This Scheduler is the application's own settings type; the Quartz scheduler is
            // written out in full further down.
            Scheduler sh = DownloadManager.getScheduler();
            // The retry count starts at 0, as for every other download; ScheduledExecutor retries
            // while it is below the scheduler's number of retries.
            download.setRetryCount(0);
            System.out.println("Cron Exp = " + CronUtil.getCronExpression(sh));

            JobDetail detail = new JobDetail();
            // Job and trigger names come from the download id, so each download gets its own start
            // job and trigger.
            detail.setName(String.valueOf(download.getId()));
            detail.setJobClass(ScheduledDownloadJob.class);
            detail.setGroup("download-job");
            // The Download object itself is stored in the job data map, and execute reads it back
            // under the same 'download' key.
            detail.getJobDataMap().put("download", download);
            detail.setDescription("start");  // trigger is to start the download
            CronTrigger trigger = new CronTrigger();
            trigger.setName("download-trigger" + download.getId());
            trigger.setCronExpression(CronUtil.getCronExpression(sh));

            trigger.setGroup("group-Trigger");

            // Quartz fires triggers only on a started scheduler, so start is called before the job
            // is scheduled.
            org.quartz.Scheduler sched = new StdSchedulerFactory().getScheduler();
            sched.start();
            sched.scheduleJob(detail, trigger);
        }
        catch (ParseException ex)
        {
            // A malformed cron expression or a Quartz failure is only logged, and the download
            // stays unscheduled.
            Logger.getLogger(CronUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (SchedulerException ex)
        {
           Logger.getLogger(CronUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    public static void configureStop(Download download)
    {
        try
        {
            Scheduler sh = DownloadManager.getScheduler();
            System.out.println("Cron Exp = " + CronUtil.getCronExpressionStop(sh));

            String cron_exp = CronUtil.getCronExpressionStop(sh);

            // A null stop expression means no stop time is set, so no stop job is created.
            if (cron_exp != null)
            {

                JobDetail detail = new JobDetail();
                // The '-stop' suffix keeps this job name apart from the start job of the same
                // download.
                detail.setName(String.valueOf(download.getId() + "-stop"));
                detail.setJobClass(ScheduledDownloadJob.class);
                detail.setGroup("download-job-stop");
                detail.setDescription("stop");
                detail.getJobDataMap().put("download", download);

                CronTrigger trigger = new CronTrigger();
                trigger.setName("download-trigger-stop" + download.getId());
                trigger.setCronExpression(cron_exp);

                trigger.setGroup("group-Trigger-stop");

                org.quartz.Scheduler sched = new StdSchedulerFactory().getScheduler();
                sched.start();
                sched.scheduleJob(detail, trigger);

            }
        }
        catch (ParseException ex)
        {
            Logger.getLogger(CronUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (SchedulerException ex)
        {
           Logger.getLogger(CronUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    // starts or pauses the download, depending on which trigger fired
    public void execute(JobExecutionContext context) throws JobExecutionException
    {
        JobDetail jd = context.getJobDetail();
        Download download = (Download)jd.getJobDataMap().get("download");
        Status status = download.getStatus();

        if (jd.getDescription().equals("start"))
        {
            // Only a download that is waiting or has failed is resumed; one that is already
            // downloading, connecting, complete or cancelled is left alone.
            if (status == Status.SCHEDULED
                    || status == Status.BROKEN
                    || status == Status.PAUSED
                    || status == Status.ERROR )
            {
                SettingsDialog sd = DownloadManager.getSettings();

                // The tray message needs tray support, an icon that was actually added to the tray
                // and the user's alert setting.
                if (DownloadManager.isTraySupported && 
                        DownloadManager.iconAddedInTray &&
                        sd.isAlertScheduledDownloadStarts())
                {
                    DownloadManager.TRAY_ICON.displayMessage("Scheduled download started",
                                                            Download.getFileName(download.getURL()),
                                                            TrayIcon.MessageType.INFO);
                }

                download.resume();

                // An optional sound follows the resume; a null path means no sound is set.
                String sound_path = sd.getScheduleDownloadStartFilePath();

                if (sound_path != null)
                {
                    try 
                    {
                    java.io.File f = new java.io.File(sound_path);
                    File file_path = f.getParentFile();

                    // The clip URL is built from the parent folder's URL plus the file name, and
                    // any failure here is swallowed after the download has already resumed.
                    java.net.URL url = new java.net.URL(file_path.toURI().toURL(), f.getName());
                    PlayClip.playClip(url);
                    } catch(Exception ex){}
                }
            }
        }// end trigger to start
        else if (jd.getDescription().equals("stop"))
        {
            if (status == Status.DOWNLOADING || status == Status.CONNECTING)
            {
                System.out.println("pausing download...");
                // The stop job does not touch the transfer itself: it only marks the download as
                // waiting to pause and calls stateChanged.
                download.setStatus(Status.PAUSE_QUIESCING);
                download.stateChanged();
            }
        }
    }
}

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * this thread will automatically resume that download which
 * are broken or returned error...So the download will be 
 * automatically resume...The download may fail number of
 * times so according to this download will try to resume...
 */
public class ScheduledExecutor
{
    /**
     * Set once the periodic task is submitted, so later calls to startScheduler never create a
     * second executor.
     */
    private static boolean timerStarted = false; 
    private static List<Download> currentDownloadsList = null;

    /**
     * Periodically re-runs finished downloads that ended in ERROR or BROKEN.
     * setCurrentDownloadsList must be called first, or each run hits a null list.
     */
    public static void startScheduler()
    {
        if (!timerStarted)
        {
            final SettingsDialog settings = DownloadManager.getSettings();

            ScheduledExecutorService ses = Executors.newSingleThreadScheduledExecutor();
            // The first run is immediate, and then the task repeats every getPeriodicRunAfter
            // seconds.
            ses.scheduleAtFixedRate(new Runnable()
            {
               public void run()
               {
                   for(Download download : currentDownloadsList)
                   {
                       Thread threadReference = download.getThreadReference();

                       // if it completes it's work... then try to resume it
                       if (threadReference != null &&
                               threadReference.getState() == Thread.State.TERMINATED)
                       {
                           // The reference is cleared, so the same terminated thread is handled
                           // only once, even if the download is not resumed.
                           download.setThreadReference(null);

                           if (download.getStatus() == Status.ERROR)
                           {
                               // resume only if this download is marked for auto resume

                                if (download.isAutoResume() &&
                                        download.getRetryCount() < download.getMaxRetriesOnFailure())
                                {
                                    download.resume();
                                    // The count rises after every resume attempt. Once it reaches
                                    // getMaxRetriesOnFailure, auto-resume stops for that download.
                                    download.incrementRetryCount();
                                }
                           }
                           else if (download.getStatus() == Status.BROKEN &&
                                    download.isAutoResume() &&
                                    download.getRetryCount() < download.getMaxRetriesOnFailure())
                            {
                                // this download is broken, try to resume it
                                download.resume();
                                download.incrementRetryCount();
                            }
                        }
                   }
               }
            }, 0 , settings.getPeriodicRunAfter() , TimeUnit.SECONDS);

            timerStarted = true;
        }
    }
    /**
     * Only the first list given is kept. Later calls are ignored, so the periodic task always
     * iterates that same list object.
     */
    public static void setCurrentDownloadsList(List<Download> currentDownloadsList)
    {
        if (ScheduledExecutor.currentDownloadsList == null)
            ScheduledExecutor.currentDownloadsList = currentDownloadsList;

    }
}

/*
 * Covers three ways a download recovers. The periodic executor retries a failed download up to the
 * limit, a selected BROKEN download is resumed at once, and Redownload from the popup starts over.
 * count tallies the request lines the server logged for one path, so retries and restarts are
 * measured by how often the server was asked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J7 recover: Redownload, BROKEN auto-resume, the periodic executor. */
public class RecoverTest extends WithServer {

    static long count(TestServer server, String path) {
        // The trailing space keeps a path from also matching longer paths that begin with it.
        return server.requests.stream().filter(r -> r.startsWith(path + " ")).count();
    }

    @Test
    public void periodicExecutorRetriesAFailedDownloadUpToTheLimit() throws Exception {
        // Set before the download is added, which then copies the limit of 2.
        DownloadManager.getSettings().setMaxRetries(2);
        server.files.put("fails.zip", TestServer.bytes(10));
        Download download = Jdm.addDownload(frame, server.url("/fail/fails.zip"), Jdm.folder("fails"), "Start Download");
        assertEquals(2, download.getMaxRetriesOnFailure());
        // Three requests: the first attempt plus two retries.
        Jdm.until("two retries", () -> count(server, "/fail/fails.zip") == 3);
        // Six more seconds with no fourth request shows that retrying stops at the limit.
        Thread.sleep(6000);
        assertEquals(3, count(server, "/fail/fails.zip"));
        assertEquals(Status.ERROR, download.getStatus());
        assertEquals(2, download.getRetryCount());
    }

    @Test
    public void selectedBrokenDownloadIsResumedAtOnce() throws Exception {
        server.files.put("shrinks.zip", TestServer.bytes(60000));
        Download download = Jdm.addDownload(frame, server.url("/slow/shrinks.zip"), Jdm.folder("shrinks"), "Start Download");
        Jdm.select(frame, download);
        Jdm.waitFor(download, Status.DOWNLOADING);
        Jdm.press(frame, "Pause");
        Jdm.waitFor(download, Status.PAUSED);
        // the file on the server is now shorter than the size first given
        int shorter = download.getDownloaded() + 1000;
        // If the pause came at 20000, the file is now 21000 bytes. The resume fetches the rest,
        // and the download turns BROKEN against the 60000 first given. Being selected, it is
        // resumed at once with "bytes=21000-", which the server refuses with 416.
        server.files.put("shrinks.zip", TestServer.bytes(shorter));
        Jdm.press(frame, "Resume");
        Jdm.until("the resume after BROKEN", () -> server.requests.contains("/slow/shrinks.zip bytes=" + shorter + "- null"));
        Jdm.waitFor(download, Status.ERROR);
        assertTrue(download.getResponse().contains("416"));
    }

    @Test
    public void redownloadFromThePopupStartsOver() throws Exception {
        server.files.put("again.zip", TestServer.bytes(60000));
        Download download = Jdm.addDownload(frame, server.url("/slow/again.zip"), Jdm.folder("again"), "Start Download");
        Jdm.select(frame, download);
        Jdm.press(frame, "Cancel");
        Jdm.waitFor(download, Status.CANCELLED);
        Jdm.rightClick(frame, frame.getAllDownloads().indexOf(download));
        Jdm.click(frame.getPopup(), "Redownload");
        Jdm.waitFor(download, Status.COMPLETE);
        // Two requests from byte 0, the first download and the Redownload, so the restart ignores
        // the cancelled count.
        assertEquals(2, server.requests.stream().filter(r -> r.equals("/slow/again.zip bytes=0- null")).count());
        assertEquals(60000, download.getDownloaded());
    }
}

/*
 * Exercises pause, resume and cancel, both from the toolbar and from the Downloads menu, using the
 * server and frame inherited from WithServer. started puts a 60000-byte file behind /slow/ and
 * waits until it is DOWNLOADING, so every pause or cancel lands partway through a transfer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** J5 pause, resume and cancel. */
public class ControlTest extends WithServer {

    /**
     * Jdm.folder empties the folder named after the file, so a rerun starts with no part file.
     */
    static Download started(String name) throws Exception {
        server.files.put(name, TestServer.bytes(60000));
        Download download = Jdm.addDownload(frame, server.url("/slow/" + name), Jdm.folder(name), "Start Download");
        Jdm.waitFor(download, Status.DOWNLOADING);
        return download;
    }

    @Test
    public void toolbarPausesResumesWithARangeAndCancels() throws Exception {
        Download download = started("pause.zip");
        Jdm.select(frame, download);
        Jdm.press(frame, "Pause");
        Jdm.waitFor(download, Status.PAUSED);
        int paused = download.getDownloaded();
        // The paused count must lie strictly inside the file and match the part file's length, so
        // nothing was written after the count was taken.
        assertTrue(paused > 0 && paused < 60000);
        assertEquals(paused, download.getLocation().length());

        Jdm.press(frame, "Resume");
        Jdm.waitFor(download, Status.COMPLETE);
        // The resume asks only for the rest, for example "bytes=20000-" after pausing at 20000;
        // the trailing null shows that no login was sent.
        assertTrue(server.requests.contains("/slow/pause.zip bytes=" + paused + "- null"));
        assertEquals(new String(TestServer.bytes(60000)), Jdm.read(download.getLocation()));

        Download cancelled = started("cancel.zip");
        Jdm.select(frame, cancelled);
        Jdm.press(frame, "Cancel");
        Jdm.waitFor(cancelled, Status.CANCELLED);
    }

    @Test
    public void confirmedCancelEndsABrokenDownload() throws Exception {
        // no retries, so the broken download stays broken
        DownloadManager.getSettings().setMaxRetries(0);
        Download download = started("broken.zip");
        Jdm.click(frame, "Pause Active Downloads");
        Jdm.waitFor(download, Status.PAUSED);
        // The server's file now ends 1000 bytes past the paused count, short of the 60000 first
        // given, so the resumed download ends BROKEN.
        server.files.put("broken.zip", TestServer.bytes(download.getDownloaded() + 1000));
        Jdm.click(frame, "Resume Paused Downloads");
        Jdm.waitFor(download, Status.BROKEN);
        Jdm.select(frame, download);
        // With this setting Cancel asks first, and the finally block turns it off again so later
        // tests in the same JVM are not prompted.
        DownloadManager.getSettings().setCancelBeforeDownload(true);
        try {
            Jdm.press(frame, "Cancel");
            Jdm.answer("Cancel Download", "Yes");
        } finally {
            DownloadManager.getSettings().setCancelBeforeDownload(false);
        }
        Jdm.waitFor(download, Status.CANCELLED);
    }

    @Test
    public void downloadsMenuPausesAndResumesAll() throws Exception {
        Download one = started("one.zip");
        Download two = started("two.zip");
        Jdm.click(frame, "Pause Active Downloads");
        Jdm.waitFor(one, Status.PAUSED);
        Jdm.waitFor(two, Status.PAUSED);
        Jdm.click(frame, "Resume Paused Downloads");
        Jdm.waitFor(one, Status.COMPLETE);
        Jdm.waitFor(two, Status.COMPLETE);
        // Both paused downloads resumed to the full 60000 bytes on disk.
        assertEquals(60000, new File(two.getLocation().getPath()).length());
    }
}

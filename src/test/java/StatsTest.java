/*
 * Seeds three rows added now, 10 days ago and 60 days ago, two complete and one paused, starts the
 * window, and checks the text of the stats dialog. A second test gives the dialog an empty list
 * and expects zeros everywhere, with no error from the monthly average.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

/** J14 download stats. */
public class StatsTest {

    static DownloadManager frame;
    /**
     * Kept in a field so the seeded row and the expected average use the same date.
     */
    static Date sixtyDaysAgo = DateUtil.dateAdd(new Date(), -60);

    @BeforeClass
    public static void startUp() throws Exception {
        Jdm.cleanDatabase();
        File a = new File(Jdm.folder("stats"), "a.zip");
        File b = new File(a.getParentFile(), "b.zip");
        // The file sizes match the sizes of the rows: 1024 + 512 = 1536 bytes, shown as "1.5 KB".
        Files.write(a.toPath(), TestServer.bytes(1024));
        Files.write(b.toPath(), TestServer.bytes(512));
        Jdm.row("http://127.0.0.1:9/a.zip", Status.COMPLETE, 5, a, 1024, new Date());
        Jdm.row("http://127.0.0.1:9/b.zip", Status.COMPLETE, 5, b, 512, DateUtil.dateAdd(new Date(), -10));
        Jdm.row("http://127.0.0.1:9/c.zip", Status.PAUSED, 5, new File("c.zip"), 0, sixtyDaysAgo);
        frame = Jdm.start();
    }

    /**
     * Joins the text of every label with single spaces, in the order Jdm.all returns them.
     */
    static String figures(DownloadStatsDialog dialog) {
        StringBuilder text = new StringBuilder();
        for (JLabel label : Jdm.all(dialog, JLabel.class)) {
            text.append(label.getText()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void statsAreComputedFromTheDownloadsList() throws Exception {
        Jdm.click(frame, "Download Stats");
        DownloadStatsDialog dialog = Jdm.window(DownloadStatsDialog.class, "Download Stats");
        // The month span of the last 60 days depends on today's date, so the expected average is
        // worked out with the same DateUtil call rather than fixed.
        String average = Constants.getFormatter().format(3.0 / DateUtil.monthsBetween(sixtyDaysAgo, new Date()));
        // One download was added in the last 7 days (today) and two in the last 30 (today and 10
        // days ago); the one from 60 days ago counts only in the total.
        assertEquals("Total downloads: 3 Complete: 2 Incomplete: 1 Downloaded: 1.5 KB Added in the last 7 days: 1"
                + " Added in the last 30 days: 2 Added per month on average: " + average, figures(dialog));
        Jdm.click(dialog, "OK");
        Jdm.until("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void emptyListShowsZeros() throws Exception {
        DownloadStatsDialog dialog = new DownloadStatsDialog(frame, false);
        // configure runs after the list is set, and an empty list gives an average of 0.
        dialog.setTotalDownloads(new java.util.ArrayList<Download>());
        dialog.configure();
        assertEquals("Total downloads: 0 Complete: 0 Incomplete: 0 Downloaded: 0 Bytes Added in the last 7 days: 0"
                + " Added in the last 30 days: 0 Added per month on average: 0", figures(dialog));
        dialog.dispose();
    }
}

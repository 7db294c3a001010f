/*
 * Seeds two rows before the frame starts and drives the popup menu of each by right-clicking its
 * row. One row is an ERROR download with a stored 404 response; the other is a COMPLETE download
 * whose 100-byte file exists. The tests treat row 0 as the failed download and row 1 as the
 * completed one. After each test, open dialogs and the popup are closed so that a failed test does
 * not block the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** J10 the popup menu of a download. */
public class PopupTest {

    static DownloadManager frame;
    static File file;

    @BeforeClass
    public static void startUp() throws Exception {
        Jdm.cleanDatabase();
        file = new File(Jdm.folder("popup"), "done.zip");
        Files.write(file.toPath(), TestServer.bytes(100));
        long now = System.currentTimeMillis();
        int failed = Jdm.row("http://127.0.0.1:9/failed.zip", Status.ERROR, 5, new File("failed.zip"), 0, new Date(now));
        // RESPONSE keeps the error text followed by ";today", and Error details is expected to
        // show both parts.
        Jdm.update("update DOWNLOADS set RESPONSE='java.io.IOException: Not Found(Error Code:404);today' where ID=?", failed);
        // Dated one second before the failed row.
        Jdm.row("http://127.0.0.1:9/done.zip", Status.COMPLETE, 5, file, 100, new Date(now - 1000));
        frame = Jdm.start();
    }

    @After
    public void closeDialogs() throws Exception {
        Jdm.closeDialogs();
        // The popup is hidden on the event thread so the next right-click shows it afresh.
        Jdm.edt(() -> frame.getPopup().setVisible(false));
    }

    @Test
    public void popupOffersWhatTheStatusAllowsAndCopiesTheLink() throws Exception {
        Jdm.rightClick(frame, 1);
        // For a COMPLETE download, Open and Open Folder are enabled and Error details is not.
        assertTrue(Jdm.button(frame.getPopup(), "Open").isEnabled());
        assertTrue(Jdm.button(frame.getPopup(), "Open Folder").isEnabled());
        assertFalse(Jdm.button(frame.getPopup(), "Error details..").isEnabled());
        Jdm.click(frame.getPopup(), "Copy download link");
        // The row's URL is placed on the system clipboard as plain text.
        assertEquals("http://127.0.0.1:9/done.zip", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void propertiesEditTheDescriptionAndCopyTheFile() throws Exception {
        Download download = frame.getAllDownloads().get(1);
        Jdm.rightClick(frame, 1);
        Jdm.click(frame.getPopup(), "Properties");
        PropertyDialog dialog = Jdm.window(PropertyDialog.class, "File Properties");
        Jdm.text(dialog, "desc_field", "my archive");

        File copy = new File(file.getParentFile(), "copy.zip");
        // browse_btn is a private field reached by reflection; it opens a JFileChooser inside a
        // dialog titled "Save download in folder".
        Jdm.click(Jdm.widget(dialog, "browse_btn"));
        JFileChooser chooser = Jdm.find(Jdm.window(javax.swing.JDialog.class, "Save download in folder"), JFileChooser.class);
        Jdm.edt(() -> {
            // Approving a new file makes it the download's location.
            chooser.setSelectedFile(copy);
            chooser.approveSelection();
        });
        // Polled until the download points at the new file.
        Jdm.until("the copy", () -> copy.equals(download.getLocation()));
        assertEquals(100, copy.length());
        // The original file still exists, so the file was copied rather than moved.
        assertTrue(file.exists());

        Jdm.click(dialog, "OK");
        // OK writes the typed description into the Download and marks it accessed.
        assertEquals("my archive", download.getDescription());
        assertTrue(download.wasCurrentlyAccessed());
    }

    @Test
    public void errorDetailsShowTheLastResponse() throws Exception {
        Jdm.rightClick(frame, 0);
        Jdm.click(frame.getPopup(), "Error details..");
        Errorlog log = Jdm.window(Errorlog.class, "Error details");
        String text = Jdm.find(log, JTextArea.class).getText();
        // Both parts of the stored response, the error and the text after ';', reach the text
        // area.
        assertTrue(text, text.contains("Not Found(Error Code:404)") && text.contains("today"));
    }
}

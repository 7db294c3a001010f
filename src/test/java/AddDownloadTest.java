/*
 * Checks the add-download path end to end against the shared server and frame from WithServer,
 * using the Jdm helpers. One check adds a download through the dialogs and follows it to the file
 * on disk, the DOWNLOADS row and the last table row. Two others check that a bad URL or a missing
 * folder keeps its dialog open with an error. The last one drags a URL from a text field in
 * another window onto the table with a Robot and expects the download file dialog, prefilled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** J2 add a download, J3 add by drop. */
public class AddDownloadTest extends WithServer {

    @BeforeClass
    public static void prepare() throws Exception {
        // Registered once for the class: a 5000-byte body served at /files/report.pdf.
        server.files.put("report.pdf", TestServer.bytes(5000));
    }

    @After
    public void closeDialogs() throws Exception {
        // Runs after each check, so a dialog left open by a failed assertion cannot block the next
        // one.
        Jdm.closeDialogs();
    }

    @Test
    public void addedDownloadIsFetchedAndItsRowCompleted() throws Exception {
        File folder = Jdm.folder("add");
        // "Start Download" is the button pressed in the download file dialog.
        Download download = Jdm.addDownload(frame, server.url("/files/report.pdf"), folder, "Start Download");
        Jdm.waitFor(download, Status.COMPLETE);
        File file = new File(folder, "report.pdf");
        assertEquals(new String(TestServer.bytes(5000)), Jdm.read(file));
        // A .pdf is expected to land in the Documents catagory.
        assertEquals("Documents", download.getCatagory().getName());
        assertEquals(Status.COMPLETE, Jdm.storedStatus(download.getId()));
        // The stored byte count comes back as the text "5000", the full body length.
        assertEquals("5000", Jdm.query("select DOWNLOADED from DOWNLOADS where ID=?", download.getId()));
        assertEquals(file.getPath(), Jdm.query("select FILE_LOCATION from DOWNLOADS where ID=?", download.getId()));
        // A new download is appended as the last table row.
        assertEquals(download, frame.getTable().getDownload(frame.getTable().getRowCount() - 1));
    }

    @Test
    public void invalidUrlKeepsTheLoginDialogOpen() throws Exception {
        AuthDialog auth = Jdm.enterUrl(frame, "ftp://example/file.zip");
        // answer presses OK on the Error dialog and returns its message.
        assertEquals("Invalid Download URL!!", Jdm.answer("Error", "OK"));
        assertTrue(auth.isShowing());
    }

    @Test
    public void missingFolderIsRefused() throws Exception {
        Jdm.enterUrl(frame, server.url("/files/report.pdf").toString());
        DownloadFileDialog dialog = Jdm.window(DownloadFileDialog.class, null);
        // A folder that does not exist must be refused.
        Jdm.text(dialog, "jsave_as_field", "/no/such/folder");
        Jdm.click(dialog, "Start Download");
        assertEquals("Invalid folder location for download file!!", Jdm.answer("Error", "OK"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void droppedUrlOpensTheDownloadFileDialog() throws Exception {
        // an empty table has no height to drop on
        Jdm.waitFor(Jdm.addDownload(frame, server.url("/files/report.pdf"), Jdm.folder("drop"), "Start Download"), Status.COMPLETE);
        JTextField source = new JTextField(server.url("/files/report.pdf").toString());
        javax.swing.JFrame other = new javax.swing.JFrame("source");
        // The drag source is built and shown on the event thread.
        Jdm.edt(() -> {
            source.setDragEnabled(true);
            other.add(source);
            other.setBounds(0, 0, 400, 60);
            other.setVisible(true);
            source.selectAll();
        });
        java.awt.Robot robot = new java.awt.Robot();
        // The Robot waits 30 ms after each event it sends.
        robot.setAutoDelay(30);
        java.awt.Point from = source.getLocationOnScreen();
        java.awt.Point to = frame.getJtable().getLocationOnScreen();
        // The drag starts 20 pixels into the text field, halfway down it.
        robot.mouseMove(from.x + 20, from.y + source.getHeight() / 2);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        // Twenty even steps from the start point to 60 pixels right of and 5 below the table's
        // corner; step 10 is halfway between them.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + 20 + (to.x + 60 - from.x - 20) * i / 20, from.y + (to.y + 5 - from.y) * i / 20);
        }
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        DownloadFileDialog dialog = Jdm.window(DownloadFileDialog.class, null);
        assertEquals(server.url("/files/report.pdf").toString(), Jdm.<JTextField>widget(dialog, "jurl_field").getText());
        // Disposes the helper frame on the event thread.
        Jdm.edt(other::dispose);
    }
}

/*
 * Drives the remove actions of the running download manager window and checks what each leaves
 * behind in the database, on disk and in the table. The helpers finish a 100-byte download from
 * the shared test server, select it and press "Delete permanently", and count its DOWNLOADS rows
 * by ID. The first test's steps depend on their order: ticking "do not show again" in the second
 * removal is what lets the third removal go through with no dialog. The second test covers the
 * bulk delete of completed downloads with the disk option chosen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JCheckBox;

import org.junit.Test;

/** J6 remove. */
public class RemoveTest extends WithServer {

    /**
     * Each caller passes its own file name, so downloads never share a file, and the method
     * returns only once the status is COMPLETE, so the file exists before it is removed.
     */
    static Download completed(String name) throws Exception {
        server.files.put(name, TestServer.bytes(100));
        Download download = Jdm.addDownload(frame, server.url("/files/" + name), Jdm.folder("remove"), "Start Download");
        Jdm.waitFor(download, Status.COMPLETE);
        return download;
    }

    static void remove(Download download) throws Exception {
        Jdm.select(frame, download);
        Jdm.press(frame, "Delete permanently");
    }

    /**
     * The count comes back as text, so "0" means the row for that ID is gone.
     */
    static String rows(Download download) throws Exception {
        return Jdm.query("select count(*) from DOWNLOADS where ID=?", download.getId());
    }

    @Test
    public void deleteDialogRemovesTheRowTheFileAndCanStopAsking() throws Exception {
        Download withFile = completed("one.txt");
        remove(withFile);
        DownloadDeleteDialog dialog = Jdm.window(DownloadDeleteDialog.class, "Delete Download");
        // Ticking delete_checkbox asks for the file on disk to be deleted as well as the row.
        Jdm.click(Jdm.<JCheckBox>widget(dialog, "delete_checkbox"));
        Jdm.click(dialog, "Delete");
        // The removal is waited for on the in-memory list before the database and the disk are
        // checked.
        Jdm.until("the row to go", () -> !frame.getAllDownloads().contains(withFile));
        assertEquals("0", rows(withFile));
        assertFalse(withFile.getLocation().exists());

        Download keepFile = completed("two.txt");
        remove(keepFile);
        dialog = Jdm.window(DownloadDeleteDialog.class, "Delete Download");
        // Only "do not show again" is ticked here, so the row goes but the file stays, and later
        // removals skip this dialog.
        Jdm.click(Jdm.<JCheckBox>widget(dialog, "do_not_show_again_checkbox"));
        Jdm.click(dialog, "Delete");
        assertEquals("0", rows(keepFile));
        assertTrue(keepFile.getLocation().exists());

        Download unasked = completed("three.txt");
        // No dialog is looked for, because the previous removal turned the dialog off.
        remove(unasked);
        Jdm.until("the row to go", () -> !frame.getAllDownloads().contains(unasked));
        assertEquals("0", rows(unasked));
        // All three downloads of this test have been removed, so the table is left empty.
        assertEquals(0, frame.getTable().getRowCount());
    }

    @Test
    public void deleteAllCompletedFromTheDiskToo() throws Exception {
        Download one = completed("four.txt");
        Download two = completed("five.txt");
        Jdm.click(frame, "Delete All Completed");
        // Choosing "Delete from hard disk as well" makes the bulk delete remove the files too,
        // which the next assertions check.
        Jdm.answer("Delete Confirm", "Delete from hard disk as well");
        assertTrue(Jdm.answer("Message", "OK").startsWith("2 completed download(s) deleted"));
        assertEquals("0", Jdm.query("select count(*) from DOWNLOADS"));
        assertFalse(one.getLocation().exists() || two.getLocation().exists());
        assertFalse(frame.getAllDownloads().contains(one));
    }
}

/*
 * Checks the optional columns of the downloads table against one seeded PAUSED row. The View menu
 * items show and hide Date Added and File Size, and the Description and Catagory cells are edited
 * in place through their table editors. Both tests share the frame started once in startUp, so a
 * column shown by one test stays shown in the other. The second test's new download becomes row 1,
 * after the seeded row 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** J11 the columns of the downloads table. */
public class ColumnsTest {

    /**
     * One frame for the whole class, started after the database is seeded.
     */
    static DownloadManager frame;

    @BeforeClass
    public static void startUp() throws Exception {
        // The table is emptied first so that the seeded download is the only row, at index 0.
        Jdm.cleanDatabase();
        // The row is dated now, which is why its Date Added cell is expected to start with "Today,
        // ".
        Jdm.row("http://127.0.0.1:9/a.zip", Status.PAUSED, 5, new File("a.zip"), 0, new Date());
        frame = Jdm.start();
    }

    @Test
    public void viewMenuShowsAndHidesColumns() throws Exception {
        // Date Added is hidden at start, so getTableColumn gives null until the menu item is
        // clicked.
        assertNull(frame.getTableColumn("Date Added"));
        Jdm.click(frame, "Show Date Added");
        assertTrue(frame.getJtable().getValueAt(0, frame.getJtable().getColumnModel().getColumnIndex("Date Added"))
                .toString().startsWith("Today, "));
        Jdm.click(frame, "Show Date Added");
        assertNull(frame.getTableColumn("Date Added"));
        // File Size starts shown: one click of its item removes the Size column.
        Jdm.click(frame, "Show File Size");
        assertNull(frame.getTableColumn("Size"));
    }

    @Test
    public void descriptionAndCatagoryAreEditedInPlace() throws Exception {
        JTable table = frame.getJtable();
        Download download = frame.getAllDownloads().get(0);
        Jdm.click(frame, "Show Description");
        Jdm.click(frame, "Show Download Catagory");
        Jdm.edt(() -> {
            // Each cell is opened, typed into and committed within one event-thread block, so the
            // editor component read is the one for that cell, and stopCellEditing writes the value
            // into the Download.
            table.editCellAt(0, table.getColumnModel().getColumnIndex("Description"));
            ((JTextField) table.getEditorComponent()).setText("for later");
            table.getCellEditor().stopCellEditing();
            table.editCellAt(0, table.getColumnModel().getColumnIndex("Catagory"));
            ((JComboBox<?>) table.getEditorComponent()).setSelectedItem("Programs");
            table.getCellEditor().stopCellEditing();
        });
        assertEquals("for later", download.getDescription());
        // "Programs" is the seeded category with id 6.
        assertEquals(6, download.getCatagory().getId());
        // An in-place edit also marks the download as accessed.
        assertTrue(download.wasCurrentlyAccessed());

        // a category set while the download runs is still saved at exit once it has completed
        TestServer server = new TestServer();
        server.files.put("running.png", TestServer.bytes(60000));
        Download running = Jdm.addDownload(frame, server.url("/slow/running.png"), Jdm.folder("columns"), "Start Download");
        Jdm.waitFor(running, Status.DOWNLOADING);
        Jdm.edt(() -> {
            // Row 1 is the download just added, since the seeded row keeps index 0.
            table.editCellAt(1, table.getColumnModel().getColumnIndex("Catagory"));
            ((JComboBox<?>) table.getEditorComponent()).setSelectedItem("Documents");
            table.getCellEditor().stopCellEditing();
        });
        // Changing the category must leave the transfer running.
        assertEquals(Status.DOWNLOADING, running.getStatus());
        Jdm.waitFor(running, Status.COMPLETE);
        // doFinalize is the exit path; the stored row is then read through a separate JDBC
        // connection.
        Jdm.edt(frame::doFinalize);
        server.stop();
        java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:mysql://localhost:3306/jdm", "root", "");
        java.sql.PreparedStatement stmt = db.prepareStatement("select CATAGORY_ID from DOWNLOADS where ID=?");
        stmt.setInt(1, running.getId());
        java.sql.ResultSet rs = stmt.executeQuery();
        rs.next();
        // Id 2 is "Documents", the category chosen while the download was running.
        assertEquals(2, rs.getInt(1));
        db.close();
    }
}

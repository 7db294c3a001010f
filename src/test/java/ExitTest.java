/*
 * Checks that doFinalize, called while a download is still running, pauses it and saves its
 * description, byte count and status to DOWNLOADS. It also saves the window size and status bar
 * state to properties/window.properties. The 200000-byte /slow/ file keeps the transfer going
 * until doFinalize runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

/** J18 exit: doFinalize, which Tasks > Exit, the tray's Exit and the shutdown hook call. */
public class ExitTest extends WithServer {

    @Test
    public void downloadStatesAndWindowLayoutAreSaved() throws Exception {
        server.files.put("running.zip", TestServer.bytes(200000));
        Download running = Jdm.addDownload(frame, server.url("/slow/running.zip"), Jdm.folder("exit"), "Start Download");
        Jdm.waitFor(running, Status.DOWNLOADING);
        running.setDescription("left running");
        // Resized on the event thread; the width 700 is saved as the text "700.0".
        Jdm.edt(() -> frame.setSize(700, 500));

        Jdm.edt(frame::doFinalize);

        assertEquals(Status.PAUSED, running.getStatus());
        java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:mysql://localhost:3306/jdm", "root", "");
        java.sql.ResultSet rs = db.createStatement().executeQuery("select DESCRIPTION, DOWNLOADED, STATUS from DOWNLOADS");
        rs.next();
        assertEquals("left running", rs.getString(1));
        assertTrue(rs.getInt(2) > 0);
        // the thread wrote nothing after its count was saved, so a resume appends at the right byte
        assertEquals(running.getLocation().length(), rs.getInt(2));
        // STATUS is stored as a serialized Status and read back with ObjectInputStream.
        assertEquals(Status.PAUSED, new java.io.ObjectInputStream(rs.getBlob(3).getBinaryStream()).readObject());
        db.close();
        Properties window = new Properties();
        window.load(new FileInputStream("properties/window.properties"));
        assertEquals("700.0", window.getProperty("window.width"));
        // The status bar's visibility is saved alongside the size.
        assertEquals("true", window.getProperty("statusBar.visible"));
    }
}

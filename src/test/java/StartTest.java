/*
 * Starts the application through main against a prepared database and checks what start-up does:
 * rows with no status are removed and reported, a category with no location gets one under the
 * user's Downloads folder, which is created, and the window shows its tree, its table and its
 * buttons. The database holds one complete row with a real file, one row without a status, and
 * Music's location cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** J1 start. */
public class StartTest {

    @Test
    public void startPurgesUnfinishedRowsMakesFoldersAndFillsTheWindow() throws Exception {
        Jdm.cleanDatabase();
        // CAT_ID 3 is the Music category, as the location expected below shows.
        Jdm.update("update CATAGORIES set LOCATION=NULL where CAT_ID=3");
        File song = new File(Jdm.folder("start"), "song.mp3");
        Files.write(song.toPath(), TestServer.bytes(10));
        Jdm.row("http://127.0.0.1:9/song.mp3", Status.COMPLETE, 3, song, 10, new Date());
        // This insert sets no STATUS, so it is the one corrupted row that start-up removes and
        // reports.
        Jdm.update("insert into DOWNLOADS (URL,DATE_ADDED,CATAGORY_ID) values('http://127.0.0.1:9/lost.zip',now(),5)");

        // main is started through Jdm.later, so the test thread stays free to answer the error
        // dialog shown during start-up.
        Jdm.later(() -> DownloadManager.main(new String[0]));
        assertTrue(Jdm.answer("ERROR", "OK").contains("1 Corrupted downloads have been removed"));
        DownloadManager frame = Jdm.window(DownloadManager.class, "Java Download Manager");

        assertEquals("0", Jdm.query("select count(*) from DOWNLOADS where STATUS is null"));
        File music = new File(System.getProperty("user.home"), "Downloads" + File.separator + "Music");
        assertEquals(music.getPath(), Jdm.query("select LOCATION from CATAGORIES where CAT_ID=3"));
        assertTrue(music.isDirectory());

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) Jdm.find(frame, JTree.class).getModel().getRoot();
        // The root has four groups; the first three each list the six seed categories, and
        // Scheduled has no children.
        assertEquals("[All Downloads, Complete, Incomplete, Scheduled]", names(root).toString());
        String seeds = "[General, Documents, Music, Video, Compressed, Programs]";
        for (int group = 0; group < 3; group++) {
            assertEquals(seeds, names((DefaultMutableTreeNode) root.getChildAt(group)).toString());
        }
        assertEquals(0, root.getChildAt(3).getChildCount());

        assertEquals(1, frame.getJtable().getRowCount());
        // Column 0 holds the file name and column 6 the status.
        assertEquals("song.mp3", frame.getJtable().getValueAt(0, 0));
        assertEquals("COMPLETE", frame.getJtable().getValueAt(0, 6));
        assertTrue(Jdm.button(frame, "Add download from URL").isShowing());
        assertTrue(Jdm.button(frame, "Add New Catagory").isShowing());
        assertTrue(Jdm.button(frame, "Java Download Manager[v 1.1]").isShowing());
    }

    /**
     * Collects the names of the RootCatagory objects held by the direct children of the node, in
     * tree order.
     */
    static List<String> names(DefaultMutableTreeNode node) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(((RootCatagory) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).getName());
        }
        return names;
    }
}

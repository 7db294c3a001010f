/*
 * Checks browsing in one frame started on a cleaned database with three seeded downloads: tree
 * selection filtering the table and setting the status text, the search box matching file names,
 * and the Move up and Move down buttons. All checks share the frame, so each begins by selecting a
 * tree node, and the queue checks move rows back to their starting order before they end. names
 * reads the visible first column, and statusText reads the statusLabel widget.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** J9 browse: the tree, the search box and the queue buttons. */
public class BrowseTest {

    static DownloadManager frame;

    @BeforeClass
    public static void startUp() throws Exception {
        Jdm.cleanDatabase();
        long now = System.currentTimeMillis();
        // Added 2, 3 and 1 seconds ago; the full view lists them newest first as Setup.pdf,
        // song.mp3, notes.pdf.
        Jdm.row("http://127.0.0.1:9/song.mp3", Status.COMPLETE, 3, new File("song.mp3"), 0, new Date(now - 2000));
        Jdm.row("http://127.0.0.1:9/notes.pdf", Status.ERROR, 2, new File("notes.pdf"), 0, new Date(now - 3000));
        Jdm.row("http://127.0.0.1:9/Setup.pdf", Status.PAUSED, 2, new File("Setup.pdf"), 0, new Date(now - 1000));
        frame = Jdm.start();
    }

    /**
     * Each index picks a child, starting from the tree root: select(2, 1) takes the second child
     * of the third group.
     */
    static void select(int... path) throws Exception {
        JTree tree = Jdm.find(frame, JTree.class);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (int index : path) {
            node = (DefaultMutableTreeNode) node.getChildAt(index);
        }
        TreePath treePath = new TreePath(node.getPath());
        // Selection changes run on the event thread.
        Jdm.edt(() -> tree.setSelectionPath(treePath));
    }

    static String names() {
        StringBuilder names = new StringBuilder();
        // Column 0 holds the file name; the names are joined by spaces and the trailing one is
        // trimmed off.
        for (int row = 0; row < frame.getJtable().getRowCount(); row++) {
            names.append(frame.getJtable().getValueAt(row, 0)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void treeSelectionFiltersTheTableAndCountsIt() throws Exception {
        select(1);
        // Group 1 shows only the complete download.
        assertEquals("song.mp3", names());
        assertEquals("Complete[1 downloads]", statusText());
        // This node holds the two PDFs, counted in the status text as Documents.
        select(2, 1);
        assertEquals("Setup.pdf notes.pdf", names());
        assertEquals("Documents[2 downloads]", statusText());
        select(0);
        assertEquals("Setup.pdf song.mp3 notes.pdf", names());
    }

    @Test
    public void searchMatchesTheStartOfTheFileName() throws Exception {
        select(0);
        JTextField search = Jdm.find(frame, JTextField.class);
        DownloadsTable model = (DownloadsTable) frame.getJtable().getModel();
        List<Integer> rowsAtDelete = new ArrayList<>();
        // Records the model's row count at each DELETE event.
        model.addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.DELETE) {
                rowsAtDelete.add(model.getRowCount());
            }
        });
        // "SE" matches "Setup.pdf", so the match ignores case, and it leaves song.mp3 out.
        Jdm.edt(() -> search.setText("SE"));
        assertEquals("Setup.pdf", names());
        assertEquals("1 result(s) matched your query", statusText());
        // the deleted rows are gone from the model when listeners hear of them
        assertEquals(Arrays.asList(0), rowsAtDelete);
        // a change in a download the search hides leaves the shown row selected
        Jdm.edt(() -> frame.getJtable().setRowSelectionInterval(0, 0));
        // notes.pdf is hidden by the search when its state changes.
        Jdm.edt(() -> frame.getAllDownloads().stream().filter(d -> d.getURL().getPath().equals("/notes.pdf")).findFirst().get().stateChanged());
        assertEquals(0, frame.getJtable().getSelectedRow());
        // An empty search brings back all three rows in their order.
        Jdm.edt(() -> search.setText(""));
        assertEquals("Setup.pdf song.mp3 notes.pdf", names());
    }

    @Test
    public void queueButtonsMoveTheSelectedRow() throws Exception {
        select(0);
        Jdm.edt(() -> frame.getJtable().setRowSelectionInterval(0, 0));
        // Move down swaps rows 0 and 1, and the selection follows the moved row to row 1.
        Jdm.press(frame, "Move down");
        assertEquals("song.mp3 Setup.pdf notes.pdf", names());
        assertEquals(1, frame.getJtable().getSelectedRow());
        Jdm.press(frame, "Move up");
        assertEquals("Setup.pdf song.mp3 notes.pdf", names());
    }

    @Test
    public void queueButtonsInAFilteredViewMoveTheSameTwoDownloadsInAll() throws Exception {
        // In this group only the two PDFs show; moving one of them down swaps their places in the
        // full list, while song.mp3 keeps its place between them.
        select(2);
        Jdm.edt(() -> frame.getJtable().setRowSelectionInterval(0, 0));
        Jdm.press(frame, "Move down");
        assertEquals("notes.pdf Setup.pdf", names());
        select(0);
        assertEquals("notes.pdf song.mp3 Setup.pdf", names());
        select(2);
        // Row 1 is now Setup.pdf; Move up restores the starting order for the other checks.
        Jdm.edt(() -> frame.getJtable().setRowSelectionInterval(1, 1));
        Jdm.press(frame, "Move up");
        select(0);
        assertEquals("Setup.pdf song.mp3 notes.pdf", names());
    }

    /**
     * statusLabel is a JButton, reached by its field name.
     */
    static String statusText() throws Exception {
        return Jdm.<javax.swing.JButton>widget(frame, "statusLabel").getText();
    }
}

/*
 * Walks a catagory through its life with the shared server and frame: it is added through the
 * editor, then renamed while a table cell editor is open, then removed. After each step the tree,
 * the CATAGORIES and DOWNLOADS rows and the table's Catagory combo are checked. Removing it must
 * take only its own downloads along: one moved to General beforehand and one of another catagory
 * stay. A second check makes sure a blank name is refused and nothing is inserted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** J8 categories. */
public class CatagoryTest extends WithServer {

    static JTree tree;

    @BeforeClass
    public static void prepare() throws Exception {
        // Found once; the frame and its tree are shared by both checks.
        tree = Jdm.find(frame, JTree.class);
    }

    static void fill(CatagoryEditor editor, String name, String extensions) throws Exception {
        Jdm.text(editor, "name_field", name);
        Jdm.text(editor, "extensions_field", extensions);
    }

    /** Selects the catagory, the last child of a group: 0 All Downloads, 1 Complete. */
    static TreeNode selectLast(int group) throws Exception {
        // Child group of the root; its last child is the most recently added catagory.
        DefaultMutableTreeNode all = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(group);
        DefaultMutableTreeNode last = (DefaultMutableTreeNode) all.getLastChild();
        Jdm.edt(() -> tree.setSelectionPath(new TreePath(last.getPath())));
        // The tree node's user object is the catagory TreeNode itself.
        return (TreeNode) last.getUserObject();
    }

    @Test
    public void catagoryIsAddedEditedAndRemovedWithItsDownloads() throws Exception {
        Jdm.click(frame, "Show Download Catagory");
        Jdm.click(frame, "Add New Catagory");
        CatagoryEditor editor = Jdm.window(CatagoryEditor.class, "Add New Catagory");
        fill(editor, "Images", "png jpg");
        // The folder is typed in directly, bypassing the chooser.
        Jdm.text(editor, "folder_field", Jdm.folder("images").getPath());
        Jdm.click(editor, "Save");
        TreeNode added = selectLast(0);
        assertEquals("Images", added.getName());
        assertEquals("Images", Jdm.query("select CATAGORY from CATAGORIES where CAT_ID=?", added.getId()));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // The same TreeNode object sits at child index 6 of each of the first three groups.
        for (int group = 0; group < 3; group++) {
            assertEquals(added, ((DefaultMutableTreeNode) root.getChildAt(group).getChildAt(6)).getUserObject());
        }

        // a download of the catagory, its Catagory cell open for editing while the catagory is renamed
        server.files.put("cat.png", TestServer.bytes(10));
        Download png = Jdm.addDownload(frame, server.url("/files/cat.png"), Jdm.folder("images"), "Start Download");
        Jdm.waitFor(png, Status.COMPLETE);
        JTable table = frame.getJtable();
        // Opens the Catagory cell editor of row 0 before the rename.
        Jdm.edt(() -> table.editCellAt(0, table.getColumnModel().getColumnIndex("Catagory")));
        assertEquals(png, frame.getTable().getDownload(0));
        assertTrue(table.isEditing());
        Jdm.click(frame, "Edit Selected Catagory");
        CatagoryEditor edit = Jdm.window(CatagoryEditor.class, "Edit Catagory");
        assertEquals("png jpg", Jdm.<JTextField>widget(edit, "extensions_field").getText());
        fill(edit, "Pictures", "png jpg gif");
        Jdm.click(edit, "Save");
        assertEquals("Pictures", added.getName());
        assertEquals("png jpg gif", Jdm.query("select EXTENSIONS from CATAGORIES where CAT_ID=?", added.getId()));
        // the table's Catagory column offers the new name in place of the old
        JComboBox<?> offered = Jdm.widget(frame.getTableColumn("Catagory").getCellEditor(), "comboBox");
        // -1 means "Images" is no longer among the combo's items.
        assertEquals(-1, ((DefaultComboBoxModel<?>) offered.getModel()).getIndexOf("Images"));
        assertTrue(((DefaultComboBoxModel<?>) offered.getModel()).getIndexOf("Pictures") >= 0);
        // the edit ended, as a click on another cell ends it, leaves the download in its catagory
        Jdm.edt(() -> table.editCellAt(0, 0));
        // A rename keeps the CAT_ID, so the download still points to it.
        assertEquals(added.getId(), png.getCatagory().getId());
        // moved to General through its Catagory cell, it is kept when its old catagory is removed
        Jdm.edt(() -> {
            table.editCellAt(0, table.getColumnModel().getColumnIndex("Catagory"));
            // Picks General and commits, moving png out of the catagory.
            offered.setSelectedItem("General");
            table.getCellEditor().stopCellEditing();
        });
        assertEquals("General", png.getCatagory().getName());

        server.files.put("cat.gif", TestServer.bytes(10));
        Download download = Jdm.addDownload(frame, server.url("/files/cat.gif"), Jdm.folder("images"), "Start Download");
        assertEquals(added.getId(), download.getCatagory().getId());
        server.files.put("bad.gif", TestServer.bytes(10));
        // The /fail/ path is expected to end in ERROR.
        Download failed = Jdm.addDownload(frame, server.url("/fail/bad.gif"), Jdm.folder("bad"), "Start Download");
        Jdm.waitFor(download, Status.COMPLETE);
        Jdm.waitFor(failed, Status.ERROR);
        // removed where Complete shows it, the catagory takes its other downloads along too
        selectLast(1);
        // but not a download of another catagory, added while this one is shown
        server.files.put("other.zip", TestServer.bytes(10));
        Download other = Jdm.addDownload(frame, server.url("/files/other.zip"), Jdm.folder("other"), "Start Download");
        Jdm.waitFor(other, Status.COMPLETE);
        Jdm.click(frame, "Remove Selected Catagory");
        Jdm.answer("Delete", "Yes");
        assertEquals("0", Jdm.query("select count(*) from CATAGORIES where CAT_ID=?", added.getId()));
        // Removal deletes the catagory row and its downloads, even failed, which the Complete view
        // does not list.
        assertEquals("0", Jdm.query("select count(*) from DOWNLOADS where ID=?", download.getId()));
        assertFalse(frame.getAllDownloads().contains(download));
        assertFalse(frame.getAllDownloads().contains(failed));
        // png, moved to General, and other, of another catagory, survive.
        assertEquals("1", Jdm.query("select count(*) from DOWNLOADS where ID=?", png.getId()));
        assertTrue(frame.getAllDownloads().contains(png));
        assertTrue(frame.getAllDownloads().contains(other));
        // The Complete group is back to six children.
        assertEquals(6, root.getChildAt(1).getChildCount());
        assertFalse(frame.getCatagories().contains(added));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        Jdm.click(frame, "Add New Catagory");
        CatagoryEditor editor = Jdm.window(CatagoryEditor.class, "Add New Catagory");
        // A single space trims to an empty name.
        fill(editor, " ", "iso");
        Jdm.click(editor, "Save");
        Jdm.answer("Error", "OK");
        assertTrue(editor.isShowing());
        Jdm.click(editor, "Cancel");
        // No save succeeded, so getCatagory stays null.
        assertEquals(null, editor.getCatagory());
        // Still six rows, so the refused save inserted nothing.
        assertEquals("6", Jdm.query("select count(*) from CATAGORIES"));
    }
}

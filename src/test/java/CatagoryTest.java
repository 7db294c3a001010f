import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        tree = Jdm.find(frame, JTree.class);
    }

    static void fill(CatagoryEditor editor, String name, String extensions) throws Exception {
        Jdm.text(editor, "name_field", name);
        Jdm.text(editor, "extensions_field", extensions);
    }

    /** Selects the catagory, the last child of All Downloads. */
    static TreeNode selectLast() throws Exception {
        DefaultMutableTreeNode all = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
        DefaultMutableTreeNode last = (DefaultMutableTreeNode) all.getLastChild();
        Jdm.edt(() -> tree.setSelectionPath(new TreePath(last.getPath())));
        return (TreeNode) last.getUserObject();
    }

    @Test
    public void catagoryIsAddedEditedAndRemovedWithItsDownloads() throws Exception {
        Jdm.click(frame, "Add New Catagory");
        CatagoryEditor editor = Jdm.window(CatagoryEditor.class, "Add New Catagory");
        fill(editor, "Images", "png jpg");
        Jdm.text(editor, "folder_field", Jdm.folder("images").getPath());
        Jdm.click(editor, "Save");
        TreeNode added = selectLast();
        assertEquals("Images", added.getName());
        assertEquals("Images", Jdm.query("select CATAGORY from CATAGORIES where CAT_ID=?", added.getId()));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (int group = 0; group < 3; group++) {
            assertEquals(added, ((DefaultMutableTreeNode) root.getChildAt(group).getChildAt(6)).getUserObject());
        }

        Jdm.click(frame, "Edit Selected Catagory");
        CatagoryEditor edit = Jdm.window(CatagoryEditor.class, "Edit Catagory");
        assertEquals("png jpg", Jdm.<JTextField>widget(edit, "extensions_field").getText());
        fill(edit, "Pictures", "png jpg gif");
        Jdm.click(edit, "Save");
        assertEquals("Pictures", added.getName());
        assertEquals("png jpg gif", Jdm.query("select EXTENSIONS from CATAGORIES where CAT_ID=?", added.getId()));

        server.files.put("cat.gif", TestServer.bytes(10));
        Download download = Jdm.addDownload(frame, server.url("/files/cat.gif"), Jdm.folder("images"), "Start Download");
        assertEquals(added.getId(), download.getCatagory().getId());
        Jdm.waitFor(download, Status.COMPLETE);
        selectLast();
        Jdm.click(frame, "Remove Selected Catagory");
        Jdm.answer("Delete", "Yes");
        assertEquals("0", Jdm.query("select count(*) from CATAGORIES where CAT_ID=?", added.getId()));
        assertEquals("0", Jdm.query("select count(*) from DOWNLOADS where ID=?", download.getId()));
        assertFalse(frame.getAllDownloads().contains(download));
        assertEquals(6, root.getChildAt(1).getChildCount());
        assertFalse(frame.getCatagories().contains(added));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        Jdm.click(frame, "Add New Catagory");
        CatagoryEditor editor = Jdm.window(CatagoryEditor.class, "Add New Catagory");
        fill(editor, " ", "iso");
        Jdm.click(editor, "Save");
        Jdm.answer("Error", "OK");
        assertTrue(editor.isShowing());
        Jdm.click(editor, "Cancel");
        assertEquals(null, editor.getCatagory());
        assertEquals("6", Jdm.query("select count(*) from CATAGORIES"));
    }
}

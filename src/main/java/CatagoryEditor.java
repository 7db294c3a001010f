/*
 * Edits one row of the CATAGORIES table through the shared connection from MysqlConnection. The
 * edit method either clears the fields, with a default folder under the user's home, or copies a
 * TreeNode's values into them. Save checks only the name, then inserts a new row and builds a
 * TreeNode from its generated CAT_ID, or updates the edited node's row and changes that same node
 * in place. The result field is set only after the SQL succeeds, so cancelling, closing the window
 * or a failed save leaves it as it was. Every catagory added here gets the same picture and
 * IS_EDITABLE set to true.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a new catagory, or edits one, in the CATAGORIES table. Call edit before showing it;
 * getCatagory then gives the saved catagory, or null when nothing was saved.
 */
public class CatagoryEditor extends JDialog {

    /** Picture of every catagory added here. */
    private static final String IMAGE = "images/catagory.png";
    /**
     * The catagory being edited; null means save inserts a new row.
     */
    private TreeNode node;
    /**
     * Set only by a save that succeeded; null until then.
     */
    private TreeNode saved;
    private JTextField name_field;
    private JTextField extensions_field;
    private JTextField folder_field;

    public CatagoryEditor(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * null prepares a new catagory, a TreeNode fills the fields for editing it.
     */
    public void edit(TreeNode node) {
        this.node = node;
        if (node == null) {
            name_field.setText("");
            extensions_field.setText("");
            // The default folder is <home>/Downloads, built with the platform separator.
            folder_field.setText(System.getProperty("user.home") + File.separator + "Downloads");
        } else {
            name_field.setText(node.getName());
            extensions_field.setText(node.getExtensions());
            folder_field.setText(node.getLocation());
        }
    }

    public TreeNode getCatagory() {
        return saved;
    }

    private void save() {
        String name = name_field.getText().trim();
        // The name is trimmed first, so " " is refused like an empty name. Extensions and folder
        // may be empty and are stored as they are; the folder is not checked to exist.
        if (name.equals("")) {
            JOptionPane.showMessageDialog(this, "Please enter a catagory name", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // extensions are separated by spaces, as DownloadFileDialog reads them
        String extensions = extensions_field.getText().trim();
        String location = folder_field.getText().trim();
        try {
            if (node == null) {
                // RETURN_GENERATED_KEYS lets the new CAT_ID be read back for the TreeNode.
                PreparedStatement stmt = MysqlConnection.getConnection().prepareStatement(
                        "insert into CATAGORIES (CATAGORY,IMAGE,EXTENSIONS,LOCATION,IS_EDITABLE) values(?,?,?,?,?)",
                        Statement.RETURN_GENERATED_KEYS);
                stmt.setString(1, name);
                stmt.setString(2, IMAGE);
                stmt.setString(3, extensions);
                stmt.setString(4, location);
                stmt.setBoolean(5, true);
                stmt.executeUpdate();
                ResultSet keys = stmt.getGeneratedKeys();
                // Moves to the generated key row; column 1 holds the new CAT_ID.
                keys.next();
                // The icon comes from the same IMAGE path that was stored in the row.
                saved = new TreeNode(name, extensions, new ImageIcon(IMAGE), location, keys.getInt(1));
            } else {
                PreparedStatement stmt = MysqlConnection.getConnection().prepareStatement(
                        "update CATAGORIES set CATAGORY=?,EXTENSIONS=?,LOCATION=? where CAT_ID=?");
                stmt.setString(1, name);
                stmt.setString(2, extensions);
                stmt.setString(3, location);
                stmt.setInt(4, node.getId());
                stmt.executeUpdate();
                // the tree holds this node, so the caller only repaints it
                node.setName(name);
                node.setExtensions(extensions);
                node.setLocation(location);
                // saved is the very object the caller passed to edit, so reference comparisons
                // still match it.
                saved = node;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Failed To Save Catagory", "ERROR", JOptionPane.ERROR_MESSAGE);
            return;
        }
        setVisible(false);
        dispose();
    }

    private void chooseFolder() {
        // The chooser opens at whatever path the folder field holds.
        JFileChooser chooser = new JFileChooser(folder_field.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle("Save downloads of this catagory in folder");
        // Cancel or no selection leaves the field untouched.
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            folder_field.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * No title is set here, unlike the other dialogs in this package, so a title has to be given
     * before the dialog is shown.
     */
    private void initComponents() {
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        name_field = new JTextField(30);
        extensions_field = new JTextField(30);
        folder_field = new JTextField(30);
        JButton browse_btn = new JButton("...");
        browse_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chooseFolder();
            }
        });
        // The field stretches to fill the row while the "..." button keeps its own width at the
        // east side, 5 pixels apart.
        JPanel folder = new JPanel(new BorderLayout(5, 0));
        folder.add(folder_field, BorderLayout.CENTER);
        folder.add(browse_btn, BorderLayout.EAST);

        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Catagory name:"));
        fields.add(name_field);
        fields.add(new JLabel("Extensions (separated by spaces):"));
        fields.add(extensions_field);
        fields.add(new JLabel("Save downloads in:"));
        fields.add(folder);
        add(fields, BorderLayout.CENTER);

        JButton save_btn = new JButton("Save");
        save_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });
        JButton cancel_btn = new JButton("Cancel");
        cancel_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save_btn);
        buttons.add(cancel_btn);
        add(buttons, BorderLayout.SOUTH);
        pack();
    }
}

/*
 * Swing dialog that shows the properties of one download and lets the user edit its description or
 * copy a finished file to another place. The constructor builds every widget through
 * initComponents. loadWith must then be called before the dialog is shown, because it stores the
 * download that saveAndClose and writeFile later use and fills each label and field from it. The
 * OK button runs saveAndClose, which writes a changed description back. The '...' button is
 * enabled only for a complete download whose file exists; it opens a save chooser, and writeFile
 * copies the file to the chosen path and points the download there.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileSystemView;

public class PropertyDialog extends javax.swing.JDialog {

    /**
     * Set by loadWith and null until then, so loadWith must run before OK or the browse button is
     * used.
     */
    private Download download;
    /**
     * Shared by all dialogs: maps a status to the sentence shown in the Result row when the file
     * exists on disk. Statuses with no entry (SCHEDULED, BROKEN, the quiescing states and
     * NOT_FOUND) give null, which leaves the label empty.
     */
    private static HashMap<Status, String> map = new HashMap<Status, String>();
    private javax.swing.JLabel added_date_label;
    private javax.swing.JButton cancel_btn;
    private javax.swing.JLabel completed_date_label;
    private javax.swing.JTextField desc_field;
    private javax.swing.JLabel file_name_label;
    private javax.swing.JButton browse_btn;
    /**
     * The jLabelN fields are fixed captions whose text is set once in initComponents; only the
     * value widgets change per download.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JTextField login_field;
    private javax.swing.JButton ok_btn;
    private javax.swing.JPasswordField pwd_field;
    private javax.swing.JLabel result_label;
    private javax.swing.JTextField save_field;
    private javax.swing.JLabel size_label;
    private javax.swing.JLabel status_label;
    private javax.swing.JLabel type_label;
    /**
     * A read-only text field rather than a label, so a long address can be scrolled by moving the
     * caret.
     */
    private javax.swing.JTextField url_label;

    /**
     * Filled once when the class loads, before any dialog reads the map.
     */
    static
    {
        map.put(Status.CONNECTING, "Connecting Now..");
        map.put(Status.PAUSED, "Download Paused By User");
        map.put(Status.DOWNLOADING, "Currently Downloading..");
        map.put(Status.ERROR, "Error In Download!!");
        map.put(Status.CANCELLED, "Download Cancelled By User");
        map.put(Status.COMPLETE, "Download Complete");
    }

    /** Creates new form PropertyDialog */
    public PropertyDialog(JFrame frame, boolean modal) {

        // modal decides whether showing the dialog blocks input to the owner frame.
        super(frame, modal);
        // Creates all widgets, so every field that loadWith touches is non-null once construction
        // returns.
        initComponents();
    }

    /**
     * Copies every property of the download into the widgets and remembers the download for the OK
     * and browse actions; apart from writeFile, this is the only place the shown values are set.
     */
    public void loadWith(Download download)
    {
        this.download = download;
        File location = download.getLocation();
        Status status = download.getStatus();
        URL url = download.getURL();

        // The bare file name drives the title label, the tooltip and the extension lookup for the
        // icon.
        String name = location.getName();
        Date dateAdded = download.getDateAdded();
        Date date = download.getDateCompleted();
        // MEDIUM style gives a locale-dependent date without the time of day.
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM);
        file_name_label.setText(name);
        // The tooltip repeats the name, because a long name can be cut off at the label width.
        file_name_label.setToolTipText(name);
        status_label.setText(status.toString());
        // A size of -1 means the length is unknown and is shown as 'Not Available'; any other
        // value is formatted by DownloadsTable.getString.
        size_label.setText(download.size() != -1 ? DownloadsTable.getString(download.size()) : "Not Available");
        file_name_label.setText(name);
        added_date_label.setText(dateInstance.format(dateAdded));

        // A download that has not finished has no completion date, so the 'Unknown' placeholder
        // from initComponents stays.
        if (date != null)
            completed_date_label.setText(dateInstance.format(date));
        desc_field.setText(download.getDescription());
        // Putting the caret at 0 scrolls long text back to its start, so the beginning is visible
        // instead of the end.
        desc_field.setCaretPosition(0);
        url_label.setText(url.toString());
        url_label.setCaretPosition(0);
        url_label.setToolTipText(url.toString());
        login_field.setText(download.getUser());
        login_field.setCaretPosition(0);
        // The password field masks the stored password, and initComponents makes it read-only.
        pwd_field.setText(download.getPass());

        // Choosing a new location only makes sense when a finished file exists to copy; otherwise
        // the button stays disabled as initComponents left it.
        if (status == Status.COMPLETE && location.exists())
            browse_btn.setEnabled(true);

        // icon and file type

        Icon icon = null;
        String typeDescription = null;
        // Takes the text after the last dot; with no dot, lastIndexOf returns -1 and the whole
        // name is used, e.g. 'a.tar.gz' gives 'gz' and 'readme' gives 'readme'.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        FileSystemView fileSystemView = FileSystemView.getFileSystemView();
        try
        {
            // systemIcons caches one {Icon, type description} array per extension, so the
            // temporary-file lookup below is needed only for an extension not seen before.
            Object obj[] = DownloadManager.systemIcons.get(extension);

            if (obj == null)
            {
                // The platform icon and type name are read from a real file, so an empty temporary
                // file with the same extension is created, queried and then deleted.
                File file = File.createTempFile("icon", "." + extension);
                icon = fileSystemView.getSystemIcon(file);
                typeDescription = fileSystemView.getSystemTypeDescription(file);
                file.delete();
                DownloadManager.systemIcons.put(extension, new Object[] {icon, typeDescription});
            }
            else
            {
                icon = (Icon) obj[0];
                typeDescription = (String) obj[1];
            }
        }
        catch(Exception ex)
        {
            // On failure the icon and description stay null: the label shows no icon, and the type
            // text becomes empty instead of 'Not Available'.
            ex.printStackTrace();
        }

        file_name_label.setIcon(icon);
        type_label.setText(typeDescription);

        // The Result row depends on whether the file is on disk. An existing file shows the status
        // sentence from map and its path. A connecting download has no file yet. In any other case
        // a red warning replaces the path.
        if (location.exists())
        {
            result_label.setText(map.get(download.getStatus()));
            save_field.setText(location.getPath());
            save_field.setToolTipText(location.getPath());
        }
        else if (download.getStatus() == Status.CONNECTING)
        {
            result_label.setText("Intializing...");
        }
        else
        {
            // Reached for any status other than CONNECTING when the file is absent, for example a
            // cancelled download whose file was never created.
            result_label.setText("Above Specified File Not Found On Your Disk");
            String message = "Either file has been moved or could not be created because of error!!";
            save_field.setText(message);
            save_field.setToolTipText(message);
            // Red marks only the missing-file case; the other branches keep the default colour.
            result_label.setForeground(Color.red);
        }
         // Runs after all three branches; it is still valid when the connecting branch leaves the
         // field empty.
         save_field.setCaretPosition(0);
    }

    /**
     * Writes the description back only when it differs from the stored one, and flags the download
     * as accessed only together with that change; an unchanged description leaves the download
     * untouched.
     */
    private void saveAndClose()
    {
        if (!download.getDescription().equals(desc_field.getText()))
        {
            download.setDescription(desc_field.getText());
            download.setCurrentlyAccessed(true);
        }

        // Hiding and then disposing frees the dialog's native resources; Cancel closes the dialog
        // the same way but skips the description check.
        setVisible(false);
        dispose();
    }

    /**
     * Opens a save chooser set to the current path and copies the file when the user approves a
     * different path, asking first before an existing file is overwritten.
     */
    private void showSaveDialog()
    {
         JFileChooser chooser = new JFileChooser();
         // save_field holds the path written by loadWith or by an earlier copy, and that file is
         // the source of the copy.
         File defaultSelectedFile = new File( save_field.getText());
         chooser.setSelectedFile(defaultSelectedFile);
         chooser.setMultiSelectionEnabled(false);
         chooser.setDialogTitle("Save download in folder");
         int result = chooser.showSaveDialog(this);
         File selectedFile = chooser.getSelectedFile();
         System.out.println(selectedFile.getPath());

         // A path equal to the source is ignored, because opening the output stream would truncate
         // the file before it was read.
         if (result == JFileChooser.APPROVE_OPTION
                && !defaultSelectedFile.equals(selectedFile))
         {
             if (selectedFile.exists())
             {
                 DownloadManager.kit.beep();

                 // Overwriting needs an explicit Yes; No or closing the prompt reports the
                 // cancellation and copies nothing.
                 if (JOptionPane.showConfirmDialog(this,
                                        "File '" + selectedFile.getName() + "' already exists" + DownloadManager.NEWLINE +
                                        "Do you want to overwrite above file ?",
                                        "Warning",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
                {
                     writeFile(defaultSelectedFile, selectedFile);
                }
                else
                {
                    JOptionPane.showMessageDialog(this, "Operation cancelled by user");
                }
             }
             else
             {
                 // A new destination needs no confirmation.
                 writeFile(defaultSelectedFile, selectedFile);
             }
         }
    }

    /**
     * Copies sourceFile to destinationFile in 8192-byte chunks, then points both the download and
     * save_field at the copy; the source file is left in place.
     */
    private void writeFile(File sourceFile, File destinationFile)
    {
        // The wait cursor stays up for the whole copy and is restored in finally, on success and
        // on error alike.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        FileInputStream fis = null;
        FileOutputStream fos = null;
        int bytesRead = -1;
        int size = 8192;

        try
        {
            fis = new FileInputStream(sourceFile);
            // FileOutputStream creates the destination or truncates an existing one, which is why
            // showSaveDialog asks before overwriting.
            fos = new FileOutputStream(destinationFile);
            byte[] bytes = new byte[size];

            // read returns how many bytes it filled, which can be fewer than 8192; e.g. a
            // 20000-byte file gives 8192, 8192 and 3616, then -1. Writing only bytesRead bytes
            // keeps stale buffer contents out of the copy.
            while((bytesRead = fis.read(bytes)) != -1)
                fos.write(bytes, 0, bytesRead);
            // update download location
            download.setLocation(destinationFile);
            // Reached only after every chunk was written, so a failed copy keeps the old location
            // in both the download and the field.
            save_field.setText(destinationFile.getPath());
            download.setCurrentlyAccessed(true);
        }
        catch(IOException ex)
        {
            // The return still runs the finally block, so the streams are closed and the cursor is
            // reset.
            JOptionPane.showMessageDialog(this, "I/O Error", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        finally
        {
            try {

                // A stream is still null if its constructor threw, e.g. fos when the destination
                // cannot be opened.
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch(Exception ex){}
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The size is fixed, so the dialog keeps the size that pack() computes from the layout
        // below.
        setResizable(false);

        file_name_label = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        type_label = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        status_label = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        size_label = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        added_date_label = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        completed_date_label = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        save_field = new javax.swing.JTextField();
        // The save location changes only through the browse button and writeFile.
        save_field.setEditable(false);
        browse_btn = new javax.swing.JButton();
        // Starts disabled; loadWith enables it only for a complete download whose file exists.
        browse_btn.setEnabled(false);
        jLabel12 = new javax.swing.JLabel();
        desc_field = new javax.swing.JTextField();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel13 = new javax.swing.JLabel();
        url_label = new javax.swing.JTextField();
        url_label.setEditable(false);
        jLabel15 = new javax.swing.JLabel();
        login_field = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        ok_btn = new javax.swing.JButton();
        cancel_btn = new javax.swing.JButton();
        pwd_field = new javax.swing.JPasswordField();
        jSeparator3 = new javax.swing.JSeparator();
        jLabel2 = new javax.swing.JLabel();
        result_label = new javax.swing.JLabel();

        // Closing the window disposes the dialog the way Cancel does, so an edited description is
        // not saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setText("Type:");

        type_label.setText("Not Available");

        jLabel3.setText("Status:");

        status_label.setText("Not Available");

        jLabel5.setText("Size:");

        size_label.setText("Not Available");

        jLabel7.setText("Date Added:");

        added_date_label.setText("Not Available");

        jLabel9.setText("Date Completed:");

        completed_date_label.setText("Unknown");

        jLabel11.setText("Saved As:");

        browse_btn.setText("...");
        browse_btn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browse_btnActionPerformed(evt);
            }
        });

        jLabel12.setText("Description:");

        jLabel13.setText("Address:");

        jLabel15.setText("Login:");

        // Login and password are shown for reference and cannot be edited.
        login_field.setEditable(false);

        jLabel16.setText("Password:");

        ok_btn.setText("OK");
        ok_btn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok_btnActionPerformed(evt);
            }
        });

        cancel_btn.setText("Cancel");
        cancel_btn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel_btnActionPerformed(evt);
            }
        });

        pwd_field.setEditable(false);

        jLabel2.setText("Result:");

        result_label.setText("Not Specified");

        // GroupLayout needs each component in both the horizontal and the vertical group; a
        // component left out of either makes the layout fail.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the file name and separators span the full width, captions form a left
        // column with their values beside them, and OK and Cancel are pushed right by a gap of at
        // least 339.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(file_name_label, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 518, Short.MAX_VALUE)
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 518, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(desc_field, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel15)
                            .addComponent(jLabel13))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 339, Short.MAX_VALUE)
                                .addComponent(ok_btn)
                                .addGap(18, 18, 18)
                                .addComponent(cancel_btn))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(login_field, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 34, Short.MAX_VALUE)
                                .addComponent(jLabel16)
                                .addGap(18, 18, 18)
                                .addComponent(pwd_field, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE))
                            .addComponent(url_label, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE)))
                    .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 518, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel11)
                            .addComponent(jLabel7)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel5, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(size_label, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(added_date_label, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel9)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(completed_date_label, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(save_field, GroupLayout.PREFERRED_SIZE, 409, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(browse_btn, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                            .addComponent(status_label, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)
                            .addComponent(type_label, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(result_label, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE))
                    .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 518, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the rows stack in reading order, with each caption and its value aligned on
        // the text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(file_name_label, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(type_label))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(status_label))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(size_label))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(added_date_label)
                    .addComponent(completed_date_label)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(save_field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(browse_btn))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(desc_field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(url_label, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel15)
                    .addComponent(login_field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pwd_field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(result_label, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addGap(15, 15, 15)
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancel_btn)
                    .addComponent(ok_btn))
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes of the layout; because resizing is off, this
        // size is final.
        pack();
    }

    private void browse_btnActionPerformed(java.awt.event.ActionEvent evt) {
        showSaveDialog();
    }

    private void ok_btnActionPerformed(java.awt.event.ActionEvent evt) {
        // OK saves the description before closing; Cancel below discards any edit.
        saveAndClose();
    }

    private void cancel_btnActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }
}

/*
 * Keeps a set of download preferences in plain fields, reads them from and writes them to
 * properties/settings.properties, and lets the user edit them in a Swing dialog with a Download
 * Settings tab and a Sound Settings tab. loadSettings fills the fields from the file.
 * beforeVisible copies the fields into the check boxes, combo boxes and sound table. applyChanges
 * copies the widgets back into the fields and calls storeProps to write the file. The Properties
 * object is shared by loading and storing, so loadSettings has to run before storeProps or
 * applyChanges. Other code reads the preferences through the getters, and setters change only the
 * in-memory values until the next store.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * The fields hold the settings; the widgets only mirror them between a call to beforeVisible and a
 * call to applyChanges.
 */
public class SettingsDialog extends JDialog {

    /**
     * Stays null until loadSettings runs, and storeProps calls methods on it, so loading must come
     * first. Because the same object is stored back, keys in the file that this class never sets
     * survive a save.
     */
    private Properties props = null;

    /**
     * Absolute path held in the sound table's first row, or null when no sound is set for that
     * event.
     */
    public String getDownloadCompleteSoundFilePath() {
        return downloadCompleteSoundFilePath;
    }

    /**
     * Changes only the field: the file is written by storeProps, and the table shows the new value
     * after the next beforeVisible.
     */
    public void setDownloadCompleteSoundFilePath(
            String downloadCompleteSoundFilePath) {
        this.downloadCompleteSoundFilePath = downloadCompleteSoundFilePath;
    }

    /**
     * Path from the second table row, the error event, or null when unset.
     */
    public String getDownloadErrorSoundFilePath() {
        return downloadErrorSoundFilePath;
    }

    public void setDownloadErrorSoundFilePath(String downloadErrorSoundFilePath) {
        this.downloadErrorSoundFilePath = downloadErrorSoundFilePath;
    }

    /**
     * Path from the third table row, the scheduled-start event, or null when unset.
     */
    public String getScheduleDownloadStartFilePath() {
        return scheduleDownloadStartFilePath;
    }

    public void setScheduleDownloadStartFilePath(
            String scheduleDownloadStartFilePath) {
        this.scheduleDownloadStartFilePath = scheduleDownloadStartFilePath;
    }

    /**
     * True by default and mirrored by the first Taskbar Notifications check box.
     */
    public boolean isAlertDownloadCompletes() {
        return alertDownloadCompletes;
    }

    public void setAlertDownloadCompletes(boolean alertDownloadCompletes) {
        this.alertDownloadCompletes = alertDownloadCompletes;
    }

    public boolean isAlertDownloadError() {
        return alertDownloadError;
    }

    public void setAlertDownloadError(boolean alertDownloadError) {
        this.alertDownloadError = alertDownloadError;
    }

    public boolean isAlertScheduledDownloadStarts() {
        return alertScheduledDownloadStarts;
    }

    public void setAlertScheduledDownloadStarts(
            boolean alertScheduledDownloadStarts) {
        this.alertScheduledDownloadStarts = alertScheduledDownloadStarts;
    }

    /**
     * Mirrored by the 'Ask me before cancelling a download' check box and stored under
     * askbeforecanceldownload.
     */
    public boolean isCancelBeforeDownload() {
        return cancelBeforeDownload;
    }

    public void setCancelBeforeDownload(boolean cancelBeforeDownload) {
        this.cancelBeforeDownload = cancelBeforeDownload;
    }

    /**
     * Mirrored by the 'Open download file after it completes' check box; false by default.
     */
    public boolean isOpenDownloadAfterComplete() {
        return openDownloadAfterComplete;
    }

    public void setOpenDownloadAfterComplete(boolean openDownloadAfterComplete) {
        this.openDownloadAfterComplete = openDownloadAfterComplete;
    }

    /**
     * Holds 0 or 1 after loadSettings or applyChanges, because it is the selected index of the
     * two-entry duplicate combo. loadSettings maps any other stored number to 0.
     */
    public int getHandleDuplicate() {
        return handleDuplicate;
    }

    /**
     * beforeVisible uses this value as a combo index, so a value above 1 or below -1 makes
     * JComboBox.setSelectedIndex throw IllegalArgumentException there.
     */
    public void setHandleDuplicate(int handleDuplicate) {
        this.handleDuplicate = handleDuplicate;
    }

    /**
     * Holds the real flag, while its check box shows the opposite ('Do not show'), so
     * beforeVisible and applyChanges both negate it.
     */
    public boolean isShowDownloadFileDialog() {
        return showDownloadFileDialog;
    }

    public void setShowDownloadFileDialog(boolean showDownloadFileDialog) {
        this.showDownloadFileDialog = showDownloadFileDialog;
    }

    /**
     * After applyChanges this is one of 1 to 10, the entries of maxRetries_combo; loadSettings
     * accepts any integer.
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Seconds, going by the dialog's 'Secs' label; after applyChanges it is 5, 10, 15 or 20.
     */
    public int getPeriodicRunAfter() {
        return periodicRunAfter;
    }

    public void setPeriodicRunAfter(int periodicRunAfter) {
        this.periodicRunAfter = periodicRunAfter;
    }

    /**
     * Reads the file into props, then reads each setting from props. The file is parsed only while
     * props is still null, so later calls reuse the first load, or the empty object made after a
     * failed open. Each key is read in its own try block, so one bad value leaves its field at the
     * current value without stopping the others.
     */
    public void loadSettings() {


        FileInputStream in = null;
        try {
            in = new FileInputStream("properties/settings.properties");
            if (props == null) {
                props = new Properties();
                props.load(in);
            }
        } catch (IOException ex) {
            // A missing or unreadable file is only logged and not rethrown, so the caller carries
            // on with the defaults.
            Logger.getLogger(SettingsDialog.class.getName()).log(
                    Level.SEVERE, null, ex);
            // with no file to read, the fields keep their defaults
            if (props == null) {
                props = new Properties();
            }
        } finally {
            try {
                // in stays null when the open itself failed, so only a stream that was really
                // opened is closed.
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                // A failure while closing is logged too, so loading still goes on to read the
                // keys.
                Logger.getLogger(SettingsDialog.class.getName()).log(
                        Level.SEVERE, null, ex);
            }
        }
        // A missing boolean key leaves the field as it is; any value other than "true" is false.
        try {
            // Boolean.valueOf ignores case, so a stored 'TRUE' or 'True' also gives true.
            cancelBeforeDownload = Boolean.valueOf(props.getProperty(
                    "askbeforecanceldownload", String.valueOf(cancelBeforeDownload)));
        } catch (Exception e) {
        }
        try {
            // props.get returns null for an absent key, and Integer.valueOf then throws
            // NumberFormatException, which the empty catch absorbs, keeping the current value. A
            // non-numeric string behaves the same way.
            handleDuplicate = Integer.valueOf((String) props.get(
                    "duplicatedownloadpromt"));
            // Keeps only 0 or 1, the two duplicate_combo indexes: a stored 2 or -1 becomes 0, and
            // a stored 1 stays 1.
            if (handleDuplicate <= -1 || handleDuplicate >= 2) {
                handleDuplicate = 0;
            }
        } catch (Exception e) {
        }
        try {
            // The key holds the real show flag, so a stored 'false' later makes the 'Do not show'
            // check box appear checked.
            showDownloadFileDialog = Boolean.valueOf(props.getProperty(
                    "downloadfiledialogshow", String.valueOf(showDownloadFileDialog)));
        } catch (Exception e) {
        }
        try {
            // No range check here: a stored 7 is kept, although periodic_combo lists only 5, 10,
            // 15 and 20.
            periodicRunAfter = Integer.valueOf((String) props.get("periodicrunsecs"));
        } catch (Exception e) {
        }
        try {
            openDownloadAfterComplete = Boolean.valueOf(props.getProperty(
                    "opendownloadaftercompletes", String.valueOf(openDownloadAfterComplete)));
        } catch (Exception e) {
        }
        try {
            // Same parse-or-keep pattern with no range check, so a stored 0 or 50 is taken as is.
            maxRetries = Integer.valueOf((String) props.get(
                    "maxretriesnormaldownload"));
        } catch (Exception e) {
        }
        try {
            alertDownloadCompletes = Boolean.valueOf(props.getProperty(
                    "alertdownloadcompletes", String.valueOf(alertDownloadCompletes)));
        } catch (Exception e) {
        }
        try {
            alertDownloadError = Boolean.valueOf(props.getProperty(
                    "alertdownloaderror", String.valueOf(alertDownloadError)));
        } catch (Exception e) {
        }
        try {
            alertScheduledDownloadStarts = Boolean.valueOf(props.getProperty(
                    "alertscheduledownloadstarts", String.valueOf(alertScheduledDownloadStarts)));
        } catch (Exception e) {
        }

        // Read without a default, so a missing key sets the path to null, which the table renders
        // as an empty Sound cell.
        downloadCompleteSoundFilePath = props.getProperty(
                "downloadCompleteSoundFilePath");
        downloadErrorSoundFilePath = props.getProperty(
                "downloadErrorSoundFilePath");
        scheduleDownloadStartFilePath = props.getProperty(
                "scheduleDownloadStartFilePath");
    }
    /**
     * These defaults stand when loadSettings finds no usable value. They match the widgets'
     * initial state in initComponents, for example maxRetries_combo starting at index 4, which is
     * '5'.
     */
    private boolean cancelBeforeDownload = false;
    /**
     * Index into duplicate_combo: 0 adds the duplicate with a numbered file name, 1 overwrites the
     * existing file.
     */
    private int handleDuplicate = 0;
    private boolean showDownloadFileDialog = true;
    private boolean openDownloadAfterComplete = false;
    private boolean alertDownloadCompletes = true;
    private boolean alertDownloadError = true;
    private boolean alertScheduledDownloadStarts = true;
    private int maxRetries = 5;
    /**
     * Five seconds, which is also the first periodic_combo entry.
     */
    private int periodicRunAfter = 5;
    /**
     * null means no sound is configured for that event.
     */
    private String downloadCompleteSoundFilePath = null;
    private String downloadErrorSoundFilePath = null;
    private String scheduleDownloadStartFilePath = null;

    /**
     * Copies the fields into the widgets. Call it after loadSettings and before showing the
     * dialog, so the controls show the stored values rather than the initComponents defaults or
     * edits left over from a cancelled session.
     */
    public void beforeVisible() {

        askBeforeCancel_chk.setSelected(cancelBeforeDownload);
        // Negated because the check box reads 'Do not show ...', the inverse of the field.
        showDownloadFileDialog_chk.setSelected(!showDownloadFileDialog);
        // Throws for an index above 1; loadSettings and applyChanges keep handleDuplicate at 0 or
        // 1.
        duplicate_combo.setSelectedIndex(handleDuplicate);
        openDownloadAfterCompletes.setSelected(openDownloadAfterComplete);
        // The items are Strings, so the int is turned into matching text. A value not in the list,
        // such as 12, leaves the selection unchanged because the combo box is not editable.
        maxRetries_combo.setSelectedItem(String.valueOf(maxRetries));
        alertdownloadcomplete_chk.setSelected(alertDownloadCompletes);
        alertdownloaderror_chk.setSelected(alertDownloadError);
        alertScheduledDownloadStarts_chk.setSelected(
                alertScheduledDownloadStarts);
        // Same match-by-text rule: only 5, 10, 15 or 20 change the selection.
        periodic_combo.setSelectedItem(String.valueOf(periodicRunAfter));

        // The row order comes from the table model built in initComponents (complete, error,
        // scheduled start), and applyChanges reads the same three cells back.
        sound_tbl.setValueAt(downloadCompleteSoundFilePath, 0, 1);
        sound_tbl.setValueAt(downloadErrorSoundFilePath, 1, 1);
        sound_tbl.setValueAt(scheduleDownloadStartFilePath, 2, 1);
    }

    /**
     * Reverse of beforeVisible: every widget is read back into its field, then the whole set is
     * written by storeProps and a confirmation message is shown. The dialog stays open afterwards.
     */
    public void applyChanges() {
        cancelBeforeDownload = askBeforeCancel_chk.isSelected();
        // Negated back, since a checked box means the file dialog is not to be shown.
        showDownloadFileDialog = !showDownloadFileDialog_chk.isSelected();
        handleDuplicate = duplicate_combo.getSelectedIndex();
        openDownloadAfterComplete = openDownloadAfterCompletes.isSelected();
        // The combo holds only the numeric Strings '1' to '10', so the cast and the parse succeed.
        maxRetries = Integer.valueOf((String) maxRetries_combo.getSelectedItem());
        alertDownloadCompletes = alertdownloadcomplete_chk.isSelected();
        alertDownloadError = alertdownloaderror_chk.isSelected();
        alertScheduledDownloadStarts = alertScheduledDownloadStarts_chk.isSelected();
        // Same reasoning: the only possible items are '5', '10', '15' and '20'.
        periodicRunAfter = Integer.valueOf((String) periodic_combo.getSelectedItem());

        // Each cell holds either null or the absolute path set by Browse; Remove puts null back.
        downloadCompleteSoundFilePath = (String) sound_tbl.getValueAt(0, 1);
        downloadErrorSoundFilePath = (String) sound_tbl.getValueAt(1, 1);
        scheduleDownloadStartFilePath = (String) sound_tbl.getValueAt(2, 1);


        // Must come after the field updates above, because storeProps writes the fields, not the
        // widgets.
        storeProps();
        JOptionPane.showMessageDialog(this, "Settings have been saved."
                + DownloadManager.NEWLINE
                + "Any changes to Periodic Executor will take effect after next JDM Startup.", "MESSAGE",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Writes every field into props and saves props to the file. The FileOutputStream is created
     * first, which empties the file. Any IOException from opening or writing is logged and not
     * passed to the caller.
     */
    public void storeProps() {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream("properties/settings.properties");
            // The keys match the ones loadSettings reads. Values are written as 'true' or 'false',
            // or as decimal text for the numbers.
            props.setProperty("askbeforecanceldownload", String.valueOf(cancelBeforeDownload));
            props.setProperty("duplicatedownloadpromt", String.valueOf(handleDuplicate));
            props.setProperty("downloadfiledialogshow", String.valueOf(showDownloadFileDialog));
            props.setProperty("opendownloadaftercompletes", String.valueOf(openDownloadAfterComplete));
            props.setProperty("maxretriesnormaldownload", String.valueOf(maxRetries));
            props.setProperty("alertdownloadcompletes", String.valueOf(alertDownloadCompletes));
            props.setProperty("alertdownloaderror", String.valueOf(alertDownloadError));
            props.setProperty("alertscheduledownloadstarts", String.valueOf(alertScheduledDownloadStarts));
            props.setProperty("periodicrunsecs", String.valueOf(periodicRunAfter));


            // Properties rejects null values with a NullPointerException, so an unset path deletes
            // its key instead. loadSettings then reads the missing key back as null.
            if (downloadCompleteSoundFilePath == null) {
                props.remove("downloadCompleteSoundFilePath");
            } else {
                props.setProperty("downloadCompleteSoundFilePath", downloadCompleteSoundFilePath);
            }

            if (downloadErrorSoundFilePath == null) {
                props.remove("downloadErrorSoundFilePath");
            } else {
                props.setProperty("downloadErrorSoundFilePath", downloadErrorSoundFilePath);
            }

            if (scheduleDownloadStartFilePath == null) {
                props.remove("scheduleDownloadStartFilePath");
            } else {
                props.setProperty("scheduleDownloadStartFilePath", scheduleDownloadStartFilePath);
            }

            // The comment string becomes a header line at the top of the file.
            props.store(out, "This file stores various download settings");
        } catch (IOException ex) {
            // A failed write is only logged.
            Logger.getLogger(SettingsDialog.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(SettingsDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Used by the Cancel button. On Yes the dialog closes without calling applyChanges, so the
     * fields keep their last loaded or applied values. On No, or when the prompt is closed,
     * nothing happens.
     */
    private void closeConfirm() {
        int c = JOptionPane.showConfirmDialog(this, "Are you sure to exit ?"
                + DownloadManager.NEWLINE
                + "Any unsaved changes would be lost.", "Close Settings Dialog",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (c == JOptionPane.YES_OPTION) {
            dispose();
            setVisible(false);
        }
    }

    /** Creates new form SettingsDialog */
    public SettingsDialog(Frame parent, boolean modal) {
        // modal is passed to JDialog; when it is true, setVisible(true) blocks the caller until
        // the dialog closes.
        super(parent, modal);
        // Builds the widgets only. No settings are read here, so loadSettings and beforeVisible
        // are needed before the dialog is shown.
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        askBeforeCancel_chk = new JCheckBox();
        jLabel2 = new JLabel();
        showDownloadFileDialog_chk = new JCheckBox();
        maxRetries_combo = new JComboBox<>();
        openDownloadAfterCompletes = new JCheckBox();
        duplicate_combo = new JComboBox<>();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        periodic_combo = new JComboBox<>();
        jLabel4 = new JLabel();
        jPanel5 = new JPanel();
        alertdownloadcomplete_chk = new JCheckBox();
        alertdownloaderror_chk = new JCheckBox();
        alertScheduledDownloadStarts_chk = new JCheckBox();
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        sound_tbl = new JTable();
        browse_btn = new JButton();
        play_btn = new JButton();
        remove_btn = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();

        // The window's close box disposes the dialog directly, without the confirmation that the
        // Cancel button asks for.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Settings");
        setResizable(false);

        jPanel4.setBorder(BorderFactory.createTitledBorder("General"));

        askBeforeCancel_chk.setText("Ask me before cancelling a download");

        jLabel2.setText("Maximum no of retries if download(Non-Scheduled) failed: ");

        showDownloadFileDialog_chk.setText("Do not show download file dialog for download being added");

        // Numeric Strings, so applyChanges can parse the selected item. Index 4 is '5', matching
        // the maxRetries default.
        maxRetries_combo.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" }));
        maxRetries_combo.setSelectedIndex(4);

        openDownloadAfterCompletes.setText("Open download file after it completes");
        openDownloadAfterCompletes.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                openDownloadAfterCompletesActionPerformed(evt);
            }
        });

        // The entry order defines handleDuplicate: index 0 uses a numbered file name, index 1
        // overwrites.
        duplicate_combo.setModel(new DefaultComboBoxModel<>(new String[] { "Add duplicate with numbered file name", "Add duplicate and overwrite existing file(Could be unsafe)" }));
        duplicate_combo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                duplicate_comboActionPerformed(evt);
            }
        });

        jLabel1.setText("If a duplicate file is added");

        jLabel3.setText("Run periodic executor after every ");

        // No setSelectedIndex call, so the first entry '5' starts selected, matching the
        // periodicRunAfter default.
        periodic_combo.setModel(new DefaultComboBoxModel<>(new String[] { "5", "10", "15", "20" }));

        jLabel4.setText("Secs");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(showDownloadFileDialog_chk)
                        .addContainerGap())
                    .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                            .addComponent(openDownloadAfterCompletes)
                            .addContainerGap())
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel4Layout.createSequentialGroup()
                                .addComponent(askBeforeCancel_chk)
                                .addContainerGap(229, Short.MAX_VALUE))
                            .addGroup(jPanel4Layout.createSequentialGroup()
                                .addComponent(duplicate_combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(127, Short.MAX_VALUE))
                            .addGroup(jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                                .addGap(273, 273, 273))
                            .addGroup(jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(maxRetries_combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(109, Short.MAX_VALUE))
                            .addGroup(jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(periodic_combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel4))))))
        );
        // Rows from the top: the three check boxes, then the periodic interval, the retry count,
        // and finally the duplicate label and combo.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(askBeforeCancel_chk)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(showDownloadFileDialog_chk, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(openDownloadAfterCompletes, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(periodic_combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(maxRetries_combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addGap(18, 18, 18)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(duplicate_combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26))
        );

        jPanel5.setBorder(BorderFactory.createTitledBorder("Taskbar Notifications"));

        // Preselected to match the alert fields' default of true.
        alertdownloadcomplete_chk.setSelected(true);
        alertdownloadcomplete_chk.setText("Alert me when a download completes");

        alertdownloaderror_chk.setSelected(true);
        alertdownloaderror_chk.setText("Alert me when an error occurs in download");

        alertScheduledDownloadStarts_chk.setSelected(true);
        alertScheduledDownloadStarts_chk.setText("Alert me when a scheduled download starts");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(alertdownloadcomplete_chk)
                    .addComponent(alertdownloaderror_chk)
                    .addComponent(alertScheduledDownloadStarts_chk))
                .addContainerGap(199, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(alertdownloadcomplete_chk)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(alertdownloaderror_chk)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(alertScheduledDownloadStarts_chk)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel5, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The General panel gets a fixed height of 286 pixels, and the notifications panel takes
        // the remaining space.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Download Settings", jPanel2);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Play sounds on JDM Events"));

        // Three fixed rows, one per sound event, with the path in column 1 starting empty. These
        // row indexes are what beforeVisible, applyChanges and the three buttons rely on.
        sound_tbl.setModel(new DefaultTableModel(new Object [][] { { "Download Complete", null }, { "Download Error", null }, { "Scheduled download started", null } }, new String [] { "Event", "Sound" }) {
            Class[] types = new Class [] { String.class, String.class };
            // Both columns are read-only, so a path can change only through Browse or Remove.
            boolean[] canEdit = new boolean [] { false, false };

            @Override
			public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            @Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        sound_tbl.setGridColor(new Color(102, 102, 102));
        sound_tbl.setRowHeight(20);
        // Hover tooltips show the full text of a cell, so long paths cut off by the column width
        // can still be read.
        sound_tbl.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
			public void mouseMoved(MouseEvent evt) {
                sound_tblMouseMoved(evt);
            }
        });
        jScrollPane1.setViewportView(sound_tbl);
        // Column 1 is twice as wide as column 0 to make room for paths.
        sound_tbl.getColumnModel().getColumn(0).setPreferredWidth(200);
        sound_tbl.getColumnModel().getColumn(1).setPreferredWidth(400);

        browse_btn.setText("Browse");
        browse_btn.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                browse_btnActionPerformed(evt);
            }
        });

        play_btn.setText("Play");
        play_btn.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                play_btnActionPerformed(evt);
            }
        });

        remove_btn.setText("Remove");
        remove_btn.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                remove_btnActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(84, 84, 84)
                        .addComponent(remove_btn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(browse_btn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(play_btn)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(play_btn)
                    .addComponent(browse_btn)
                    .addComponent(remove_btn))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(145, Short.MAX_VALUE))
        );

        // The sound table sits on its own tab, after the download settings tab.
        jTabbedPane1.addTab("Sound Settings", jPanel1);

        // Apply saves the settings and keeps the dialog open; Cancel asks before closing.
        jButton2.setText("Apply Changes");
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText("Cancel");
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jTabbedPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton3)))
                .addContainerGap())
        );
        // The tab pane height is fixed at 465 pixels, with the two buttons placed below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 465, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton3)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes; with setResizable(false) above, the
        // user cannot change that size.
        pack();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        applyChanges();
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        closeConfirm();
    }

    private void openDownloadAfterCompletesActionPerformed(ActionEvent evt) {
    }

    private void duplicate_comboActionPerformed(ActionEvent evt) {
    }

    /**
     * Works only on the selected row: with nothing selected, getSelectedRow gives -1 and the
     * button does nothing.
     */
    private void browse_btnActionPerformed(ActionEvent evt) {
        int row = sound_tbl.getSelectedRow();
        if (row > -1) {
            JFileChooser jf = new JFileChooser();
            // setFileFilter also adds the filter to the choosable list, so both the 'wav' and 'au'
            // filters are offered, and the later 'au' one is active when the chooser opens.
            jf.setFileFilter(new SoundFileFilter("wav"));
            jf.setFileFilter(new SoundFileFilter("au"));
            // Without the accept-all entry, the user can pick only through the two sound filters.
            jf.setAcceptAllFileFilterUsed(false);
            String path = (String) sound_tbl.getValueAt(row, 1);
            // Starts the chooser at the row's current file when one is set; a null or empty cell
            // leaves the chooser's default directory.
            if (path != null && !path.equals("")) {
                jf.setSelectedFile(new File(path));
            }
            jf.setMultiSelectionEnabled(false);
            jf.setDialogTitle("Browse sound file");
            int result = jf.showOpenDialog(SettingsDialog.this);
            File f = jf.getSelectedFile();
            // The result is checked first, so a cancelled chooser never changes the cell. The
            // existence check keeps a typed name of a file that is not there out of the table.
            if (result == JFileChooser.APPROVE_OPTION && f.exists()) {
                // Stores the absolute path, so the saved setting does not depend on the working
                // directory.
                sound_tbl.setValueAt(f.getAbsolutePath(), row, 1);
            }
        }
    }

    /**
     * Sets the table's single tooltip to the text of the cell under the pointer in either column,
     * updating it on every mouse move.
     */
    private void sound_tblMouseMoved(MouseEvent evt) {
        int row = sound_tbl.rowAtPoint(evt.getPoint());
        int col = sound_tbl.columnAtPoint(evt.getPoint());
        int modelCol = sound_tbl.convertColumnIndexToModel(col);
        if (modelCol == 0) {
            sound_tbl.setToolTipText(String.valueOf(sound_tbl.getValueAt(row, modelCol)));
        } else if (modelCol == 1) {
            sound_tbl.setToolTipText(String.valueOf(sound_tbl.getValueAt(row, modelCol)));
        } else {
            sound_tbl.setToolTipText(null);
        }
    }

    /**
     * Clears the selected row's path. The change reaches the file only after Apply, where
     * storeProps removes the key.
     */
    private void remove_btnActionPerformed(ActionEvent evt) {
        int row = sound_tbl.getSelectedRow();
        if (row > -1) {
            sound_tbl.setValueAt(null, row, 1);
        }
    }

    /**
     * Plays the selected row's file. A row without a path does nothing, and a path to a missing
     * file shows an error. Any exception while setting up playback is printed and reported in a
     * dialog.
     */
    private void play_btnActionPerformed(ActionEvent evt) {
        int row = sound_tbl.getSelectedRow();
        if (row > -1) {
            try {
                String path = (String) sound_tbl.getValueAt(row, 1);
                if (path == null) {
                    return;
                }
                File file = new File(path);
                if (file.exists()) {
                    File f = file.getParentFile();
                    // Builds a file URL from the parent directory's URL plus the file name and
                    // hands it to PlayClip.playClip.
                    PlayClip.playClip(new URL(f.toURI().toURL(), file.getName()));
                } else {
                    JOptionPane.showMessageDialog(this, "Could not locate file " + file.getName(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Error playing file", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    // Variables declaration
    private JCheckBox alertScheduledDownloadStarts_chk;
    private JCheckBox alertdownloadcomplete_chk;
    private JCheckBox alertdownloaderror_chk;
    private JCheckBox askBeforeCancel_chk;
    private JButton browse_btn;
    /**
     * Its selected index is the handleDuplicate value.
     */
    private JComboBox duplicate_combo;
    /**
     * The 'Apply Changes' button, which runs applyChanges.
     */
    private JButton jButton2;
    /**
     * The 'Cancel' button, which runs closeConfirm.
     */
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    /**
     * Items are the Strings '1' to '10'.
     */
    private JComboBox maxRetries_combo;
    private JCheckBox openDownloadAfterCompletes;
    /**
     * Items are the Strings '5', '10', '15' and '20', in seconds.
     */
    private JComboBox periodic_combo;
    private JButton play_btn;
    private JButton remove_btn;
    /**
     * Checked means the download file dialog is not shown, the inverse of showDownloadFileDialog.
     */
    private JCheckBox showDownloadFileDialog_chk;
    /**
     * Row 0 is download complete, row 1 download error and row 2 scheduled start; column 1 holds
     * the path or null.
     */
    private JTable sound_tbl;
    // End of variables declaration
}

import java.awt.Cursor;
import java.io.File;
import java.sql.PreparedStatement;

import javax.swing.JOptionPane;

/**
 * Modal confirmation for removing one download. The outcome goes back through the static
 * DownloadManager.deleted flag: true only after the database row is removed, false on failure or
 * Cancel.
 */
public class DownloadDeleteDialog extends javax.swing.JDialog
{
    private Download download;
    private DownloadManager parent;
    private javax.swing.JButton cancel_btn;
    private javax.swing.JButton delete_btn;
    private javax.swing.JCheckBox delete_checkbox;
    private javax.swing.JCheckBox do_not_show_again_checkbox;
    private javax.swing.JLabel jLabel1;

    public DownloadDeleteDialog(javax.swing.JFrame parent, boolean modal)
    {
        super(parent,modal);
        // The owner frame must be a DownloadManager; any other JFrame makes this cast throw
        // ClassCastException.
        this.parent = (DownloadManager)parent;
        initComponents();
    }
    /**
     * Must be called before Delete is pressed, because deleteDownload reads this field.
     */
    public void setDeleteCandidate(Download download)
    {
        this.download = download;
    }
    private void deleteDownload()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Zero rows affected covers both "no row with that ID" and any exception inside
        // deleteFromDB. In that case the file on disk and the preference are left untouched.
        if(DownloadDeleteDialog.deleteFromDB(download) == 0)
        {
            DownloadManager.deleted = false;
            JOptionPane.showMessageDialog(this,"Failed To Delete Selected Download","ERROR",JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            // The "do not show again" choice is only stored after the row is actually gone.
            DownloadManager.doNotshowDeleteDialogAgain = do_not_show_again_checkbox.isSelected();
            if(delete_checkbox.isSelected())
            {
                try
                {
                    File file = download.getLocation();
                    // The isFile check skips missing paths and directories. A false result from
                    // delete is not checked.
                    if(file.isFile())
                        file.delete();
                }
                catch(Exception e)
                {
                    
                }
            }
            // Reported as deleted even if removing the file failed, since the list entry no longer
            // exists in the database.
            DownloadManager.deleted = true;		
        }
        setCursor(Cursor.getDefaultCursor());
        setVisible(false);
        dispose();
    }
    /**
     * Returns the number of rows removed: 1 when the ID matched, 0 when it did not or when any
     * exception was thrown.
     */
    public static int deleteFromDB(Download down)
    {
        int done = 0;
        String sql = "DELETE FROM DOWNLOADS WHERE ID=?";
        try (PreparedStatement pstmt = MysqlConnection.getConnection().prepareStatement(sql))
        {
            pstmt.setInt(1,down.getId());
            done = pstmt.executeUpdate();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return done;
    }
    private void initComponents() 
    {
        setResizable(false);
        jLabel1 = new javax.swing.JLabel();
        delete_checkbox = new javax.swing.JCheckBox();
        do_not_show_again_checkbox = new javax.swing.JCheckBox();
        delete_btn = new javax.swing.JButton();
        delete_btn.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(java.awt.event.ActionEvent evt)
        {
            deleteDownload();
        }
        });
        cancel_btn = new javax.swing.JButton();
        cancel_btn.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(java.awt.event.ActionEvent evt)
        {
            // Cancel and closing both leave the flag false, so the caller keeps the download.
            DownloadManager.deleted = false;
            setVisible(false);
            dispose();
        }
        });
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel1.setText("Are you sure you want to delete selected download from Downloads List ?");
        jLabel1.setIcon(new javax.swing.ImageIcon("images/question.png"));
        delete_checkbox.setText("Delete completely downloaded file from your hard disk as well.");
        delete_checkbox.addItemListener(new java.awt.event.ItemListener() 
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt) 
            {
                // The two options exclude each other. Ticking disk deletion clears and disables
                // "do not show again". Unticking it re-enables that box but leaves it cleared.
                if(delete_checkbox.isSelected())
                    do_not_show_again_checkbox.setSelected(false);
                do_not_show_again_checkbox.setEnabled(!delete_checkbox.isSelected());
            }
        });

        do_not_show_again_checkbox.setText("Do not show this dialog box again.");
        delete_btn.setText("Delete");
        cancel_btn.setText("Cancel");
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(do_not_show_again_checkbox)
                                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(delete_checkbox)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 66, Short.MAX_VALUE))
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(delete_btn)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)))
                                        .addComponent(cancel_btn)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1)
                        .addGap(33, 33, 33)
                        .addComponent(delete_checkbox)
                        .addGap(18, 18, 18)
                        .addComponent(do_not_show_again_checkbox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(cancel_btn)
                                .addComponent(delete_btn))
                        .addGap(25, 25, 25))
        );

        pack();
    }
}

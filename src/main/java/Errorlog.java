/*
 * Shows a dialog with the details of the last error that stopped a download. The caller passes a
 * message to setMessage, which splits it into a response message and a try date and appends both,
 * under headings, to a read-only text area. The OK button hides and disposes the dialog.
 * initComponents builds the widgets and their layout once, from the constructor, so setMessage
 * must come after construction.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class Errorlog extends JDialog {

    private JTextArea error_area;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JButton ok_btn;

    public Errorlog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * The message is expected to hold at least one ';': text after the last ';' is the date and
     * text before it is the response, so "refused;stamp" gives "refused" and "stamp". With no ';',
     * lastIndexOf gives -1 and substring(0, -1) throws. A null message adds nothing, and each call
     * appends, so a second call adds to the text already shown.
     */
    public void setMessage(String message) {
        if (message != null) {
            int index = message.lastIndexOf(';');
            String resMessage = message.substring(0, index);
            String date = message.substring(index + 1);
            error_area.append("Last Try Date");
            error_area.append(DownloadManager.NEWLINE);
            error_area.append(date);
            error_area.append(DownloadManager.NEWLINE);
            error_area.append("-------------------------------------------");
            error_area.append(DownloadManager.NEWLINE);
            error_area.append("Response Message");
            error_area.append(DownloadManager.NEWLINE);
            error_area.append("**********************");
            error_area.append(DownloadManager.NEWLINE);
            error_area.append(resMessage);
        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new JLabel();
        ok_btn = new JButton();
        jScrollPane2 = new JScrollPane();
        error_area = new JTextArea();
        jSeparator1 = new JSeparator();
        // Closing from the title bar frees the dialog just as the OK button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Error details");
        setResizable(false);
        jLabel1.setFont(new Font("Tahoma", 0, 14));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Last Error details that caused download to stop");

        ok_btn.setText("OK");
        ok_btn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ok_btnActionPerformed(evt);
            }
        });

        error_area.setColumns(20);
        error_area.setRows(5);
        // Long response messages wrap at word boundaries, so they scroll only vertically.
        error_area.setWrapStyleWord(true);
        error_area.setLineWrap(true);
        // Read-only, so the user can select and copy the text but not change it.
        error_area.setEditable(false);
        jScrollPane2.setViewportView(error_area);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label is fixed at 371 wide and the OK button sits 157 from the left edge, while the
        // scroll pane and separator start at 400 wide and stretch with the dialog.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 371, GroupLayout.PREFERRED_SIZE).addContainerGap(19, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addGap(157, 157, 157).addComponent(ok_btn).addContainerGap(196, Short.MAX_VALUE)).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE).addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        // From top to bottom: label, a 10-high separator, the scroll pane (starting at 218 high
        // and taking any spare height), then the OK button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addGap(7, 7, 7).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(ok_btn).addContainerGap()));
        pack();
    }//GEN-END:initComponents

    private void ok_btnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ok_btnActionPerformed
        // Hiding first removes the dialog from the screen, and dispose then releases its window
        // resources.
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_ok_btnActionPerformed
}

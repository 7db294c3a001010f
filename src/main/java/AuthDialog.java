/*
 * Takes a download URL and an optional login, checks the URL through the owner DownloadManager's
 * verifyURL, then passes the URL, the login and the owner's catagories to a new
 * DownloadFileDialog. A setting decides whether that dialog is shown next to the owner or starts
 * the download at once without appearing. The owner frame is cast to DownloadManager, so any other
 * frame fails with a ClassCastException here. The three-argument constructor prefills the URL
 * field.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the URL of a new download and an optional login, then hands them on to a
 * DownloadFileDialog.
 */
public class AuthDialog extends JDialog {

    private DownloadManager parent;
    private JTextField url_field;
    private JTextField user_field;
    private JPasswordField pwd_field;

    public AuthDialog(Frame parent, boolean modal) {
        // An empty string leaves the URL field blank.
        this(parent, modal, "");
    }

    public AuthDialog(Frame parent, boolean modal, String initialURL) {
        super(parent, modal);
        // The owner frame must be a DownloadManager, as for DownloadFileDialog.
        this.parent = (DownloadManager) parent;
        initComponents(initialURL);
    }

    /**
     * A valid URL closes this dialog and goes on to the download file dialog; an invalid one keeps
     * this dialog open.
     */
    private void okPressed() {
        URL url = parent.verifyURL(url_field.getText().trim());
        if (url == null) {
            JOptionPane.showMessageDialog(this, "Invalid Download URL!!", "Error", JOptionPane.ERROR_MESSAGE);
            // Returning here keeps the dialog open with the typed values, so the user can correct
            // the URL.
            return;
        }
        // Download sends Basic authorization only when both are set.
        String user = null;
        String pass = null;
        // The password is read only when the user name is non-blank, so a password typed with an
        // empty user is dropped and both stay null. A user with an empty password gives pass "",
        // not null.
        if (!user_field.getText().trim().equals("")) {
            user = user_field.getText().trim();
            pass = new String(pwd_field.getPassword());
        }
        // This dialog is gone before the next one opens; df is modal, so setVisible(true) below
        // blocks until it closes.
        setVisible(false);
        dispose();

        DownloadFileDialog df = new DownloadFileDialog(parent, true);
        df.setTitle("Download File Info");
        df.configure(url, user, pass, parent.getCatagories());
        // With the setting off, df is configured but never shown.
        if (DownloadManager.getSettings().isShowDownloadFileDialog()) {
            parent.adjustWindowLocation(df);
            df.setVisible(true);
        } else {
            df.startDownload(false);
        }
    }

    private void initComponents(String initialURL) {
        setTitle("Add Download");
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        url_field = new JTextField(initialURL, 40);
        user_field = new JTextField(20);
        pwd_field = new JPasswordField(20);

        // Zero rows and two columns lets the grid grow one row for each label and field pair:
        // three pairs give three rows, with 5 pixel gaps.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Download URL:"));
        fields.add(url_field);
        fields.add(new JLabel("User (optional login):"));
        fields.add(user_field);
        fields.add(new JLabel("Password:"));
        fields.add(pwd_field);
        add(fields, BorderLayout.CENTER);

        JButton ok_btn = new JButton("OK");
        ok_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okPressed();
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
        buttons.add(ok_btn);
        buttons.add(cancel_btn);
        add(buttons, BorderLayout.SOUTH);
        // Enter in any field presses OK.
        getRootPane().setDefaultButton(ok_btn);
        pack();
    }
}

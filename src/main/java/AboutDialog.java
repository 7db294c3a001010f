/*
 * Builds a fixed-size About box: a centred label holding the shared DownloadManager logo beside
 * the name and version text, and one OK button below it. The title bar's close button and OK both
 * dispose the dialog, so the caller needs a new instance for each showing.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows the JDM logo with its name and version; OK closes it.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("About JDM");
        setResizable(false);
        // Closing from the title bar disposes the dialog just as OK does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JLabel name = new JLabel("Java Download Manager[v 1.1]", DownloadManager.logo, SwingConstants.CENTER);
        // Pads the label by 20 pixels above and below and 30 at each side, which sets the packed
        // size.
        name.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
        add(name, BorderLayout.CENTER);

        JButton ok_btn = new JButton("OK");
        ok_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok_btn);
        add(buttons, BorderLayout.SOUTH);
        // packed here, so that adjustWindowLocation can centre it
        pack();
    }
}

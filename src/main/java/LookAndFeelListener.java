import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Each Look And Feel is represented by a JMenuItem and
 * this Listener is assigned to Each JMenuItem and action is
 * performed according to the Look&Feel clicked.
 */
public class LookAndFeelListener implements ActionListener {

    DownloadManager frame;

    public LookAndFeelListener(DownloadManager frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent evt) {
        JMenuItem menu = (JMenuItem) evt.getSource();
        // Each menu item stores the look-and-feel class name as a client property keyed by its own
        // name.
        String val = (String) menu.getClientProperty(menu.getName());
        try {
            UIManager.setLookAndFeel(val);
            // Windows built earlier keep the old look until their component tree is updated, so
            // the frame, popup, settings and scheduler are each refreshed.
            SwingUtilities.updateComponentTreeUI(frame);
            SwingUtilities.updateComponentTreeUI(frame.getPopup());
            SwingUtilities.updateComponentTreeUI(DownloadManager.getSettings());
            SwingUtilities.updateComponentTreeUI(DownloadManager.getScheduler());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(frame, "Could not set requested look & feel!!", "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }
}

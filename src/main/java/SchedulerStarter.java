import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Runnable that opens the scheduler dialog on its own, modal, and ends the JVM when its window is
 * closed.
 */
final class SchedulerStarter implements Runnable {

    public void run() {
        Scheduler dialog = new Scheduler(new JFrame(), true);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        // The dialog is modal, so this call blocks until the dialog is hidden.
        dialog.setVisible(true);
    }
}

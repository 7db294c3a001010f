import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that ends the JVM as soon as the window starts closing.
 */
class ExitOnCloseAdapter3 extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}

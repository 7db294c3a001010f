/*
 * GUI tests that drive one running download manager window through the Jdm helper, covering the
 * toolbar toggle and its saved setting, look-and-feel switching, the About dialog and the close
 * prompt. The frame starts once for the class, and dialogs are closed after each test, so tests
 * share the window state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.event.WindowEvent;

import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** J15 view, J16 help, J17 closing the window. */
public class ViewTest {

    /**
     * Shared by every test, so each test leaves the window as it found it.
     */
    static DownloadManager frame;

    @BeforeClass
    public static void startUp() throws Exception {
        Jdm.cleanDatabase();
        frame = Jdm.start();
    }

    @After
    public void closeDialogs() throws Exception {
        // Keeps a dialog that one test leaves open from reaching the next test.
        Jdm.closeDialogs();
    }

    @Test
    public void viewMenuTogglesTheToolbarAndSavesIt() throws Exception {
        JToolBar toolbar = Jdm.widget(frame, "downloadToolBar");
        // Read back to check that the choice is stored as well as applied.
        java.util.Properties saved = Jdm.widget(frame, "properties");
        Jdm.click(frame, "Show Download Toolbar");
        assertFalse(toolbar.isVisible());
        assertEquals("false", saved.getProperty("downloadToolBar.visible"));
        // The second click restores the visible toolbar for later tests.
        Jdm.click(frame, "Show Download Toolbar");
        assertTrue(toolbar.isVisible());
        assertEquals("true", saved.getProperty("downloadToolBar.visible"));
    }

    @Test
    public void lookAndFeelIsSwitchedToASubstanceSkinAndBack() throws Exception {
        Jdm.click(frame, "Business");
        assertEquals("org.jvnet.substance.skin.SubstanceBusinessLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        // Switching back to Metal leaves later tests on the same look and feel.
        Jdm.click(frame, "Metal");
        assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
    }

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        Jdm.click(frame, "About");
        AboutDialog about = Jdm.window(AboutDialog.class, null);
        assertEquals("Java Download Manager[v 1.1]", Jdm.find(about, javax.swing.JLabel.class).getText());
        Jdm.click(about, "OK");
        // Waits for the dialog to stop showing before the test ends.
        Jdm.until("About to close", () -> !about.isShowing());
    }

    @Test
    public void closingWithoutATrayAsksToQuit() throws Exception {
        // Skipped wherever a system tray is supported.
        assumeFalse(DownloadManager.isTraySupported);
        // Queued with later because the Quit prompt it raises is modal; answer then replies No and
        // returns the prompt's message.
        Jdm.later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertEquals("Do You Want To Close Download Manager ?", Jdm.answer("Quit", "No"));
        // Without a tray, this menu item also raises the Quit prompt, and answering No keeps the
        // frame showing.
        Jdm.click(frame, "Minimize To System Tray");
        Jdm.answer("Quit", "No");
        assertTrue(frame.isShowing());
    }
}

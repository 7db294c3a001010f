/*
 * Checks that the settings dialog writes its values to the properties file, that a new dialog
 * reads them back, and that downloads follow them. The file is copied before the class and written
 * back after it, and the missing-file test puts it back itself, so no test leaves changed settings
 * behind. With the download file dialog turned off, a URL entered in the window starts at once in
 * its category's folder, and a duplicate download overwrites the earlier file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J13 settings. */
public class SettingsTest extends WithServer {

    /**
     * The path is relative, so it resolves against the working directory the tests run in.
     */
    static final Path FILE = Paths.get("properties/settings.properties");
    static byte[] original;

    @BeforeClass
    public static void keepSettings() throws Exception {
        original = Files.readAllBytes(FILE);
    }

    @AfterClass
    public static void restoreSettings() throws Exception {
        Files.write(FILE, original);
    }

    @Test
    public void appliedSettingsAreSavedLoadedAndUsedByDownloads() throws Exception {
        Jdm.click(frame, "JDM Settings");
        SettingsDialog dialog = Jdm.window(SettingsDialog.class, "Settings");
        JComboBox<?> retries = Jdm.widget(dialog, "maxRetries_combo");
        JComboBox<?> duplicate = Jdm.widget(dialog, "duplicate_combo");
        // Both combos are set in one task on the event dispatch thread.
        Jdm.edt(() -> {
            retries.setSelectedItem("2");
            // Index 1 of the duplicate combo is saved as duplicatedownloadpromt=1, and later in
            // this test a second download of the same URL overwrites the first file.
            duplicate.setSelectedIndex(1);
        });
        // The click turns the option off, so it is saved as downloadfiledialogshow=false.
        Jdm.click(Jdm.<JCheckBox>widget(dialog, "showDownloadFileDialog_chk"));
        Jdm.click(dialog, "Apply Changes");
        Jdm.answer("MESSAGE", "OK");
        Jdm.edt(dialog::dispose);
        String saved = new String(Files.readAllBytes(FILE));
        // Passing the file text as the message shows the whole file if the check fails.
        assertTrue(saved, saved.contains("maxretriesnormaldownload=2") && saved.contains("duplicatedownloadpromt=1")
                && saved.contains("downloadfiledialogshow=false"));

        // A new dialog that is never shown is enough to check what loadSettings reads from the
        // file.
        SettingsDialog loaded = new SettingsDialog(null, false);
        loaded.loadSettings();
        assertEquals(2, loaded.getMaxRetries());
        assertEquals(1, loaded.getHandleDuplicate());
        loaded.dispose();

        // without the download file dialog, the download starts into its catagory's folder
        server.files.put("twice.txt", TestServer.bytes(50));
        File folder = Jdm.folder("settings");
        Jdm.update("update CATAGORIES set LOCATION=? where CATAGORY='Documents'", folder.getPath());
        // Documents is set both in the table and in the window's list, where it sits at index 1 in
        // seed order, so the download uses the new folder without a restart.
        frame.getCatagories().get(1).setLocation(folder.getPath());
        Download first = addWithoutFileDialog(server.url("/files/twice.txt"));
        Jdm.waitFor(first, Status.COMPLETE);
        Download second = addWithoutFileDialog(server.url("/files/twice.txt"));
        Jdm.waitFor(second, Status.COMPLETE);
        assertEquals(2, second.getMaxRetriesOnFailure());
        // overwritten, not numbered
        assertEquals(first.getLocation(), second.getLocation());
        // One file in the folder, at the same location, shows that the second download overwrote
        // the first and was not saved under a numbered name.
        assertEquals(1, folder.list().length);
    }

    @Test
    public void missingSettingsFileKeepsTheDefaults() throws Exception {
        Files.delete(FILE);
        try {
            SettingsDialog loaded = new SettingsDialog(null, false);
            loaded.loadSettings();
            // Without the file, both options keep their default of true.
            assertTrue(loaded.isShowDownloadFileDialog() && loaded.isAlertDownloadCompletes());
            loaded.dispose();
        } finally {
            Files.write(FILE, original);
        }
    }

    /**
     * Relies on a new download being added at the end of the list, so after the list grows the new
     * one is at the old size's index.
     */
    static Download addWithoutFileDialog(java.net.URL url) throws Exception {
        int before = frame.getAllDownloads().size();
        Jdm.enterUrl(frame, url.toString());
        Jdm.until("the download", () -> frame.getAllDownloads().size() > before);
        return frame.getAllDownloads().get(before);
    }
}

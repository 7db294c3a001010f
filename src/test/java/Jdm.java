import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives JDM as a person would: its frame and dialogs on the event thread, the jdm database
 * through the program's own connection. Each test class runs in a JVM of its own (see pom.xml).
 */
public class Jdm {

    /** Starts the program as DownloadManager.main does and waits for its window. */
    static DownloadManager start() throws Exception {
        // main runs as a queued task on the event thread; the frame is then found by type, with
        // any title.
        later(() -> DownloadManager.main(new String[0]));
        return window(DownloadManager.class, null);
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Clicks later, so that a modal dialog the click opens does not block the test. */
    static void click(AbstractButton button) throws Exception {
        // A disabled button ignores the click; failing here names it instead of timing out later.
        assertTrue(describe(button) + " is disabled", button.isEnabled());
        later(button::doClick);
        // The empty task queues behind the click, so this returns once the click has run, or once
        // a modal dialog it opened is pumping events.
        edt(() -> { });
    }

    static void click(Container root, String textOrTip) throws Exception {
        click(button(root, textOrTip));
    }

    static void until(String what, BooleanSupplier condition) throws Exception {
        // 20 seconds at most, polled every 50 ms; fail throws, so the loop never outlives the
        // limit.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Waits for a showing window of the type, with the title unless it is null. */
    static <T extends Window> T window(Class<T> type, String title) throws Exception {
        // A list lets the lambda hand back the match; it is filled once, as the check returns on
        // the first hit.
        List<T> found = new ArrayList<>();
        until(type.getSimpleName() + " " + title, () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(titleOf(w)))) {
                    found.add(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        // the window was built on the event thread: meet it there before reading its fields
        edt(() -> { });
        // The first matching showing window in Window.getWindows order.
        return found.get(0);
    }

    /** Waits for a JOptionPane dialog with the title and returns its message. */
    static String message(String title) throws Exception {
        Dialog dialog = window(Dialog.class, title);
        Object message = find(dialog, JOptionPane.class).getMessage();
        return String.valueOf(message);
    }

    /** Answers the JOptionPane dialog with the title by its button, and returns the message. */
    static String answer(String title, String button) throws Exception {
        String message = message(title);
        // Looked up again to hold the Dialog itself for the click and the close check.
        Dialog dialog = window(Dialog.class, title);
        click(dialog, button);
        // Returns only after the dialog is gone, so the next step sees the frame again.
        until("'" + title + "' to close", () -> !dialog.isShowing());
        return message;
    }

    /** Closes whatever dialog a failed test left open. */
    static void closeDialogs() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
    }

    static String titleOf(Window w) {
        // Null for windows of other types, which match only a null title.
        return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
    }

    /** The components of a type under root, read on the event thread as Swing requires. */
    static <T> List<T> all(Component root, Class<T> type) {
        // Off the event thread the same walk is rerun there and its result handed back through a
        // list.
        if (!SwingUtilities.isEventDispatchThread()) {
            List<List<T>> result = new ArrayList<>();
            try {
                edt(() -> result.add(all(root, type)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return result.get(0);
        }
        List<T> list = new ArrayList<>();
        if (type.isInstance(root)) {
            list.add(type.cast(root));
        }
        // A JMenu keeps its items in its popup, not among its own components, so menus need
        // getMenuComponents.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            list.addAll(all(child, type));
        }
        return list;
    }

    static <T> T find(Component root, Class<T> type) {
        List<T> list = all(root, type);
        // An assertion rather than null, so a missing widget fails with its type.
        assertTrue("no " + type.getSimpleName(), !list.isEmpty());
        return list.get(0);
    }

    /** A button or menu item by its text or tooltip, once it is there. */
    static AbstractButton button(Component root, String textOrTip) throws Exception {
        AbstractButton[] found = new AbstractButton[1];
        until("a button " + textOrTip, () -> {
            for (AbstractButton b : all(root, AbstractButton.class)) {
                // Matches text or tooltip; the first match in tree order wins, so a name used
                // twice finds the earlier one.
                if (textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText())) {
                    found[0] = b;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String describe(AbstractButton b) {
        // Falls back to the tooltip when the text is null or empty.
        return b.getText() != null && !b.getText().isEmpty() ? b.getText() : b.getToolTipText();
    }

    /** A private widget of a dialog, such as the field a person types into. */
    @SuppressWarnings("unchecked")
    static <T> T widget(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the owner's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Types into a private text field of a dialog. */
    static void text(Object owner, String field, String text) throws Exception {
        // The field is read by reflection on this thread; only setText goes to the event thread.
        javax.swing.text.JTextComponent component = widget(owner, field);
        edt(() -> component.setText(text));
    }

    static int update(String sql, Object... values) throws Exception {
        PreparedStatement stmt = MysqlConnection.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters are numbered from 1.
            stmt.setObject(i + 1, values[i]);
        }
        return stmt.executeUpdate();
    }

    static String query(String sql, Object... values) throws Exception {
        PreparedStatement stmt = MysqlConnection.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            stmt.setObject(i + 1, values[i]);
        }
        ResultSet rs = stmt.executeQuery();
        // First column of the first row, or null when no row matches.
        return rs.next() ? rs.getString(1) : null;
    }

    /** The status stored in a DOWNLOADS row, read back as loadDownloads reads it. */
    static Status storedStatus(int id) throws Exception {
        PreparedStatement stmt = MysqlConnection.getConnection().prepareStatement("select STATUS from DOWNLOADS where ID=?");
        stmt.setInt(1, id);
        ResultSet rs = stmt.executeQuery();
        rs.next();
        // STATUS holds a serialized Status object, so it is read back by deserializing.
        return (Status) new java.io.ObjectInputStream(rs.getBlob(1).getBinaryStream()).readObject();
    }

    /** A DOWNLOADS row as the program leaves it at exit; returns its ID. */
    static int row(String url, Status status, int catagory, File file, int downloaded, Date added) throws Exception {
        PreparedStatement stmt = MysqlConnection.getConnection().prepareStatement(
                "insert into DOWNLOADS (URL,DATE_ADDED,CATAGORY_ID,DESCRIPTION,STATUS,FILE_LOCATION,SIZE,DOWNLOADED)"
                + " values(?,?,?,'',?,?,?,?)", PreparedStatement.RETURN_GENERATED_KEYS);
        stmt.setString(1, url);
        stmt.setTimestamp(2, new Timestamp(added.getTime()));
        stmt.setInt(3, catagory);
        // Passed as an object; storedStatus reads it back as a serialized blob.
        stmt.setObject(4, status);
        stmt.setString(5, file.getPath());
        stmt.setInt(6, downloaded);
        stmt.setInt(7, downloaded);
        stmt.executeUpdate();
        ResultSet keys = stmt.getGeneratedKeys();
        keys.next();
        // The generated ID lets tests update or read back this row.
        return keys.getInt(1);
    }

    /** Starts from no downloads and the seed categories. */
    static void cleanDatabase() throws Exception {
        update("delete from DOWNLOADS");
        // Category rows with CAT_ID up to 6 stay; tests rely on ids 2, 5 and 6.
        update("delete from CATAGORIES where CAT_ID>6");
    }

    static File folder(String name) throws Exception {
        File dir = new File(System.getProperty("user.home"), name);
        if (dir.exists()) {
            // Only plain files directly inside are removed; a non-empty subfolder stays.
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
        dir.mkdirs();
        return dir;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** The toolbar's Add download button, the URL typed in and OK pressed; returns that dialog. */
    static AuthDialog enterUrl(DownloadManager frame, String url) throws Exception {
        click(frame, "Add download from URL");
        AuthDialog auth = window(AuthDialog.class, null);
        text(auth, "url_field", url);
        click(auth, "OK");
        return auth;
    }

    /** Adds a download through Tasks > Add Download From URL and the download file dialog. */
    static Download addDownload(DownloadManager frame, URL url, File folder, String button) throws Exception {
        // The new download is expected at index before, the end of the list, so nothing else may
        // add one meanwhile.
        int before = frame.getAllDownloads().size();
        enterUrl(frame, url.toString());
        DownloadFileDialog dialog = window(DownloadFileDialog.class, null);
        text(dialog, "jsave_as_field", folder.getPath());
        click(dialog, button);
        until("the new download", () -> frame.getAllDownloads().size() > before);
        return frame.getAllDownloads().get(before);
    }

    static void select(DownloadManager frame, Download download) throws Exception {
        edt(() -> {
            // Relies on table rows being in getAllDownloads order; a download not in the list
            // gives -1 and the selection call throws.
            int row = frame.getAllDownloads().indexOf(download);
            frame.getJtable().setRowSelectionInterval(row, row);
        });
    }

    /** Clicks a button once the program has enabled it. */
    static void press(Container root, String button) throws Exception {
        AbstractButton found = button(root, button);
        // The program enables controls after status or selection changes, so pressing waits for
        // that.
        until(button + " to be enabled", found::isEnabled);
        click(found);
    }

    /** Right-clicks a row of the downloads table, which shows the popup menu. */
    static void rightClick(DownloadManager frame, int row) throws Exception {
        edt(() -> {
            java.awt.Rectangle cell = frame.getJtable().getCellRect(row, 0, true);
            // The true argument marks the press as a popup trigger; the point lies 5 px inside the
            // row's first cell.
            frame.getJtable().dispatchEvent(new java.awt.event.MouseEvent(frame.getJtable(), java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true,
                    java.awt.event.MouseEvent.BUTTON3));
        });
        until("the popup", () -> frame.getPopup().isShowing());
    }

    static void waitFor(Download download, Status status) throws Exception {
        // The description is built once, so "now" shows the status when waiting began, not at the
        // timeout.
        until(status + " (now " + download.getStatus() + ")", () -> download.getStatus() == status);
    }
}

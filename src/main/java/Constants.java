/*
 * Holds values shared by the windows: the read buffer size, a selection colour, the toolbar, tree
 * and status icons, and a number format for size and speed cells. The icons are static finals, so
 * each image file is loaded once, when the class is first used, from a path relative to the
 * working directory. The number format is the only member that is built again on each call.
 */
import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.ImageIcon;

/**
 * Icons, colours and sizes shared by the JDM windows. The icons are read from images/ relative to
 * the working directory, as DownloadManager.logo is.
 */
public class Constants {

    /** Bytes read from the connection at a time by Download.run. */
    public static final int MAX_BUFFER_SIZE = 1024;

    public static final Color treeNodeSelectionColor = Color.blue;

    // download toolbar
    public static final ImageIcon downloadAddIcon = new ImageIcon("images/download_add.png");
    /**
     * Pause, resume, cancel and clear icons for the download toolbar.
     */
    public static final ImageIcon pauseIcon = new ImageIcon("images/pause.png");
    public static final ImageIcon resumeIcon = new ImageIcon("images/resume.png");
    public static final ImageIcon cancelIcon = new ImageIcon("images/cancel.png");
    public static final ImageIcon clearIcon = new ImageIcon("images/clear.png");
    /**
     * Icons of the buttons that move a download up or down the queue.
     */
    public static final ImageIcon upQueueIcon = new ImageIcon("images/up_queue.png");
    public static final ImageIcon downQueueIcon = new ImageIcon("images/down_queue.png");
    public static final ImageIcon scheduleIcon = new ImageIcon("images/schedule.png");
    public static final ImageIcon settingsIcon = new ImageIcon("images/settings.png");

    // catagory toolbar and tree
    public static final ImageIcon catAddIcon = new ImageIcon("images/cat_add.png");
    public static final ImageIcon catEditIcon = new ImageIcon("images/cat_edit.png");
    public static final ImageIcon catRemIcon = new ImageIcon("images/cat_remove.png");
    public static final ImageIcon folderIcon = new ImageIcon("images/folder.png");
    public static final ImageIcon doneIcon = new ImageIcon("images/done.png");
    public static final ImageIcon notDoneIcon = new ImageIcon("images/not_done.png");
    public static final ImageIcon scheduled24Icon = new ImageIcon("images/scheduled24.png");

    // download status
    public static final ImageIcon downloadingIcon = new ImageIcon("images/downloading.png");
    public static final ImageIcon pausedIcon = new ImageIcon("images/paused.png");
    public static final ImageIcon connectingIcon = new ImageIcon("images/connecting.png");
    public static final ImageIcon completeIcon = new ImageIcon("images/complete.png");
    public static final ImageIcon errorIcon = new ImageIcon("images/error.png");
    public static final ImageIcon cancelledIcon = new ImageIcon("images/cancelled.png");
    public static final ImageIcon notFoundIcon = new ImageIcon("images/not_found.png");
    public static final ImageIcon brokenDownloadIcon = new ImageIcon("images/broken.png");
    public static final ImageIcon threadWaitingIcon = new ImageIcon("images/waiting.png");
    public static final ImageIcon scheduledIcon = new ImageIcon("images/scheduled.png");

    /**
     * The format of the size and speed cells, e.g. 1536 bytes shows as "1.5 KB".
     */
    public static NumberFormat getFormatter() {
        // A new instance on each call, since a NumberFormat is mutable and not thread-safe; its
        // grouping and decimal mark follow the default locale, so 1.5 prints "1,5" under a German
        // locale.
        NumberFormat format = NumberFormat.getInstance();
        // Longer fractions are rounded to two places: 1000 / 1024 = 0.9765625 prints "0.98", and
        // 1234567 prints "1,234,567" under an English locale.
        format.setMaximumFractionDigits(2);
        return format;
    }
}

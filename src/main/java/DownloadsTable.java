import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.table.AbstractTableModel;

/**
 * This class will store all the Downloads in Model Form.
 * And also provide methods to retrieve which Download is
 * clicked in the Table
 */
public class DownloadsTable extends AbstractTableModel implements Observer {

    //Column Name Array 
    private static final String[] columnNames = {
        "URL File Name",
        "Size",
        "Progress",
        "Down Speed",
        "Downloaded",
        "Time Remaining",
        "Status",
        "Date Added",
        "Date Completed",
        "Description",
        "Catagory"
    };

    /**
     * Indexed by column position, so each entry must stay in step with columnNames; JTable picks
     * renderers by these classes.
     */
    private static final Class[] columnClasses = {
        String.class,
        String.class,
        JProgressBar.class,
        String.class,
        String.class,
        String.class,
        JLabel.class,
        String.class,
        String.class,
        String.class,
        String.class,};

    /**
     * Shared by all instances and by the static getString, so every size and speed cell uses the
     * same number format.
     */
    private static NumberFormat numberFormat = Constants.getFormatter();
    private List<Download> list = new ArrayList<Download>();
    /**
     * Only stored and returned here; this model never reads it for its own rows.
     */
    private List<Download> listAlias;

    public void setListAlias(List<Download> listAlias) {
        this.listAlias = listAlias;
    }

    public List<Download> getListAlias() {
        return listAlias;
    }

    /**
     * Rows are reported deleted after the backing list is cleared and inserted after it is
     * filled, so listeners always see counts that match the events. An empty argument leaves the
     * table empty with no insert event.
     */
    public void initList(ArrayList<Download> list) {
        if (this.getRowCount() > 0) {
            int rows = this.getRowCount();
            this.list.clear();
            this.fireTableRowsDeleted(0, rows - 1);
        }
        if (list.size() > 0) {
            this.list.addAll(list);
            this.fireTableRowsInserted(0, this.getRowCount() - 1);
        }
    }

    //Remove All downloads from the table
    public void removeAll(List<Download> list) {
        // Takes this table's downloads out of the caller's list first, then empties this table, so
        // the caller's list drops exactly the rows shown here.
        list.removeAll(this.list);
        for (Download download : this.list) {
            download.deleteObserver(this);
        }
        this.list.clear();
        this.fireTableDataChanged();
    }

    /**
     * Remove ranges of downloads from the Table
     */
    public void removeRange(List<Download> list) {
        this.list.removeAll(list);
        for (Download download : list) {
            download.deleteObserver(this);
        }
        this.fireTableDataChanged();
    }

    /**
     * Add downloads to the Table
     */
    public void addDownload(Download download) {
        // Registers this model as observer so later changes in the download repaint its row
        // through update.
        download.addObserver(this);
        list.add(download);
        // After the add the new row is the last one, so the inserted range is just that single
        // index.
        this.fireTableRowsInserted(this.getRowCount() - 1, this.getRowCount() - 1);
    }

    /**
     * Get the download object at some row.
     */
    public Download getDownload(int row) {
        return list.get(row);
    }

    public void clearDownload(int row) {
        list.remove(row).deleteObserver(this);
        this.fireTableRowsDeleted(row, row);
    }

    public int getColumnCount() {
        // Only the first seven column names are shown; the last four stay defined but are never
        // reported as columns.
        return columnNames.length - 4;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public int getRowCount() {
        return list.size();
    }

    /**
     * Move the Download one row up or down, both in this table
     * and in the given list.
     */
    public void moveTo(int row, String direction, List<Download> list) {
        if (direction.equals("UP")) {
            int adjacentRow = row - 1;
            // Called only to throw IndexOutOfBoundsException when there is no neighbour row,
            // before either list is swapped, so both lists stay in the same order.
            this.getDownload(adjacentRow);
            Collections.swap(this.list, row, adjacentRow);
            // The caller's list may show the downloads at other indexes, with others between
            // them, so the two are swapped where they stand there.
            Collections.swap(list, list.indexOf(this.getDownload(row)), list.indexOf(this.getDownload(adjacentRow)));
            // The updated range must be given low to high, so the adjacent row comes first when
            // moving up.
            this.fireTableRowsUpdated(adjacentRow, row);
        } else if (direction.equals("DOWN")) {
            int adjacentRow = row + 1;
            this.getDownload(adjacentRow);
            Collections.swap(this.list, row, adjacentRow);
            Collections.swap(list, list.indexOf(this.getDownload(row)), list.indexOf(this.getDownload(adjacentRow)));
            this.fireTableRowsUpdated(row, adjacentRow);
        }
    }

    /**
     * This method will get called when getValueAt(int row,int column)
     * method is called by JTable
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Download download = getDownload(rowIndex);
        switch (columnIndex) {
            case 0://URL/File Name
                return (Download.getFileName(download.getURL()));
            case 1://Size

                int size = download.size();
                if (size != -1) {
                    return getString(size);
                } else {
                    return "";
                }
            case 2://Progress
                return download.getProgress();

            case 3://Speed
                return (this.getSpeed(download.getSpeed()));
            case 4://Downloaded size
                return getString(download.getDownloaded());

            case 5://TimeRemaining
                long timeRemaining = download.getTimeRemaining();
                // -2 and any other negative value are told apart: -2 shows an empty cell, -1 or
                // lower shows that the time is unknown.
                if (timeRemaining == -2) {//-2 initial Value
                    return "";
                } else if (timeRemaining <= -1) {//If remaining time can not be calculated
                    return "Unknown Time Remaining";
                } else {
                    return (getTime(timeRemaining));
                }
            case 6://Status
                return download.getStatus().toString();
            case 7://Date Added
                return (getShowTime(download.getDateAdded()));
            case 8://Date Completed
                Date date = download.getDateCompleted();
                if (date != null) {
                    return getShowTime(date);
                } else {
                    return "";
                }
            case 9://Description
                return download.getDescription();
            case 10://Catagory
                return download.getCatagory().getName();
            default:
                return "";
        }
    }

    public boolean isCellEditable(int row, int column) {
        // Description and Catagory are editable, but they are only reached if getColumnCount
        // reports them.
        if ((column == 10) || (column == 9)) {
            return true;
        }
        return false;
    }

    /**
     * When a Download notifies this object that it has been
     * Updated, this Update method is called with the Download as observable.
     */
    public void update(Observable observable, Object arg1) {
        // A download that the search hides is not in this table, and has no row to update.
        int index = list.indexOf(observable);
        if (index != -1) {
            this.fireTableRowsUpdated(index, index);
        }
    }

    /**
     * Speed is taken as KB/sec: below 1 it is shown in bytes, e.g. 0.5 gives 512 Bytes/sec; from
     * 1024 up it is shown in MB, e.g. 2048 gives 2 MB/sec. Zero gives an empty string.
     */
    public String getSpeed(float speed) {
        if (speed < 1) {
            if (speed == 0) {
                return "";
            }
            return numberFormat.format(speed * 1024) + " Bytes/sec";
        } else if (speed < 1024) {
            return numberFormat.format(speed) + " KB/sec";
        } else {
            return numberFormat.format(speed / 1024) + " MB/sec";
        }
    }

    /**
     * Format some value from Bytes state to KB to MB to GB to appropriately
     * show as a label
     */
    public static String getString(long l) {
        // Zero bytes shows as an empty cell; e.g. 1536 gives 1.5 KB and 1048576 gives 1 MB.
        if (l < 1024) {//1KB
            if (l == 0) {
                return "";
            }
            return l + " Bytes";
        } else if (l >= 1024 && l < 1048576) {//1MB
            return numberFormat.format(l / 1024d) + " KB";
        } else if (l >= 1048576 && l < 1073741824) {
            return numberFormat.format(l / 1048576d) + " MB";
        } else {
            // A double divisor is used so the division keeps its fraction.
            return numberFormat.format(l / (double) 1073741824) + " GB";
        }
    }

    /**
     * Used to format seconds to days to hours to minutes to seconds
     */
    public String getTime(long remain) {
        // The value is seconds, and only the two largest units are shown; e.g. 90061 gives "1 day,
        // 1 hour" and 3725 gives "1 hour, 2 min".
        if (remain >= 86400) {//1 day  60 * 60 * 24
            // The cast to int comes before the division, so values over Integer.MAX_VALUE wrap
            // before being split.
            int dayRemain = (int) remain / 86400;
            int rem = (int) remain % 86400;
            int hourRemain = rem / 3600;
            return dayRemain + " day, " + hourRemain + " hour";
        } else if (remain >= 3600 && remain < 86400) {//1 hour = 60 * 60
            int hourRemain = (int) remain / 3600;
            int rem = (int) remain % 3600;
            int minRemain = rem / 60;
            return hourRemain + " hour, " + minRemain + " min";
        } else if (remain >= 60 && remain < 3600) {//1 min
            int minRemain = (int) remain / 60;
            int secRemain = (int) remain % 60;
            return minRemain + " min, " + secRemain + " sec";
        } else {
            return remain + " sec";
        }
    }

    /**
     * Format a date as "Today, time", "Yesterday, time" or a full date
     * with time for any other day.
     */
    public static String getShowTime(Date date1) {
        Calendar cal = Calendar.getInstance();//Gregorian Calendar
        cal.set(Calendar.HOUR_OF_DAY, 0);//12:00:00:000 AM
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date today = cal.getTime();//Today's date

        // Steps back from midnight today, so yesterday also holds the start of its day.
        cal.add(Calendar.DATE, -1);
        Date yesterday = cal.getTime();//Yesterday's Date

        // The same Calendar is reused for the given date and cut to its midnight, so day matches
        // are found by Date.equals.
        cal.setTime(date1);
        cal.set(Calendar.HOUR_OF_DAY, 0);//12:00:00:000 AM
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date date2 = cal.getTime();//Start of the given day

        SimpleDateFormat format = new SimpleDateFormat();
        String time;
        //Case One:date is Today
        if (date2.equals(today)) {
            format.applyPattern("h:mm a");
            time = format.format(date1);
            return "Today, " + time;

        //Case Two:date is Yesterday
        } else if (date2.equals(yesterday)) {
            format.applyPattern("h:mm a");
            time = format.format(date1);
            return "Yesterday, " + time;

        //Case Three:date is before yesterday
        } else if (date2.before(yesterday)) {
            // Older dates and future dates both get the full date with time.
            format.applyPattern("dd MMM, yyyy h:mm a");
            return format.format(date1);

        //Case Four:date is after today
        } else {
            format.applyPattern("dd MMM, yyyy h:mm a");
            return format.format(date1);
        }
    }
}

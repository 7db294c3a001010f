/*
 * Computes and shows figures for a list of downloads: the total, complete and incomplete counts,
 * the summed downloaded bytes, counts added in the last 7 and 30 days, and the average added per
 * month. The labels start at zero, so showing the dialog before configure shows zeros. configure
 * walks the list once, counting everything in a single pass, then writes the labels and repacks.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Figures about the downloads list. Call setTotalDownloads, then configure, before showing it.
 */
public class DownloadStatsDialog extends JDialog {

    /**
     * Starts empty, so configure without setTotalDownloads gives zeros and an average of 0.
     */
    private List<Download> totalDownloads = new ArrayList<Download>();
    private JLabel total_label = new JLabel("0");
    private JLabel complete_label = new JLabel("0");
    private JLabel incomplete_label = new JLabel("0");
    private JLabel bytes_label = new JLabel("0 Bytes");
    private JLabel week_label = new JLabel("0");
    private JLabel month_label = new JLabel("0");
    private JLabel average_label = new JLabel("0");

    public DownloadStatsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public void setTotalDownloads(List<Download> totalDownloads) {
        // Keeps the caller's list itself, so later changes to it show on the next configure.
        this.totalDownloads = totalDownloads;
    }

    /**
     * Computes the figures from the list given to setTotalDownloads and shows them.
     */
    public void configure() {
        Date now = new Date();
        Date weekAgo = DateUtil.dateAdd(now, -7);
        Date monthAgo = DateUtil.dateAdd(now, -30);
        int complete = 0, lastWeek = 0, lastMonth = 0;
        long bytes = 0;
        // oldest starts at now, so an empty list gives monthsBetween(now, now); the max below
        // keeps the divisor at 1.
        Date oldest = now;
        for (Download download : totalDownloads) {
            // Any other status, such as paused or error, counts as incomplete.
            if (download.getStatus() == Status.COMPLETE) {
                complete++;
            }
            // Bytes of every download are summed, whether complete or not.
            bytes += download.getDownloaded();
            Date added = download.getDateAdded();
            // after is strict: a download added exactly at the cutoff is not counted.
            if (added.after(weekAgo)) {
                lastWeek++;
            }
            if (added.after(monthAgo)) {
                lastMonth++;
            }
            if (added.before(oldest)) {
                oldest = added;
            }
        }
        int total = totalDownloads.size();
        total_label.setText(String.valueOf(total));
        complete_label.setText(String.valueOf(complete));
        incomplete_label.setText(String.valueOf(total - complete));
        // getString shows nothing for 0 bytes
        bytes_label.setText(bytes == 0 ? "0 Bytes" : DownloadsTable.getString(bytes));
        week_label.setText(String.valueOf(lastWeek));
        month_label.setText(String.valueOf(lastMonth));
        // If monthsBetween gives 4 for 10 downloads, the average is 10 / 4, shown as "2.5"; a
        // result of 0 becomes 1, so 5 downloads show "5".
        int months = Math.max(1, DateUtil.monthsBetween(oldest, now));
        // The cast to double keeps the fraction; integer division would give 2 for 10 / 4.
        average_label.setText(Constants.getFormatter().format((double) total / months));
        // Repacks because the new label text can be wider than the zeros.
        pack();
    }

    private void initComponents() {
        setTitle("Download Stats");
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel figures = new JPanel(new GridLayout(0, 2, 10, 5));
        figures.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        figures.add(new JLabel("Total downloads:"));
        figures.add(total_label);
        figures.add(new JLabel("Complete:"));
        figures.add(complete_label);
        figures.add(new JLabel("Incomplete:"));
        figures.add(incomplete_label);
        figures.add(new JLabel("Downloaded:"));
        figures.add(bytes_label);
        figures.add(new JLabel("Added in the last 7 days:"));
        figures.add(week_label);
        figures.add(new JLabel("Added in the last 30 days:"));
        figures.add(month_label);
        figures.add(new JLabel("Added per month on average:"));
        figures.add(average_label);
        add(figures, BorderLayout.CENTER);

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
        pack();
    }
}

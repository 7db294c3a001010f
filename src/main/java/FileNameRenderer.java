/*
 * Draws a table cell holding a file name as a label with the system icon for its extension and a
 * tooltip naming the file type. The icon and description for each extension are looked up once, by
 * creating an empty temporary file with that extension and asking the platform file view, then
 * cached in the shared DownloadManager.systemIcons map so later cells reuse them.
 */
import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableCellRenderer;

class FileNameRenderer extends JLabel implements TableCellRenderer {

    private static FileSystemView view = FileSystemView.getFileSystemView();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String file_name = (String) value;
        this.setText(file_name);

        Icon icon = null;
        String desc = null;
        // "a.tar.gz" gives "gz"; a name with no '.' gives lastIndexOf -1, so the whole name is
        // taken as the extension.
        String ext = file_name.substring(file_name.lastIndexOf('.') + 1);

        try {
            Object[] val = DownloadManager.systemIcons.get(ext);
            if (val == null) {
                File tmp = File.createTempFile("icon", "." + ext);
                icon = view.getSystemIcon(tmp);
                desc = view.getSystemTypeDescription(tmp);
                tmp.delete();
                DownloadManager.systemIcons.put(ext, new Object[]{icon, desc});
            } else {
                icon = (Icon) val[0];
                desc = (String) val[1];
            }
        } catch (Exception ex) {
        }

        this.setToolTipText(file_name + "[" + desc + "]");
        if (icon != null) {
            this.setIcon(icon);
        }

        if (isSelected) {
            this.setBackground(table.getSelectionBackground());
            this.setForeground(table.getSelectionForeground());
        } else {
            this.setBackground(table.getBackground());
            this.setForeground(table.getForeground());
        }
        this.setEnabled(table.isEnabled());
        this.setFont(table.getFont());
        // Opaque, so the selection or table background set above is actually painted.
        this.setOpaque(true);
        return this;
    }
}

/*
 * Draws each progress cell as a progress bar, reusing this single bar for every cell.
 */
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Custom Renderer for rendering the Progress Column in the Table
 */
public class ProgressRenderer extends JProgressBar implements TableCellRenderer {

    public ProgressRenderer(int min, int max) {
        super(min, max);
    }

    public JComponent getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The value must be a Float, and the fraction is dropped, so 42.9 shows as 42.
        this.setValue((int) ((Float) value).floatValue());
        return this;
    }
}

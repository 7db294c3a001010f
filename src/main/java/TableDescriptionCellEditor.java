/*
 * Edits a download's description in a shared text field: starting an edit loads the cell text and
 * remembers that row's download, and reading the editor value writes the text back to it.
 */
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class TableDescriptionCellEditor extends AbstractCellEditor implements
        TableCellEditor
{
	private JTextField textField;
	private Download download;

	public TableDescriptionCellEditor(JTextField textField)
	{
		this.textField = textField;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
	        boolean isSelected, int row, int column)
	{
		String description = (String) value;
		textField.setText(description);

		download = ((DownloadsTable) table.getModel()).getDownload(row);
		return textField;
	}

	@Override
	public Object getCellEditorValue()
	{
		String text = textField.getText();
		// Only a real change updates the download and marks it accessed; unchanged text is just
		// returned.
		if (!download.getDescription().equals(text))
		{
			download.setDescription(text);
			download.setCurrentlyAccessed(true);
		}
		return text;
	}
}

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a category cell through a combo box that lists category names; the matching TreeNode is
 * stored on the row's download.
 */
public class TableCatagoryCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private ArrayList<TreeNode> catagories;
	private JComboBox comboBox;
	private Download download;

	public TableCatagoryCellEditor(JComboBox comboBox,
	        ArrayList<TreeNode> catagories)
	{
		this.comboBox = comboBox;
		this.catagories = catagories;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
	        boolean isSelected, int row, int column)
	{
		String name = (String) value;

		// string is retrieved from DownloadsTable and in editor
		// we display just the "name" of the catagory but table
		// maintains link to corresponding catagory object
		comboBox.setSelectedItem(name);
		// The download is captured here and used later by getCellEditorValue, so that call must
		// follow this one for the same row.
		download = ((DownloadsTable) table.getModel()).getDownload(row);
		return comboBox;
	}

	@Override
	public Object getCellEditorValue()
	{
		// gets the string
		String selectedItem = (String) comboBox.getSelectedItem();

		// gets corresponding catagory object
		TreeNode catagoryForName = getCatagoryForName(selectedItem);
		// getCatagoryForName returns null when no name matches, which then becomes the download's
		// category.
		if (!download.getCatagory().equals(catagoryForName))
		{// value changed
			download.setCatagory(catagoryForName);
			// The download is marked only when the category actually changes, so reselecting the
			// same name leaves it untouched.
			download.setCurrentlyAccessed(true);
		}
		return selectedItem;
	}

	/**
	 * First match wins, so duplicate names resolve to the earlier list entry.
	 */
	private TreeNode getCatagoryForName(String name)
	{
		TreeNode found = null;
		for (TreeNode catagory : catagories)
			if (catagory.getName().equals(name))
			{
				found = catagory;
				break;
			}
		return found;
	}

	public void appendNewCategory(TreeNode node)
	{
		comboBox.addItem(node.getName());
	}

	public void removeCategory(String name)
	{
		// an open edit ends unchanged, before removeItem selects another name that it would commit
		cancelCellEditing();
		comboBox.removeItem(name);
	}
}

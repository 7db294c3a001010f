import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws all three tree levels with one shared label, so every call resets icon, text, colour and
 * enabled state.
 */
public class TreeNodeRenderer implements TreeCellRenderer
{
	private JLabel label;

	public TreeNodeRenderer()
	{
		label = new JLabel();
		// Fixed preferred size keeps every row the same width regardless of name length.
		label.setPreferredSize(new Dimension(115, 20));
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
	        boolean selected, boolean expanded, boolean leaf, int row,
	        boolean hasFocus)
	{
		if (selected)
			label.setForeground(Constants.treeNodeSelectionColor);
		else
			label.setForeground(Color.black);
		if (tree.isEnabled())
			label.setEnabled(true);
		else
			label.setEnabled(false);

		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		// TreeNode is tested before MainCatagory because it extends MainCatagory and would
		// otherwise take the category branch.
		if (userObject instanceof TreeNode)
		{// node is a "child" of one of the catagories eg> "zipped" in
		 // "compressed files" catagory
			TreeNode node = (TreeNode) userObject;
			label.setIcon(node.getIcon());
			String name = node.getName();
			label.setText(name);
		}
		else if (userObject instanceof MainCatagory)
		{// node is a catagory eg> "compressed files" in the tree
			MainCatagory catagory = (MainCatagory) userObject;
			label.setIcon(catagory.getIcon());
			String name = catagory.getName();
			label.setText(name);
		}
		else// node is root "downloads" in the tree
		{
			// Any other user object is assumed to be the root and is cast without a check.
			RootCatagory catagory = (RootCatagory) userObject;
			label.setText(catagory.getName());
			label.setIcon(null);
		}
		return label;
	}
}

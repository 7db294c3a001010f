/*
 * Holds a category node's file extensions, storage location and id alongside the name and icon
 * kept by MainCatagory; nodes start editable. Equality compares name, extensions and location
 * only, so nodes differing just by id or editability count as equal.
 */
import javax.swing.Icon;

public class TreeNode extends MainCatagory
{
	private String extensions;
	private String location;
	private int id;
	private boolean isEditable = true;

	public TreeNode()
	{
	}

	public TreeNode(String name, String extensions, Icon icon, String location,
	        int id)
	{
		super(name, icon);
		this.extensions = extensions;
		this.location = location;
		this.id = id;
	}

	public void setEditable(boolean isEditable)
	{
		this.isEditable = isEditable;
	}

	public boolean isEditable()
	{
		return isEditable;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public void setExtensions(String extensions)
	{
		this.extensions = extensions;
	}

	public String getExtensions()
	{
		return extensions;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getLocation()
	{
		return location;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof TreeNode)
		{
			TreeNode node = (TreeNode) o;
			// The no-argument constructor leaves extensions and location null, so both must be set
			// before such a node is compared.
			return getName().equals(node.getName())
			        && extensions.equals(node.extensions)
			        && location.equals(node.location);
		}
		return false;
	}
}

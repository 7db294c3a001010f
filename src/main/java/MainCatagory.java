import javax.swing.Icon;

/**
 * A group of the catagory tree, such as "All Downloads", shown with its icon.
 */
public class MainCatagory extends RootCatagory {

    private Icon icon;

    /**
     * name and icon stay null until set.
     */
    public MainCatagory() {
    }

    public MainCatagory(String name, Icon icon) {
        super(name);
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }
}

/**
 * The item held by the root of the catagory tree; it has only a name.
 */
public class RootCatagory {

    private String name;

    /**
     * name stays null until setName.
     */
    public RootCatagory() {
    }

    public RootCatagory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

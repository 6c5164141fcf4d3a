package app.model.holder;

/**
 * Plain holder pairing a name with an index; both default to null and 0.
 */
public class TypedValueHolder {
    private String name;
    private int index;

    /**
     * Gets the value of index. 索引
     *
     * @return the value of index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the value of name. 名称
     *
     * @return the value of name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the index. 索引
     *
     * @param index the index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sets the name. 名称
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

}

package res;

/**
 * Layouts the code inflates through this holder (one field per name the code uses).
 */
public final class LayoutRes2 {
    public static final int labelItem = R.layout.labelitem;
}

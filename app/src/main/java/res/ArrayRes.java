package res;

/**
 * Arrays the code reads through this holder (one field per name the code uses).
 */
public final class ArrayRes {
    public static final int report_categories = R.array.report_categories;
}

package res;

/**
 * View ids the code reads through this holder (one field per name the code uses).
 */
public final class IdRes {
    public static final int labelText = R.id.labelText;
}

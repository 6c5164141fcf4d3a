package res;

/**
 * Fonts the code reads through this holder (one field per name the code uses).
 */
public final class FontRes2 {
    public static final int salary_font = R.font.salary_font;
}

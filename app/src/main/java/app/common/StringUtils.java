/*
 * Treats null, empty and whitespace-only strings as blank.
 */
package app.common;

public class StringUtils {
    public static boolean isBlank(String text){
        return text == null || text.trim().length() == 0;
    }
}

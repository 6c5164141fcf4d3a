package cn.calsaza.uikit.ui.city;

import java.util.Comparator;

/**
 * Orders the city index letters: letters A to Z (case ignored) first, then anything else (such as
 * "#") in character order.
 */
class LetterComparator implements Comparator<String> {

    @Override
    public int compare(String first, String second) {
        String a = first == null ? "" : first.toUpperCase();
        String b = second == null ? "" : second.toUpperCase();
        boolean aLetter = isLetter(a);
        boolean bLetter = isLetter(b);
        if (aLetter != bLetter) {
            return aLetter ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static boolean isLetter(String text) {
        return !text.isEmpty() && text.charAt(0) >= 'A' && text.charAt(0) <= 'Z';
    }
}

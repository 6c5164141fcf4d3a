/*
 * Finds things in a running screen for tests. shown looks once through a fragment manager for a
 * dialog fragment whose dialog is showing, and awaitShown repeats that while moving the main
 * looper on. key finds a clickable text view by its exact text. Nothing here checks visibility, so
 * a key in a hidden panel is still found.
 */
package start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Test support: dialogs that a fragment manager shows, and keys found by their text.
 */
public final class Screens {

    private Screens() {
    }

    /** The dialog fragment of the type whose dialog shows; null when none. */
    public static <T extends DialogFragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // isInstance also matches subclasses of type, and the first showing one in the
            // manager's order is returned.
            if (type.isInstance(fragment)) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) {
                    return type.cast(fragment);
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper in steps of 10 ms of its clock (the network answers meanwhile, in real
     * time) until a dialog of the type shows; fails after 10 s.
     */
    public static <T extends DialogFragment> T awaitShown(FragmentManager manager, Class<T> type) throws InterruptedException {
        // 400 rounds advance the looper's clock by 10 ms each (4 s in all) and sleep 25 ms of real
        // time each (about 10 s in all), so delayed posts of up to 4 s and network answers of up
        // to about 10 s are waited for.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            T found = shown(manager, type);
            if (found != null) {
                return found;
            }
            Thread.sleep(25);
        }
        // Reached only when all 400 rounds found nothing; the message names the dialog type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The clickable text view under panel whose text is text (a key of a keypad). */
    public static View key(View panel, String text) {
        View found = findText(panel, text);
        assertNotNull("key " + text, found);
        return found;
    }

    private static View findText(View view, String text) {
        // contentEquals compares characters, so a spanned or styled text matches a plain String;
        // the text is not trimmed, and a view without a click listener is passed over even when
        // its text matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

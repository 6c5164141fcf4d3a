/*
 * Walks the app from its launcher activity through up to six screens under Robolectric while a
 * StubServerRule answers its network calls. launch resolves the launcher activity through the
 * package manager and builds it with setup(), and settle then runs the main looper until the app
 * is quiet. nextActivity drains the intents an activity started and builds the last one, and show
 * records each screen through texts and png. Every helper but collect and png is public and
 * static, so the other tests in this package drive the app the same way, calling settle after any
 * step that posts work.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServerRule;

/**
 * The start command (README, "Start"): starts the server stand-in on stubs/data, launches the
 * launcher activity of the manifest, lets the app settle, agrees to the privacy notice as a user
 * would tap it, follows the activities it starts, and for each screen prints its visible texts and
 * writes a PNG under app/target/screens/.
 * <br/>
 * Run: {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Each test gets the server from this rule; ../stubs/data resolves against the working
     * directory, which the printed PNG paths show to be the app module.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule(new File("../stubs/data"));

    @Test
    public void start() throws IOException {
        Activity activity = launch();
        // At most six screens are visited, so activities that keep starting one another cannot
        // loop forever; the walk also ends when no further activity was started.
        for (int screen = 1; activity != null && screen <= 6; screen++) {
            show(activity, screen);
            // After a tap on agree, the same screen is shown again under the same number, so its
            // PNG (say 1-<class>.png) is overwritten with the state after the dialog closed, while
            // the dialog's PNG from the first pass stays.
            if (agreePrivacy(activity)) {
                settle();
                show(activity, screen);
            }
            // Reading the started intents consumes them, so this must come after agreePrivacy and
            // settle, which may start the next activity.
            Activity next = nextActivity(activity);
            if (next == null) {
                break;
            }
            activity = next;
        }
    }

    /** Starts the manifest's launcher activity as the launcher would. */
    public static Activity launch() {
        // Limiting the query to the app's own package keeps the launcher activities of other
        // installed packages out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken; a manifest without a launcher activity makes get(0) throw.
        String name = found.get(0).activityInfo.name;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            // setClassName makes the intent explicit but keeps the action and category a launcher
            // sends; setup() takes the activity through create, start, post-create, resume and
            // visible before settle runs its posted work.
            Activity activity = Robolectric.buildActivity(type, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper while the network answers, then lets the delayed tasks of 3 s run. */
    public static void settle() {
        // Forty rounds of idle plus a 25 ms real sleep give background threads about one second of
        // wall time to answer, and each idle runs the callbacks they have posted to the main
        // looper by then.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on, so an interrupt only
                // shortens the wait.
                Thread.currentThread().interrupt();
            }
        }
        // Advancing the looper's clock by 3 s runs tasks posted with a delay of up to 3 s; the
        // idle after it runs what those tasks posted without delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, created and resumed; null when none. */
    public static Activity nextActivity(Activity activity) {
        // the one started last is on top; permission requests have no component
        Intent intent = null;
        // Each call pops one intent, so the loop empties the queue and later calls see only
        // activities started afterwards.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                intent = started;
            }
        }
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The started intent is passed unchanged, so the next activity sees the extras that
            // the previous one put in it.
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps "agree" in the privacy dialog when it shows; true when it did. */
    public static boolean agreePrivacy(Activity activity) {
        for (Dialog dialog : dialogs(activity)) {
            // Only dialogs shown by DialogFragments are searched; the first one with a shown agree
            // view gets the click, and the rest are left alone.
            View agree = dialog.getWindow().getDecorView().findViewById(res.IdRes.agree);
            if (agree != null && agree.isShown()) {
                agree.performClick();
                return true;
            }
        }
        return false;
    }

    /** The dialogs that the activity's fragments show. */
    public static List<Dialog> dialogs(Activity activity) {
        List<Dialog> dialogs = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            // Only the fragments that this manager holds are looked at, so a dialog fragment added
            // through a child fragment manager is not found.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    Dialog dialog = ((DialogFragment) fragment).getDialog();
                    // A dialog fragment whose dialog is not created yet, or is already dismissed,
                    // is skipped.
                    if (dialog != null && dialog.isShowing()) {
                        dialogs.add(dialog);
                    }
                }
            }
        }
        return dialogs;
    }

    /** Prints the texts of the screen and of its dialogs, and writes their PNGs. */
    public static void show(Activity activity, int screen) throws IOException {
        // The name joins the screen number and the class name: screen 2 of a class HomeActivity
        // gives 2-HomeActivity, and its first dialog gives 2-HomeActivity-dialog1.
        String name = screen + "-" + activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + name + ": " + texts(root));
        png(root, name);
        int n = 0;
        for (Dialog dialog : dialogs(activity)) {
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("== dialog " + name + "-dialog" + (++n) + ": " + texts(dialogRoot));
            png(dialogRoot, name + "-dialog" + n);
        }
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown checks this view and every ancestor, so a hidden container drops its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and those left empty are dropped, so "  首页 " adds "首页" and a blank
            // label adds nothing.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first in index order, which follows the layout tree
            // rather than the positions on screen.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void png(View view, String name) throws IOException {
        // A view that has not been laid out has zero size and gets no file, since createBitmap
        // rejects a zero width or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels only because the class runs in NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: app/target/screens/" + name + ".png");
    }
}

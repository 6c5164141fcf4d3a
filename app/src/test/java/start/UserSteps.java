/*
 * Gives tests a signed-in user and ways to act on screens. signIn writes the same tokens and
 * session user that the app writes after a login. homeOf runs AppStart's launcher path and calls
 * signIn between the splash and the home screen. tap and pullDown send clicks and touch drags to
 * views, and sampleData copies every sample answer into the StubServerRule so that a test can
 * overwrite single ones.
 */
package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.common.AppPreferences;
import app.common.UserSessionCache;
import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;
import server.StubServerRule;

/**
 * Test support for jobs that need a signed-in user: records the user the way the app does when its
 * login page reports success (JsBridgeHandler "appLoginFinish": the tokens, then the current user),
 * and reaches the home screen from the launcher as a returning user does.
 */
public final class UserSteps {

    private UserSteps() {
    }

    public static void signIn(Context context, String userId) {
        // The user is parsed from JSON so no setters are needed; userId goes in unescaped and must
        // hold no quote or backslash, and u1 gives the tokens access-u1 and refresh-u1.
        LoginUserInfoResp user = new Gson().fromJson("{\"userId\":\"" + userId
                + "\",\"accessToken\":\"access-" + userId + "\",\"refreshToken\":\"refresh-" + userId + "\"}", LoginUserInfoResp.class);
        AppPreferences.saveAccessToken(context, user.getAccessToken());
        AppPreferences.saveRefreshToken(context, user.getRefreshToken());
        UserSessionCache.setLoginUser(context, user);
    }

    /** Puts the sample answers (stubs/data) into the stand-in's data folder, so tests may change some. */
    public static void sampleData(StubServerRule stub) throws IOException {
        // The path is relative to the working directory; a missing folder makes listFiles return
        // null, and the loop below then throws.
        File[] services = new File("../stubs/data").listFiles(File::isDirectory);
        for (File service : services) {
            // Only the .json files of each service folder are copied: siteConfig/appConfig.json,
            // for example, becomes the answer to service siteConfig, action appConfig.
            for (File action : service.listFiles((dir, name) -> name.endsWith(".json"))) {
                stub.answer(service.getName(), action.getName().replace(".json", ""),
                        new String(Files.readAllBytes(action.toPath()), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * From the launcher (privacy agreed) to the home screen, with the user signed in by then as after
     * a login.
     */
    public static Activity homeOf(String userId) {
        Activity splash = AppStart.launch();
        // The result is ignored, so a run in which no privacy dialog shows still goes on.
        AppStart.agreePrivacy(splash);
        AppStart.settle();
        Intent home = null;
        // Every started intent is drained and the last one kept, including one without a
        // component; if none was started, home stays null and getComponent below throws.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            home = started;
        }
        // The user is recorded only after the splash has run and before the home screen is built,
        // so the splash ran signed out and the home screen starts signed in.
        signIn(splash, userId);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(home.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, home).setup().get();
            AppStart.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view that shows the text (the text view or the nearest clickable parent). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text + " in " + AppStart.texts(root), view != null);
        // Climbs from the view that shows the text to its first clickable ancestor; when none is
        // clickable, the click goes to the topmost View reached.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Drags a finger down the view, as a pull-down refresh. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // One gesture at x 100: down at y 20, ten moves from y 60 to 420 in steps of 40 whose
        // event times grow with y, and up at 420 after 500 ms, all in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // The view's text is trimmed but the searched text is not, so callers pass it without
        // surrounding spaces; hidden subtrees were already skipped above.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

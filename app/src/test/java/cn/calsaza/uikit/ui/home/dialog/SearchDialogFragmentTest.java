/*
 * Hosts SearchDialogFragment over a ModuleActivity started for module "tuan", passing the module
 * through the "SearchDialogFragment.module" argument. History is seeded through the HistoryManager
 * singleton before the dialog opens and cleared at the end, because that state outlives the test.
 * Hot keywords come from the stub server. Looper time is advanced in two steps, 500 ms and then
 * 600 ms, so the dismissal is pinned between them.
 */
package cn.calsaza.uikit.ui.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.AppPreferences;
import cn.calsaza.uikit.ui.ModuleActivity;
import core.HistoryManager;
import server.StubServerRule;
import start.AppStart;

/**
 * The module search dialog (no caller in the code: the module home screens that open it are not
 * part of it), shown over a module screen: the module's history and hot keywords; a search saves the
 * keyword to the module's history and closes the dialog after 1 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogFragmentTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void consented() {
        AppPreferences.setShowPrivacyFlag(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void moduleSearchShowsHistoryAndHotTagsAndSavesTheKeyword() throws Exception {
        stub.answer("siteConfig", "hotkeywords", "{\"state\":100,\"info\":[{\"keyword\":\"烧烤\"},{\"keyword\":\"自助餐\"}]}");
        // The history is seeded before the dialog exists so that the dialog reads it when it
        // opens.
        HistoryManager.getInstance().saveHistory("tuan", "火锅");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleActivity.start(caller, "tuan", stub.server().getBaseUrl() + "/tuan/");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FragmentActivity host = (FragmentActivity) Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        AppStart.settle();

        SearchDialogFragment dialogFragment = new SearchDialogFragment();
        Bundle args = new Bundle();
        args.putString("SearchDialogFragment.module", "tuan");
        dialogFragment.setArguments(args);
        dialogFragment.show(host.getSupportFragmentManager(), "search");
        AppStart.settle();

        // The hot keyword request carries the module the dialog was given.
        assertEquals("tuan", stub.last("siteConfig", "hotkeywords").getParam("module"));
        Dialog dialog = dialogFragment.getDialog();
        List<String> texts = AppStart.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("火锅") && texts.contains("烧烤") && texts.contains("自助餐"));

        EditText input = dialog.findViewById(res.IdRes.h0);
        input.setText("双人餐");
        // IME_ACTION_SEARCH acts like the keyboard's search key on the input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The dialog is still showing after 500 ms but gone after 1100 ms in total, which brackets
        // a 1 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.isShowing());

        List<String> history = new ArrayList<>();
        // loadHistory delivers through a callback, and settle lets that delivery run before the
        // assertion.
        HistoryManager.getInstance().loadHistory("tuan", history::addAll);
        AppStart.settle();
        // The new keyword is listed before the older seeded one.
        assertEquals("[双人餐, 火锅]", history.toString());
        // Clearing the history keeps these keywords out of later tests that use the same
        // singleton.
        HistoryManager.getInstance().clearHistory("tuan");
    }
}

/*
 * Saves search keywords through the HistoryManager singleton and reads them back through its
 * callback-based load, polling the main looper until the callback fires. No StubServerRule is used
 * here, so nothing in this class clears stored history before the test runs.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Module search history: newest first, one entry per keyword, empty keywords not kept, other
 * modules untouched, cleared per module. It goes through Realm's search-history module.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private final HistoryManager history = HistoryManager.getInstance();

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndClearedPerModule() throws InterruptedException {
        history.saveHistory("house", "学区房");
        // An empty keyword is dropped and is not counted as an entry.
        history.saveHistory("house", "");
        history.saveHistory("job", "司机");
        history.saveHistory("house", "地铁");
        // Saving a keyword again moves it to the front instead of adding a second entry, so the
        // first keyword ends up ahead of the second.
        history.saveHistory("house", "学区房");
        assertEquals(Arrays.asList("学区房", "地铁"), load("house"));

        history.clearHistory("house");
        assertEquals(Collections.emptyList(), load("house"));
        // Clearing one module leaves the other module's entries untouched.
        assertEquals(Collections.singletonList("司机"), load("job"));
    }

    /** Waits for the answer, which comes on the main thread after Realm's background transaction. */
    private List<String> load(String module) throws InterruptedException {
        AtomicReference<List<String>> result = new AtomicReference<>();
        history.loadHistory(module, result::set);
        // Polls for up to 500 rounds of 10 ms, about 5 seconds. If no answer comes it returns
        // null, and the caller's assertEquals then reports the mismatch.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }
}

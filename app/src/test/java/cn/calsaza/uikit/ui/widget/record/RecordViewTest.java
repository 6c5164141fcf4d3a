/*
 * Presses the record button in a chat with real touch events and checks the record folder in the
 * chat's cache and the uploads the server received. KumanChatActivityTest.openChat opens the chat
 * against this test's server. The voice checkbox has to be clicked first so the record view
 * appears. Each hold combines one second of looper time with a real sleep.
 */
package cn.calsaza.uikit.ui.widget.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivityTest;
import res.IdRes;
import res.R;
import server.ImServer;
import server.RecordedRequest;
import server.StubServer;
import server.StubServerRule;
import start.AppStart;

/**
 * In a chat the user turns on voice, presses and holds the record button and releases it. A
 * recording under 3 s is refused with the "too short" hint, its file deleted and nothing uploaded;
 * a longer one hands its file on: the chat uploads it as a voice message.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordViewTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @After
    public void resetIm() {
        // Clears the IM server state so one test's chat does not carry over into the next.
        ImServer.resetAll();
    }

    @Test
    public void holdToRecordInChatRefusesShortAndSendsLongRecording() throws Exception {
        // Granted before any press, so the recorder can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KumanChatActivity chat = KumanChatActivityTest.openChat(stub);

        chat.findViewById(IdRes.cb_voice).performClick();
        AppStart.settle();
        View recordView = chat.findViewById(IdRes.record_view);
        assertEquals(View.VISIBLE, recordView.getVisibility());
        View button = recordView.findViewById(R.id.press_record_button);
        File recordDir = new File(chat.getCacheDir(), "record");

        // No extra wait: only the one second of holdAndRelease, under the 3-second minimum.
        holdAndRelease(button, 0);
        View hint = chat.findViewById(IdRes.record_hint_view);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Checked right after release, before settle runs anything the release posted.
        assertEquals("录音时间太短", ((TextView) hint.findViewById(R.id.tv_record_hint)).getText().toString());
        AppStart.settle();
        // listFiles is not null, so the record folder exists, but the short recording's file is
        // gone.
        assertEquals(0, recordDir.listFiles().length);
        assertTrue(uploads().isEmpty());

        // One second plus 2.6 seconds gives about 3.6 seconds, over the minimum, so this recording
        // is kept and sent.
        holdAndRelease(button, 2600);
        AppStart.settle();
        assertEquals(1, recordDir.listFiles().length);
        assertEquals(1, uploads().size());
        // After a successful send the record view is hidden.
        assertEquals(View.GONE, recordView.getVisibility());
    }

    /** Presses the button, holds it past the long press plus {@code millis} of real time, releases. */
    private static void holdAndRelease(View button, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        // The down time is kept and passed to ACTION_UP below, so both events form one gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the looper by one second fires the long press that starts recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(millis);
        // Runs whatever was posted to the looper during the sleep, before the release is sent.
        shadowOf(Looper.getMainLooper()).idle();
        long up = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private List<RecordedRequest> uploads() {
        // Only requests to StubServer.UPLOAD_PATH count, so the chat's other requests do not
        // affect the size checks.
        return stub.server().getRequests().stream()
                .filter(r -> StubServer.UPLOAD_PATH.equals(r.getPath()))
                .collect(Collectors.toList());
    }
}

/*
 * Runs the shared recorder through two start and stop cycles, checking the path it reports after
 * each stop. The second cycle must report a different path while the first file stays on disk.
 * Deleting must remove only the current file and clear the reported path.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * AudioRecorder records into a file under cache/record; after one recording the next start uses a
 * new file, so the earlier file stays for its caller until deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachRecordingAfterTheFirstGetsItsOwnFile() {
        AudioRecorder recorder = AudioRecorder.getInstance(context);
        recorder.start();
        recorder.stop();
        String first = recorder.getRecordPath();
        // The expected parent is built the same way from getCacheDir plus record, so both sides
        // compare equal path strings.
        assertEquals(new File(context.getCacheDir(), "record").getPath(), new File(first).getParent());
        assertTrue(first.endsWith(".mp3"));

        recorder.start();
        recorder.stop();
        String second = recorder.getRecordPath();
        assertNotEquals(first, second);
        assertTrue(new File(first).exists());

        // deleteRecording acts only on the latest file, and afterwards getRecordPath returns the
        // empty string rather than the old path.
        recorder.deleteRecording();
        assertFalse(new File(second).exists());
        assertEquals("", recorder.getRecordPath());
    }
}

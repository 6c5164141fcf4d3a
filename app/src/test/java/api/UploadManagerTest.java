/*
 * Robolectric tests that run UploadManager against StubServerRule's server and check the results
 * end to end. Each returned URL is downloaded and compared byte for byte with what was sent, and
 * the recorded upload requests are checked for their parameters and count. Results arrive in
 * StubServerRule.Result objects, and the tests read data() or error() from them.
 */
package api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import cn.calsaza.nativeui.server.resp.UploadResp;
import server.RecordedRequest;
import server.StubServer;
import server.StubServerRule;
import server.StubServerRule.Result;

/**
 * Uploads go to the stand-in for real: images and audio whole, a video above 2 MiB in chunks,
 * and the URL in the answer gives the file back.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets a new rule.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void imageAndAudioAreStoredAndTheirUrlGivesThemBack() throws Exception {
        UploadManager uploads = new UploadManager(context);
        byte[] image = bytes(3000);
        AtomicLong written = new AtomicLong();

        Result<UploadResp> imageResult = new Result<>();
        // The progress callback keeps the latest current value, which must reach at least the
        // image size of 3000.
        uploads.uploadSiteImage(image, imageResult, (current, total, done) -> written.set(current));
        assertArrayEquals(image, download(imageResult.data().getUrl()));
        assertTrue(written.get() >= image.length);
        // Requests are indexed in upload order: 0 is the image and 1 is the audio.
        RecordedRequest request = uploadRequests().get(0);
        assertEquals("image", request.getParam("filetype"));
        assertEquals("siteConfig", request.getParam("mod"));
        assertEquals("im", request.getParam("type"));

        byte[] audio = bytes(1000);
        Result<UploadResp> audioResult = new Result<>();
        uploads.uploadAudio(audio, audioResult);
        assertArrayEquals(audio, download(audioResult.data().getUrl()));
        assertEquals("audio", uploadRequests().get(1).getParam("filetype"));
    }

    @Test
    public void videoAboveTwoMegabytesIsSentInChunksAndJoinedAgain() throws Exception {
        // 5 MiB, above the 2 MiB threshold, is expected to arrive as 3 upload requests, with the
        // first one declaring chunks=3.
        byte[] video = bytes(5 * 1024 * 1024);
        File file = Files.createTempFile("video", ".mp4").toFile();
        Files.write(file.toPath(), video);

        Result<UploadResp> result = new Result<>();
        new UploadManager(context).uploadCircleVideo(file.getAbsolutePath(), result);

        assertArrayEquals(video, download(result.data().getUrl()));
        assertEquals(3, uploadRequests().size());
        assertEquals("3", uploadRequests().get(0).getParam("chunks"));
    }

    @Test
    public void imagesThatTheServerRefusesAreReportedAsFailed() {
        // Every upload answers with status 500, and the whole list upload is expected to fail with
        // that code.
        stub.server().failUploadsWith(500);
        Result<List<UploadResp>> result = new Result<>();
        new UploadManager(context).uploadCircleImages(List.of(bytes(100), bytes(200)), result);
        assertEquals(500, result.error().getCode());
    }

    private List<RecordedRequest> uploadRequests() {
        // Only requests to UPLOAD_PATH count, so other calls the client makes don't shift the
        // indexes used above.
        return stub.server().getRequests().stream()
                .filter(r -> StubServer.UPLOAD_PATH.equals(r.getPath()))
                .collect(Collectors.toList());
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // The seed is the size, so a given size always yields the same bytes, and the image and
        // audio content differ.
        new Random(size).nextBytes(data);
        return data;
    }

    private static byte[] download(String url) throws Exception {
        // Reads the stored file back from the returned URL; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}

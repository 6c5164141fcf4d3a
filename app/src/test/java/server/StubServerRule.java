/*
 * A JUnit rule that gives each test a server on a free port and a folder of answer files, and
 * resets app state that lives on between Robolectric tests. before() runs freshProcess, starts the
 * server, saves the base-URL property and sets it to the server's URL, then reloads HostConfig and
 * clears the API client. after() restores the property, reloads and clears again, and deletes the
 * folder only when the rule created it. answer and last rely on data and server, so they only work
 * between before() and after(). Result lets a test block on a ResultCallback.
 */
package server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import app.core.AudioRecorder;
import app.network.BaseApiClient;
import db.RealmManager;
import io.realm.Realm;
import callback.ResultCallback;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.login.SignInActivity;
import cn.calsaza.uikit.ui.pay.CommonPayDialogFragment;
import config.HostConfig;
import net.ApiError;

/**
 * Test support: starts the server stand-in on a free local port, over a fresh data folder (or a given
 * one), points HostConfig at it, and stops it afterwards.
 */
public class StubServerRule extends ExternalResource {

    /**
     * Null means a temporary folder is created and deleted for each test; a folder given to the
     * constructor is kept afterwards.
     */
    private final File givenData;
    private File data;
    private StubServer server;
    private String previousBaseUrl;

    public StubServerRule() {
        this(null);
    }

    public StubServerRule(File data) {
        this.givenData = data;
    }

    @Override
    protected void before() throws IOException {
        freshProcess();
        data = givenData != null ? givenData : Files.createTempDirectory("stub-data").toFile();
        // Port 0 lets the server take any free port; getBaseUrl then reports the one it got.
        server = new StubServer(data).start(0);
        // Saved so after() can restore it; null means the property was unset and is cleared again.
        previousBaseUrl = System.getProperty(HostConfig.PROPERTY_BASE_URL);
        System.setProperty(HostConfig.PROPERTY_BASE_URL, server.getBaseUrl());
        HostConfig.reload();
        BaseApiClient.clearClient();
    }

    @Override
    protected void after() {
        // The server stops before the property is restored, so nothing reaches it after its test
        // ends.
        server.stop();
        if (previousBaseUrl == null) {
            System.clearProperty(HostConfig.PROPERTY_BASE_URL);
        } else {
            System.setProperty(HostConfig.PROPERTY_BASE_URL, previousBaseUrl);
        }
        HostConfig.reload();
        BaseApiClient.clearClient();
        if (givenData == null) {
            delete(data);
        }
    }

    /**
     * Depth-first, so children go before their folder, since a non-empty folder cannot be deleted.
     * listFiles is null for plain files, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Each test is a fresh install in a fresh process, as far as the app's own state reaches: the
     * Realm stand-in keeps its objects in memory, and the screens of earlier tests (never
     * destroyed) stay counted and subscribed to the app's events; the recorder singleton keeps the
     * (deleted) cache folder of an earlier test's application.
     */
    private static void freshProcess() {
        // deleteAll has to run inside a write transaction.
        Realm realm = RealmManager.getRealm();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        // Static counters and flags survive between tests in the same JVM, so they are reset to
        // their starting values.
        SignInActivity.loginCount = 0;
        CommonPayDialogFragment.activeCount = 0;
        BaseActivity.offlineHandled = false;
        try {
            // Reads EventBus's private subscriber map. The keys are copied into a list first,
            // because unregister changes that map during the loop.
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
                // Only activities are unregistered; other subscribers keep their registrations.
                if (subscriber instanceof Activity) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
            Field recorder = AudioRecorder.class.getDeclaredField("instance");
            recorder.setAccessible(true);
            // Clearing the static instance makes the next use build a new recorder for the current
            // application.
            recorder.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public StubServer server() {
        return server;
    }

    /**
     * Writes the answer of service/action into the data folder.
     */
    public void answer(String service, String action, String body) throws IOException {
        // Layout is data/service/action.json: answer("siteConfig", "appConfig", ...) writes
        // siteConfig/appConfig.json and replaces any earlier answer for that pair.
        File dir = new File(data, service);
        dir.mkdirs();
        Files.write(new File(dir, action + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The last request for service/action; fails when there was none.
     */
    public RecordedRequest last(String service, String action) {
        RecordedRequest request = server.lastRequest(service, action);
        // On failure the message lists every recorded request, to show what was asked instead.
        assertNotNull("no request for " + service + "/" + action + " in " + server.getRequests(), request);
        return request;
    }

    /**
     * A callback that the test waits on; the main looper runs while it waits.
     */
    public static class Result<T> implements ResultCallback<T, ApiError> {
        /**
         * Volatile, so values set by a callback on another thread are seen by the waiting loop.
         */
        private volatile boolean done;
        private volatile T data;
        private volatile ApiError error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(ApiError error) {
            this.error = error;
            done = true;
        }

        public T data() {
            await();
            // Fails when onFail ran; a success with null data returns null.
            assertTrue("onFail: " + error, error == null);
            return data;
        }

        public ApiError error() {
            await();
            assertNotNull("expected onFail, got onSuccess: " + data, error);
            return error;
        }

        private void await() {
            // A 20-second wall-clock limit; each round runs the main looper, so callbacks posted
            // there can arrive, then sleeps 5 ms.
            long deadline = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // One last idle runs anything the callback posted before the result is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no callback within 20 s", done);
        }
    }
}

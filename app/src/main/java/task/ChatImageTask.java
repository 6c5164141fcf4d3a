/*
 * Copies the bytes behind a content Uri into a new file under cache/chat/image on the AsyncTask
 * background thread, then reports on the main thread. doInBackground returns the file's absolute
 * path, or null for any failure: no Uri, no directory, a stream that cannot be opened, or an IO or
 * permission error. onPostExecute turns null into an ApiErrorResult with code -1.
 */
package task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.error.ApiErrorResult;
import callback.ResultCallback;
import net.ApiError;

/**
 * Copies an image picked for the chat (a content Uri) into the app's cache, off the main thread,
 * and reports the file's path, or a failure when the Uri cannot be read.
 */
public class ChatImageTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final Uri uri;
    private final ResultCallback<String, ApiError> callback;

    public ChatImageTask(Context context, Uri uri, ResultCallback<String, ApiError> callback) {
        // Keeps only the application context, so a running task does not hold an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (uri == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "chat/image");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file is named by the current time in milliseconds, for example
        // chat_1700000000000.jpg, and gets .jpg whatever the source type.
        File target = new File(dir, "chat_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1. try-with-resources closes both streams
            // on every exit, including the early null return, and skips a null stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (callback == null) {
            return;
        }
        if (path == null) {
            callback.onFail(new ApiErrorResult(-1, "image can not be read"));
        } else {
            callback.onSuccess(path);
        }
    }
}

/*
 * Stand-in for com.zxy.tiny.callback.FileCallback (Tiny image compressor), which no registry
 * serves: receives, on the main thread, the result of an asynchronous compression to a file.
 */
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}

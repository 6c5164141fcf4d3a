package progress;

import androidx.annotation.Nullable;

import java.io.IOException;

import app.progress.ProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 报告下载进度的响应体：包装原响应体，每读入一段就回调已读字节数、总字节数（未知时为 -1）与是否读完
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    @Nullable
    private final ProgressListener listener;
    private BufferedSource source;

    /**
     * @param delegate 原响应体
     * @param listener 进度回调，可为 null
     */
    public ProgressResponseBody(ResponseBody delegate, @Nullable ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(delegate.source()) {
                private long totalRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    totalRead += read != -1 ? read : 0;
                    if (listener != null) {
                        listener.onProgress(totalRead, delegate.contentLength(), read == -1);
                    }
                    return read;
                }
            });
        }
        return source;
    }
}

package app.progress;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 报告上传进度的请求体：包装另一个请求体，每写出一段就回调已写字节数与总字节数
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    @Nullable
    private final ProgressListener listener;

    /**
     * @param delegate 实际的请求体
     * @param listener 进度回调，可为 null
     */
    public ProgressRequestBody(RequestBody delegate, @Nullable ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    listener.onProgress(written, total, written == total);
                }
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }
}

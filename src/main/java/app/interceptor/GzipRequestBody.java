/*
 * Wraps a request body so it is gzip-compressed as it is written, keeping the wrapped body's
 * content type.
 */
package app.interceptor;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(RequestBody body) {
        this.delegate = body;
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    // Compressed size is unknown in advance.
    @Override
    public final long contentLength() {
        return -1L;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // Closing the gzip sink finishes the stream and writes the gzip trailer; without it the
        // compressed body would be incomplete.
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        this.delegate.writeTo(gzipSink);
        gzipSink.close();
    }
}

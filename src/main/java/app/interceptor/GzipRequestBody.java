package app.interceptor;

import hn.b0_2;
import hn.w_2;

import java.io.IOException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses the wrapped body with gzip as it is written and keeps the original content type.
 */
public final class GzipRequestBody extends b0_2 {
    public final b0_2 delegate;

    public GzipRequestBody(b0_2 body) {
        this.delegate = body;
    }

    @Override
    public final w_2 contentType() {
        return this.delegate.contentType();
    }

    // Compressed size is unknown in advance.
    @Override
    public final long contentLength() {
        return -1L;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        this.delegate.writeTo(gzipSink);
        // Closing writes the gzip trailer and also closes the sink that was passed in.
        gzipSink.close();
    }
}

/*
 * start() runs run() on a new thread. run() opens the recording with a MediaExtractor, picks its
 * first audio track and starts a decoder. decode() feeds the decoder and folds the decoded samples
 * into lines through addLine(). The lines go to the synchronized amplitudes list, which
 * decodedAmplitudes also points at, so other threads can read it while it grows. Setting cancelled
 * from another thread ends the loop and suppresses onDecodeFinished. Both callbacks run on the
 * decode thread.
 */
package app.amplitude;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.constant.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Decodes a recording on its own thread into one amplitude per wave line: the largest 16-bit
 * sample of each 70 ms. onReady comes once the first line is known, onDecodeFinished at the end.
 */
public final class AmplitudeTask implements Runnable {
    private static final String TAG = "AmplitudeTask";
    /**
     * Each dequeue in a pass of the loop waits at most this long, so a cancel is noticed within
     * about 20 ms while the decoder has nothing ready.
     */
    private static final long TIMEOUT_US = 10_000L;

    public interface OnReady {
        void onReady();
    }

    public interface OnDecodeFinished {
        void onDecodeFinished(boolean success);
    }

    // Lines decoded so far; grows while the task runs.
    public final List<Integer> amplitudes = Collections.synchronizedList(new ArrayList<>());
    // The same lines, as the playback wave reads them.
    public final List<Integer> decodedAmplitudes = amplitudes;
    /**
     * Volatile so the decode thread sees a cancel set on another thread. The loop checks it once
     * per pass.
     */
    public volatile boolean cancelled = false;

    private final Context context;
    private final Uri uri;
    private final OnReady onReady;
    private final OnDecodeFinished onDecodeFinished;

    public AmplitudeTask(Context context, Uri uri, OnReady onReady, OnDecodeFinished onDecodeFinished) {
        this.context = context;
        this.uri = uri;
        this.onReady = onReady;
        this.onDecodeFinished = onDecodeFinished;
    }

    public void start() {
        new Thread(this, TAG).start();
    }

    @Override
    public void run() {
        // Stays false when there is no audio track, when any exception is thrown, or after a
        // cancel.
        boolean success = false;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(context, uri, null);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                DebugUtil.w(TAG, "no audio track in " + uri);
            } else {
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
                int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                // Decoded samples interleave the channels, so the channel count is part of a
                // line's size. At 44100 Hz stereo with an interval of 70, 44100 * 2 * 70 / 1000 =
                // 6174 samples make one line.
                success = decode(extractor, codec, sampleRate * channels * Constants.WAVE_SAMPLE_INTERVAL_TIME / 1000);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "decode error", e);
        } finally {
            if (codec != null) {
                try {
                    // stop throws IllegalStateException when the decoder never started, as when
                    // configure threw. Catching it lets both releases still run.
                    codec.stop();
                } catch (IllegalStateException e) {
                    DebugUtil.w(TAG, "stop codec: " + e);
                }
                codec.release();
            }
            extractor.release();
        }
        // A cancelled task reports nothing, not even a failure.
        if (!cancelled && onDecodeFinished != null) {
            onDecodeFinished.onDecodeFinished(success);
        }
    }

    // samplesPerLine counts the samples of all channels in one wave line.
    private boolean decode(MediaExtractor extractor, MediaCodec codec, int samplesPerLine) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        int lineMax = 0;
        int lineSamples = 0;
        while (!cancelled) {
            if (!inputDone) {
                int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer input = codec.getInputBuffer(inIndex);
                    // A missing input buffer counts as the end of the input, as does -1 from
                    // readSampleData once no sample is left.
                    int size = input == null ? -1 : extractor.readSampleData(input, 0);
                    if (size < 0) {
                        // The end flag rides on an empty buffer. Output keeps draining until the
                        // decoder passes the flag back out.
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            // A negative index (nothing ready yet, or a format or buffer change) is skipped, and
            // the loop tries again.
            int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex >= 0) {
                ByteBuffer output = codec.getOutputBuffer(outIndex);
                if (output != null && info.size > 0) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    // Reads only this buffer's valid bytes, as little-endian 16-bit PCM samples.
                    output.order(ByteOrder.LITTLE_ENDIAN);
                    while (output.remaining() >= 2) {
                        // Taking abs on the int turns -32768 into 32768, so every peak is
                        // non-negative.
                        lineMax = Math.max(lineMax, Math.abs((int) output.getShort()));
                        // The counters carry across buffers, so one line may span several decoder
                        // outputs.
                        if (++lineSamples >= samplesPerLine) {
                            addLine(lineMax);
                            lineMax = 0;
                            lineSamples = 0;
                        }
                    }
                }
                // Each dequeued buffer is handed back even when it is empty, or the decoder runs
                // out of output buffers.
                codec.releaseOutputBuffer(outIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // A last partial line is kept, not dropped.
                    if (lineSamples > 0) {
                        addLine(lineMax);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private void addLine(int amplitude) {
        amplitudes.add(amplitude);
        // Only the first line triggers onReady.
        if (amplitudes.size() == 1 && onReady != null) {
            onReady.onReady();
        }
    }
}

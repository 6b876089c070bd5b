package id3;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * An MP3 recording with the app's mark tag: an ID3v2.4 tag with a footer, appended after the
 * audio, whose one frame (id XMRK) holds the mark bytes. parse() reads it back into customTag.
 */
public final class Mp3File {
    public static final String MARK_FRAME_ID = "XMRK";
    // Tag header, frame header and footer, 10 bytes each.
    private static final int OVERHEAD = 30;

    // The mark bytes found by parse(); null when the file has no mark tag.
    public byte[] customTag;
    // Set from another thread to stop a parse that has not read the tag yet.
    public volatile boolean cancelled;
    // Size in bytes of the tag that writeTo writes; sizeFor gives it for a mark length.
    public int markSize;

    private File file;
    private Uri uri;
    private Context context;
    private byte[] markBytes;
    private ParcelFileDescriptor descriptor;
    private FileInputStream descriptorStream;
    private RandomAccessFile randomAccessFile;
    private FileChannel channel;

    public Mp3File() {
    }

    public Mp3File(File file) {
        this.file = file;
    }

    public static int sizeFor(int length) {
        return length + OVERHEAD;
    }

    public void setSource(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
    }

    public void setMarkBytes(byte[] markBytes) {
        this.markBytes = markBytes;
    }

    public void open(Uri uri, Context context) throws IOException {
        setSource(uri, context);
        close();
        this.descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        if (this.descriptor == null) {
            throw new IOException("Cannot open " + uri);
        }
        this.descriptorStream = new FileInputStream(this.descriptor.getFileDescriptor());
        this.channel = this.descriptorStream.getChannel();
    }

    /**
     * Reads the mark tag at the end of the file into customTag; leaves it null when the file ends
     * in no tag footer or the tag has no mark frame.
     */
    public void parse() throws IOException, Id3Exception {
        this.customTag = null;
        if (this.channel == null && this.file != null) {
            this.randomAccessFile = new RandomAccessFile(this.file, "r");
            this.channel = this.randomAccessFile.getChannel();
        }
        if (this.channel == null) {
            throw new IOException("No source opened");
        }
        long length = this.channel.size();
        if (this.cancelled || length < OVERHEAD) {
            return;
        }
        byte[] footer = read(length - 10, 10);
        if (!"3DI".equals(Id3Utils.readLatin1String(footer, 0, 3))) {
            return;
        }
        int tagSize = Id3Utils.readSyncSafeInt(footer[6], footer[7], footer[8], footer[9]) + 20;
        if (this.cancelled || tagSize > length) {
            return;
        }
        byte[] tag = read(length - tagSize, tagSize);
        Id3Tag id3Tag = Id3Utils.readTag(tag);
        FrameGroup group = id3Tag.frames.get(MARK_FRAME_ID);
        if (group != null && !group.frames.isEmpty()) {
            this.customTag = group.frames.get(0).data;
        }
    }

    private byte[] read(long position, int count) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(count);
        while (buffer.hasRemaining()) {
            if (this.channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        return buffer.array();
    }

    public void close() {
        closeQuietly(this.channel);
        closeQuietly(this.descriptorStream);
        closeQuietly(this.randomAccessFile);
        closeQuietly(this.descriptor);
        this.channel = null;
        this.descriptorStream = null;
        this.randomAccessFile = null;
        this.descriptor = null;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes the mark tag alone, markSize bytes: header, mark frame, footer. The stream is closed.
     * Opened in append mode on the recording, this adds the marks after its audio.
     */
    public void writeTo(OutputStream out) throws IOException {
        try {
            out.write(buildTag());
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Writes the source recording's audio, then the mark tag, to target.
     */
    public void writeTo(File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target); InputStream in = openSource()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.write(buildTag());
        }
    }

    private InputStream openSource() throws IOException {
        if (this.file != null) {
            return new FileInputStream(this.file);
        }
        InputStream in = this.context.getContentResolver().openInputStream(this.uri);
        if (in == null) {
            throw new IOException("Cannot open " + this.uri);
        }
        return in;
    }

    private byte[] buildTag() {
        byte[] marks = this.markBytes != null ? this.markBytes : new byte[0];
        int total = this.markSize > 0 ? this.markSize : sizeFor(marks.length);
        int frameSize = total - OVERHEAD;
        byte[] tag = new byte[total];
        writeHeader(tag, 0, "ID3", total - 20);
        System.arraycopy(MARK_FRAME_ID.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 0, tag, 10, 4);
        writeSyncSafe(tag, 14, frameSize);
        // A markSize above the marks' own size leaves zeros after them in the frame.
        System.arraycopy(marks, 0, tag, 20, Math.min(marks.length, frameSize));
        writeHeader(tag, total - 10, "3DI", total - 20);
        return tag;
    }

    // ID3v2.4 header or footer: marker, version 4.0, footer-present flag, sync-safe size.
    private static void writeHeader(byte[] tag, int offset, String marker, int size) {
        System.arraycopy(marker.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 0, tag, offset, 3);
        tag[offset + 3] = 4;
        tag[offset + 4] = 0;
        tag[offset + 5] = 0x10;
        writeSyncSafe(tag, offset + 6, size);
    }

    private static void writeSyncSafe(byte[] tag, int offset, int value) {
        tag[offset] = (byte) ((value >> 21) & 0x7F);
        tag[offset + 1] = (byte) ((value >> 14) & 0x7F);
        tag[offset + 2] = (byte) ((value >> 7) & 0x7F);
        tag[offset + 3] = (byte) (value & 0x7F);
    }
}

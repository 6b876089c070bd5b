package id3;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ID3v2 tag read from a buffer that starts with its 10-byte header. Frames are grouped by frame
 * id, in the order they first appear.
 */
public abstract class Id3Tag {
    public final Map<String, FrameGroup> frames = new LinkedHashMap<>();
    public boolean unsynchronisation = false;
    public boolean compressed = false;
    public boolean extendedHeader = false;
    public boolean experimental = false;
    public boolean footer = false;
    public boolean v22Frames = false;
    // Size of the tag after the header, footer excluded, as the header gives it.
    public int size = 0;

    public abstract void parseFlags(byte[] buffer);

    public abstract Id3Frame createFrame(byte[] buffer, int ptr);

    /**
     * v22Frames selects the 6-byte frame headers of ID3v2.2 for versions that are not 2.4.
     */
    public final void parse(byte[] buffer, boolean v22Frames) throws InvalidTagException, UnsupportedVersionException, InvalidFrameException {
        Id3Utils.validateHeader(buffer);
        this.v22Frames = v22Frames;
        this.frames.clear();
        parseFlags(buffer);
        this.size = Id3Utils.readSyncSafeInt(buffer[6], buffer[7], buffer[8], buffer[9]);
        int end = 10 + this.size;
        if (end > buffer.length) {
            throw new InvalidTagException("Tag size " + this.size + " exceeds buffer");
        }
        byte[] body = buffer;
        // Before 2.4 the whole tag is unsynchronised: each 0xFF 0x00 pair stands for 0xFF.
        if (this.unsynchronisation && buffer[3] < 4) {
            body = resynchronise(buffer, end);
            end = body.length;
        }
        int ptr = 10;
        if (this.extendedHeader) {
            // 2.3 gives the size without its own 4 bytes; 2.4 gives it sync-safe and whole.
            if (buffer[3] == 3) {
                ptr += 4 + Id3Utils.readInt32(body[ptr], body[ptr + 1], body[ptr + 2], body[ptr + 3]);
            } else {
                ptr += Id3Utils.readSyncSafeInt(body[ptr], body[ptr + 1], body[ptr + 2], body[ptr + 3]);
            }
        }
        // A zero byte where a frame id should start is padding: no frames follow.
        while (ptr < end && body[ptr] != 0) {
            Id3Frame frame = createFrame(body, ptr);
            FrameGroup group = this.frames.get(frame.frameId);
            if (group == null) {
                group = new FrameGroup(frame.frameId);
                this.frames.put(frame.frameId, group);
            }
            group.addFrame(frame);
            ptr += frame.getTotalLength();
        }
    }

    private static byte[] resynchronise(byte[] buffer, int end) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(end);
        out.write(buffer, 0, 10);
        for (int i = 10; i < end; i++) {
            out.write(buffer[i]);
            if (buffer[i] == (byte) 0xFF && i + 1 < end && buffer[i + 1] == 0) {
                i++;
            }
        }
        return out.toByteArray();
    }
}

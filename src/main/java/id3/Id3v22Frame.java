/*
 * Frame with a 6-byte header: a 3-character id and a 24-bit big-endian size, with no flag bytes,
 * so every flag keeps its false default.
 */
package id3;

public final class Id3v22Frame extends Id3Frame {
    public Id3v22Frame(byte[] buffer, int offset) throws InvalidFrameException {
        super(buffer, offset);
    }

    @Override
    public final int getTotalLength() {
        return this.size + 6;
    }

    @Override
    public final void parseSize(byte[] buffer, int offset) {
        // The top byte is forced to 0, so the size stays within 0–16,777,215.
        this.size = Id3Utils.readInt32((byte) 0, buffer[offset + 3], buffer[offset + 4], buffer[offset + 5]);
    }

    @Override
    public final int parseHeader(byte[] buffer, int offset) {
        this.frameId = Id3Utils.readLatin1String(buffer, offset + 0, 3);
        this.size = Id3Utils.readInt32((byte) 0, buffer[offset + 3], buffer[offset + 4], buffer[offset + 5]);
        return offset + 6;
    }
}

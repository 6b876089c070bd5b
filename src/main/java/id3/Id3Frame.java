/*
 * Parses one ID3v2 frame from a byte buffer at a given offset. The constructor calls the
 * overridable parseHeader, which reads the id, the size (through parseSize) and the flag bits. It
 * then validates the id characters and the size and copies the payload into data. Subclasses
 * change the header layout by overriding parseHeader, parseSize and getTotalLength; because the
 * constructor calls these, they run before any subclass field initialisers. Equality and hash
 * cover every field and compare the payload by content.
 */
package id3;

import java.util.Arrays;

public class Id3Frame {
    public byte[] data;
    public String frameId;
    public boolean compressed = false;
    public boolean encrypted = false;
    public boolean fileAlterPreserved = false;
    public boolean grouped = false;
    public boolean hasDataLength = false;
    public boolean readOnly = false;
    public int size = 0;
    public boolean tagAlterPreserved = false;
    public boolean unsynchronised = false;

    public Id3Frame(byte[] buffer, int ptr) throws InvalidFrameException {
        // The offset of the first payload byte: ptr + 10 here, or ptr + 6 with the v2.2 header
        // override.
        int dataOffset = parseHeader(buffer, ptr);
        // Each id character must be A–Z or 0–9. A zero byte in the id, for example, fails this
        // check and throws instead of producing a frame.
        for (int i = 0; i < this.frameId.length(); i++) {
            if ((this.frameId.charAt(i) < 'A' || this.frameId.charAt(i) > 'Z') && (this.frameId.charAt(i) < '0' || this.frameId.charAt(i) > '9')) {
                throw new InvalidFrameException("Not a valid frame - invalid tag " + this.frameId);
            }
        }
        // The size must fit in the bytes after the header; with a buffer of length 100 and
        // dataOffset 20, at most 80 is allowed. A negative size comes from readInt32 when the top
        // size byte has its high bit set.
        if (this.size < 0 || this.size > buffer.length - dataOffset) {
            throw new InvalidFrameException("Not a valid frame - invalid size " + this.size);
        }
        this.data = new byte[this.size];
        // A zero-size frame keeps an empty array and skips the copy.
        if (this.size > 0) {
            System.arraycopy(buffer, dataOffset, this.data, 0, this.size);
        }
    }

    public void parseSize(byte[] buffer, int offset) {
        // Plain big-endian 32-bit size taken from header bytes 4–7; for example, 00 00 01 00 gives
        // 256.
        this.size = Id3Utils.readInt32(buffer[offset + 4], buffer[offset + 5], buffer[offset + 6], buffer[offset + 7]);
    }

    public int getTotalLength() {
        // The 10 header bytes plus the payload.
        return this.size + 10;
    }

    /**
     * Header layout: bytes 0–3 hold the id, 4–7 the size, 8 the status flags and 9 the format
     * flags. Returns the offset where the payload starts.
     */
    public int parseHeader(byte[] buffer, int offset) {
        this.frameId = Id3Utils.readLatin1String(buffer, offset + 0, 4);
        parseSize(buffer, offset);
        this.tagAlterPreserved = Id3Utils.isBitSet(buffer[offset + 8], 6);
        this.fileAlterPreserved = Id3Utils.isBitSet(buffer[offset + 8], 5);
        this.readOnly = Id3Utils.isBitSet(buffer[offset + 8], 4);
        this.grouped = Id3Utils.isBitSet(buffer[offset + 9], 6);
        this.compressed = Id3Utils.isBitSet(buffer[offset + 9], 3);
        this.encrypted = Id3Utils.isBitSet(buffer[offset + 9], 2);
        this.unsynchronised = Id3Utils.isBitSet(buffer[offset + 9], 1);
        this.hasDataLength = Id3Utils.isBitSet(buffer[offset + 9], 0);
        return offset + 10;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Id3Frame other = (Id3Frame) obj;
        if (this.compressed != other.compressed) {
            return false;
        }
        if (!Arrays.equals(this.data, other.data)) {
            return false;
        }
        if (this.size != other.size) {
            return false;
        }
        if (this.hasDataLength != other.hasDataLength) {
            return false;
        }
        if (this.encrypted != other.encrypted) {
            return false;
        }
        if (this.grouped != other.grouped) {
            return false;
        }
        if (this.frameId == null) {
            if (other.frameId != null) {
                return false;
            }
        } else if (!this.frameId.equals(other.frameId)) {
            return false;
        }
        if (this.fileAlterPreserved != other.fileAlterPreserved) {
            return false;
        }
        if (this.tagAlterPreserved != other.tagAlterPreserved) {
            return false;
        }
        if (this.readOnly != other.readOnly) {
            return false;
        }
        return this.unsynchronised == other.unsynchronised;
    }

    @Override
    public final int hashCode() {
        // Standard 31-based combination of every field; each boolean adds 1231 or 1237, the same
        // values Boolean.hashCode uses.
        return (((((((((((((((((((((this.compressed ? 1231 : 1237) + 31) * 31) + Arrays.hashCode(this.data)) * 31) + this.size) * 31) + (this.hasDataLength ? 1231 : 1237)) * 31) + (this.encrypted ? 1231 : 1237)) * 31) + (this.grouped ? 1231 : 1237)) * 31) + (this.frameId == null ? 0 : this.frameId.hashCode())) * 31) + (this.fileAlterPreserved ? 1231 : 1237)) * 31) + (this.tagAlterPreserved ? 1231 : 1237)) * 31) + (this.readOnly ? 1231 : 1237)) * 31) + (this.unsynchronised ? 1231 : 1237);
    }
}

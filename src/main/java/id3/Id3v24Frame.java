/*
 * Frame whose header size is read as a sync-safe integer; the id, flags and payload handling are
 * inherited.
 */
package id3;

public final class Id3v24Frame extends Id3Frame {
    public Id3v24Frame(byte[] buffer, int offset) throws InvalidFrameException {
        super(buffer, offset);
    }

    @Override
    public final void parseSize(byte[] buffer, int offset) {
        this.size = Id3Utils.readSyncSafeInt(buffer[offset + 4], buffer[offset + 5], buffer[offset + 6], buffer[offset + 7]);
    }

    @Override
    public final boolean equals(Object obj) {
        // Rejects anything that is not an Id3v24Frame before the superclass compares classes and
        // fields.
        if (!(obj instanceof Id3v24Frame)) {
            return false;
        }
        return super.equals(obj);
    }
}

/*
 * ID3v2 tag whose version field selects how the header flags and frames are decoded. Both
 * constructors hand the buffer to the inherited parse, and parseFlags and createFrame override
 * Id3Tag hooks. Version 2 builds frames with sync-safe sizes; the other versions build
 * 10-byte-header frames, or 6-byte v2.2 frames when v22Frames is set.
 */
package id3;

public final class Id3v2Tag extends Id3Tag {
    // 0 = ID3v2.2, 1 = ID3v2.3, 2 = ID3v2.4
    public final int version;

    public Id3v2Tag(byte[] buffer, int type) throws InvalidFrameException, InvalidTagException, UnsupportedVersionException {
        this.version = type;
        parse(buffer, false);
    }

    public Id3v2Tag(byte[] buffer) throws InvalidFrameException, InvalidTagException, UnsupportedVersionException {
        this.version = 0;
        parse(buffer, true);
    }

    @Override
    public final void parseFlags(byte[] buffer) {
        switch (this.version) {
            case 0:
                // Version 0 reads only bits 7 and 6 of byte 5, with bit 6 meaning compression. The
                // later versions read bit 6 as the extended-header flag and add experimental (bit
                // 5), and version 2 also adds footer (bit 4).
                this.unsynchronisation = Id3Utils.isBitSet(buffer[5], 7);
                this.compressed = Id3Utils.isBitSet(buffer[5], 6);
                return;
            case 1:
                this.unsynchronisation = Id3Utils.isBitSet(buffer[5], 7);
                this.extendedHeader = Id3Utils.isBitSet(buffer[5], 6);
                this.experimental = Id3Utils.isBitSet(buffer[5], 5);
                return;
            default:
                this.unsynchronisation = Id3Utils.isBitSet(buffer[5], 7);
                this.extendedHeader = Id3Utils.isBitSet(buffer[5], 6);
                this.experimental = Id3Utils.isBitSet(buffer[5], 5);
                this.footer = Id3Utils.isBitSet(buffer[5], 4);
                return;
        }
    }

    @Override
    public final Id3Frame createFrame(byte[] buffer, int ptr) {
        try {
            switch (this.version) {
                case 2:
                    return new Id3v24Frame(buffer, ptr);
                default:
                    if (this.v22Frames) {
                        return new Id3v22Frame(buffer, ptr);
                    }
                    return new Id3Frame(buffer, ptr);
            }
        } catch (Throwable thrown) {
            // Any failure, including InvalidFrameException, leaves as the same object rather than
            // wrapped, so callers can still catch it by type.
            throw rethrowUnchecked(thrown);
        }
    }

    // Propagates the checked frame exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
        // original throwable is thrown; the return type only lets callers write throw.
        throw (T) thrown;
    }
}

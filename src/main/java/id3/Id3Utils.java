/*
 * Static helpers for ID3 parsing. readTag validates the header and picks an Id3v2Tag type from the
 * major version byte. The other helpers decode big-endian and sync-safe integers, Latin-1 strings
 * and single bits from raw bytes.
 */
package id3;

import java.io.UnsupportedEncodingException;

public final class Id3Utils {

    public static Id3Tag readTag(byte[] buffer) throws InvalidTagException, UnsupportedVersionException, InvalidFrameException {
        validateHeader(buffer);
        // Byte 3 is the major version, mapped to the tag type: 2 to 0, 3 to 1, 4 to 2.
        switch (buffer[3]) {
            case 2:
                Id3Tag t = new Id3v2Tag(buffer, 0);
                // If version 2 parses with no frames, it is retried through the one-argument
                // constructor, which passes true to parse.
                if (t.frames.isEmpty()) {
                    return new Id3v2Tag(buffer);
                }
                return t;
            case 3:
                return new Id3v2Tag(buffer, 1);
            case 4:
                return new Id3v2Tag(buffer, 2);
            default:
                throw new UnsupportedVersionException("Tag version not supported");
        }
    }

    public static void validateHeader(byte[] header) throws InvalidTagException, UnsupportedVersionException {
        // Ensures bytes 0–9 exist before the marker, version and revision bytes are read.
        if (header.length < 10) {
            throw new InvalidTagException("Buffer too short");
        }
        if (!"ID3".equals(readLatin1String(header, 0, 3))) {
            throw new InvalidTagException();
        }
        byte ver = header[3];
        if (ver != 2 && ver != 3 && ver != 4) {
            byte rev = header[4];
            throw new UnsupportedVersionException("Unsupported version 2." + ((int) ver) + "." + ((int) rev));
        }
    }

    public static String trimTrailing(String input) {
        // Steps back over every char <= ' ', which covers spaces, NULs and other control chars. It
        // returns the same instance when nothing is trimmed and "" when everything is; "Abc\0\0"
        // becomes "Abc".
        int end = input.length() - 1;
        while (end >= 0 && input.charAt(end) <= ' ') {
            end--;
        }
        if (end == input.length() - 1) {
            return input;
        }
        if (end < 0) {
            return "";
        }
        return input.substring(0, end + 1);
    }

    public static int readInt32(byte b1, byte b2, byte b3, byte b4) {
        // Big-endian, with b1 as the top byte. If b1 is 0x80 or above, the result is negative.
        return unsignedShift(b1, -24) + unsignedShift(b2, -16) + unsignedShift(b3, -8) + (b4 & 255);
    }

    // Sync-safe integer: only the low 7 bits of each byte are used.
    public static int readSyncSafeInt(byte b1, byte b2, byte b3, byte b4) {
        // For example, 00 00 02 01 gives (2 << 7) + 1 = 257.
        return unsignedShift((byte) (b1 & Byte.MAX_VALUE), -21) + unsignedShift((byte) (b2 & Byte.MAX_VALUE), -14) + unsignedShift((byte) (b3 & Byte.MAX_VALUE), -7) + ((byte) (b4 & Byte.MAX_VALUE));
    }

    public static String readLatin1String(byte[] data, int ptr, int len) {
        try {
            // A length of zero or less gives "" without reading data.
            if (len < 1) {
                return "";
            }
            return new String(data, ptr, len, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static boolean isBitSet(byte b, int pos) {
        return (b & (1 << pos)) != 0;
    }

    // Negative shift moves left, positive shift moves right.
    public static int unsignedShift(byte b, int shift) {
        // Masking first turns a negative byte into 0–255, so -1 becomes 255 before the shift.
        int result = b & 255;
        if (shift < 0) {
            return result << (-shift);
        }
        if (shift > 0) {
            return result >> shift;
        }
        return result;
    }
}

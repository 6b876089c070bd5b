package app.parcel2;

import android.os.Parcel;

public final class ParcelReader {
    /**
     * Reads a length whose upper 16 bits of the header are all ones when it is written as a
     * separate int.
     */
    public static int readSize(final Parcel in, final int header) {
        final int sizeMask = 0xffff0000;
        if ((header & sizeMask) != sizeMask) {
            // The size is packed into the upper 16 bits of the header.
            return (header >> 16) & 0xffff;
        }

        // Otherwise the size follows as a separate int.
        return in.readInt();
    }

    /**
     * Reads one int after checking the declared size is exactly 4, and throws ParcelSizeException
     * otherwise.
     */
    public static int readExactSize(final Parcel in, final int header) {
        final int size = readSize(in, header);
        if (size != 4) {
            throw new ParcelSizeException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")");
        }

        return in.readInt();
    }

    public static final class ParcelSizeException extends RuntimeException {
        public ParcelSizeException(String message) {
            super(message);
        }
    }
}

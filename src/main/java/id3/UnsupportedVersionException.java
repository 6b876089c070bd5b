package id3;

/**
 * Thrown for a tag whose major version is not 2.2, 2.3 or 2.4.
 */
public final class UnsupportedVersionException extends Id3Exception {
    private static final long serialVersionUID = 1;

    public UnsupportedVersionException() {
    }

    public UnsupportedVersionException(String message) {
        super(message);
    }
}

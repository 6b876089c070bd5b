package id3;

/**
 * Thrown when a tag header or tag buffer fails validation.
 */
public final class InvalidTagException extends Id3Exception {
    private static final long serialVersionUID = 1;

    public InvalidTagException() {
    }

    public InvalidTagException(String message) {
        super(message);
    }

    public InvalidTagException(String message, Throwable cause) {
        super(message, cause);
    }
}

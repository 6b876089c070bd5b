/*
 * Id3Exception subtype thrown when a frame's id or size fails validation.
 */
package id3;

public final class InvalidFrameException extends Id3Exception {
    private static final long serialVersionUID = 1;

    public InvalidFrameException() {
    }

    public InvalidFrameException(String message) {
        super(message);
    }

    public InvalidFrameException(String message, Throwable cause) {
        super(message, cause);
    }
}

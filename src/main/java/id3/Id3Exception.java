/*
 * Base checked exception for ID3 parsing failures, with a helper that flattens the whole cause
 * chain into one string.
 */
package id3;

public class Id3Exception extends Exception {
    private static final long serialVersionUID = 1;

    public Id3Exception() {
    }

    public Id3Exception(String message) {
        super(message);
    }

    public Id3Exception(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Walks getCause() until it returns null and renders each link as [ClassName: message],
     * leaving out the message when it is null or empty. For example, an InvalidFrameException "x"
     * caused by an IOException with no message gives "[id3.InvalidFrameException: x] caused by
     * [java.io.IOException]".
     */
    public String getDetailedMessage() {
        StringBuilder result = new StringBuilder();
        Throwable next = this;
        while (true) {
            result.append('[');
            result.append(next.getClass().getName());
            if (next.getMessage() != null && next.getMessage().length() > 0) {
                result.append(": ");
                result.append(next.getMessage());
            }
            result.append(']');
            next = next.getCause();
            if (next != null) {
                result.append(" caused by ");
            } else {
                return result.toString();
            }
        }
    }
}

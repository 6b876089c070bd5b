/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception, so callers must declare or catch it.
 */
package exception;

public final class ParseException extends Exception {
    private static final long serialVersionUID = 1;

    public ParseException() {
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

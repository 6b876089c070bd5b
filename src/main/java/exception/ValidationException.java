/*
 * Checked exception with the same four constructors, forwarding message and cause to Exception, so
 * it can be caught apart from other failures.
 */
package exception;

public final class ValidationException extends Exception {
    private static final long serialVersionUID = 1;

    public ValidationException() {
    }

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}

package xf;

/**
 * A class or member that reflection could not reach.
 */
public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}

// Stand-in for the vendor compat SDK's exception for an API the running release lacks.
package version;

public class UnsupportedApiException extends Exception {
    public UnsupportedApiException(String message) {
        super(message);
    }
}

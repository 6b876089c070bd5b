package messages;

/**
 * The log text for a stored value that could not be parsed.
 */
public final class ParseErrorMessage {
    private final String key;
    private final String value;
    private final Throwable error;

    public ParseErrorMessage(String key, String value, Throwable error) {
        this.key = key;
        this.value = value;
        this.error = error;
    }

    @Override
    public String toString() {
        return "parse " + key + "=" + value + " failed: " + error;
    }
}

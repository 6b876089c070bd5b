package util;

/**
 * Media ids travel to the summary service as decimal strings.
 */
public final class MediaIdCodec {
    private MediaIdCodec() {
    }

    /**
     * Null for text that is not a whole decimal number.
     */
    public static Long toLongOrNull(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

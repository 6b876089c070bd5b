package app.interceptor;

/**
 * The cloud server's clock as the phone sees it: a server time taken from an answer sets the
 * offset, and every timestamp the requests carry reads the phone's time plus that offset.
 */
public final class BrowseReceiver {
    private static volatile long timeOffset;

    public static void setTimeOffset(long serverTime, long delay) {
        timeOffset = serverTime + delay - System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    public static long getTimestamp() {
        return getCurrentTime();
    }

    public static long currentTimestamp() {
        return getCurrentTime();
    }
}

package trackermessages;

/**
 * Log texts of the tracking setup.
 */
public final class TrackMessages {
    public static final String emptyAppIdMessage = "AppCode not set. please read the document of OplusTrack SDK.";

    private TrackMessages() {
    }
}

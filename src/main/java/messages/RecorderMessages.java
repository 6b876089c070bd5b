/*
 * Fixed log texts the statistics recorders share: one for an unsupported provider, where they
 * record locally, and two for a missing resolver or client.
 */
package messages;

/**
 * The statistics recorders' log messages.
 */
public final class RecorderMessages {
    public static final String PROVIDER_UNSUPPORTED = "statistics provider not supported, record locally";
    public static final String CONTENT_RESOLVER_NULL = "content resolver is null";
    public static final String CLIENT_NULL = "content provider client is null";

    private RecorderMessages() {
    }
}

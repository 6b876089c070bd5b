package stat;

/**
 * The kind of a tracked event: a statistics event or a log event. The track table stores the ordinal.
 */
public enum StatEventType {
    STAT,
    LOG
}

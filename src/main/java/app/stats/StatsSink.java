package app.stats;

/**
 * Where collected log records (crashes, network changes, screens, base info) go.
 */
public interface StatsSink {
}

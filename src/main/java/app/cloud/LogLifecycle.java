/*
 * Lifecycle calls for a log component: start, stop, flush and release.
 */
package app.cloud;

public interface LogLifecycle {
    void start();
    void stop();
    void flush();
    void release();
}

/*
 * Holds one shared static instance with a name, a worker thread and a queue of Tasks.
 */
package app.task;

import java.util.concurrent.LinkedBlockingQueue;

public final class TaskDispatcher {
    public static TaskDispatcher instance = new TaskDispatcher();
    public String name = null;
    public Thread worker = null;
    public LinkedBlockingQueue<Task> taskQueue = new LinkedBlockingQueue<>();
}

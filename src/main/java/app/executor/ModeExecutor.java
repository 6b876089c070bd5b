/*
 * An Executor whose behavior is fixed by an integer mode given at construction, with the static
 * instances as shared preset modes. Mode 0 posts through the runtime's active delegate, and mode 1
 * hands the task to that delegate's registry. Every other value, including unlisted ones, runs the
 * task on the calling thread.
 */
package app.executor;

import java.util.concurrent.Executor;

public final class ModeExecutor implements Executor {

    public static final ModeExecutor diskIoExecutor = new ModeExecutor(1);

    public static final ModeExecutor networkExecutor = new ModeExecutor(2);

    public static final ModeExecutor calcExecutor = new ModeExecutor(3);

    public static final ModeExecutor animationExecutor = new ModeExecutor(4);

    public static final ModeExecutor uiExecutor = new ModeExecutor(0);

    // 直接执行
    public static final ModeExecutor directExecutor = new ModeExecutor(6);

    public final int mode;

    @Override
    public void execute(Runnable command) {
        // For example, networkExecutor (mode 2) runs the command inline, so execute returns only
        // after the command has finished, and any exception reaches the caller.
        switch (mode) {

            case 0: // uiExecutor: post through the runtime
                ExecutorRuntime.getInstance().post(command);
                break;

            case 1: // diskIoExecutor
                ExecutorRuntime.getInstance().activeContext.registry.execute(command);
                break;

            case 2: // networkExecutor
                command.run();
                break;

            case 3: // calcExecutor
                command.run();
                break;

            case 4: // animationExecutor
                command.run();
                break;

            case 5:
                command.run();
                break;

            case 6: // directExecutor
                command.run();
                break;

            // 直接执行
            default:
                command.run();
                break;
        }
    }

    public ModeExecutor(int mode) {
        this.mode = mode;
    }
}

/*
 * Runnable that calls onCancel on the controller's wave observer. A null waveObserver throws
 * NullPointerException.
 */
package recorder.controller;

public final class TimeUpdateRunnable implements Runnable {
    public final RecorderController controller;

    @Override
    public final void run() {
        controller.waveObserver.onCancel();
    }

    public TimeUpdateRunnable(RecorderController controller) {
        this.controller = controller;
    }
}

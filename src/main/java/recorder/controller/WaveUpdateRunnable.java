/*
 * Runnable that calls onConfirm on the controller's wave observer. waveObserver must be non-null
 * when it runs, or NullPointerException is thrown.
 */
package recorder.controller;

public final class WaveUpdateRunnable implements Runnable {
    public final RecorderController controller;

    @Override
    public final void run() {
        controller.waveObserver.onConfirm();
    }

    public WaveUpdateRunnable(RecorderController controller) {
        this.controller = controller;
    }
}

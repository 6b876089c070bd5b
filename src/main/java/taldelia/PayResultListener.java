package taldelia;

/**
 * Who waits for the pay app's answer that PayResultReceiver takes (the upgrade screens' view model).
 */
public interface PayResultListener {
}

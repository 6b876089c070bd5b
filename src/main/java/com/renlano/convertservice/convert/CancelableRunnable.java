/*
 * A Runnable whose running work can be asked to stop through cancelWork.
 */
package com.renlano.convertservice.convert;

public interface CancelableRunnable extends Runnable {

    void cancelWork();
}

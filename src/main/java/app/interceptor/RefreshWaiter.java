/*
 * Wakes one thread waiting in Code428Interceptor: when the refresh outcome is announced, it
 * removes itself from the shared listener list and counts down its latch.
 */
package app.interceptor;

import java.util.concurrent.CountDownLatch;

import app.cloud.CloudKitLog;

public final class RefreshWaiter implements Code428Interceptor.RefreshListener {
    public final CountDownLatch latch;

    public RefreshWaiter(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onRefreshed(boolean isSuccess) {
        CloudKitLog.info("Interceptor.Code428", Thread.currentThread() + "other request, in callback to countdown: " + isSuccess);
        Code428Interceptor.refreshListeners.remove(this);
        latch.countDown();
    }
}

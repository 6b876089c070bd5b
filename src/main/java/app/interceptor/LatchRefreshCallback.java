/*
 * Lets a request thread in SchrInterceptor wait for another thread's init call: when it is
 * notified, it removes itself from SchrInterceptor.refreshListeners and counts down the latch that
 * the waiting thread blocks on.
 */
package app.interceptor;

import java.util.concurrent.CountDownLatch;

import app.cloud.CloudKitLog;

public final class LatchRefreshCallback implements SchrInterceptor.RefreshCallback {
   public final CountDownLatch latch;

   @Override
   public final void onRefresh(boolean success) {
      StringBuilder message = new StringBuilder();
      message.append(Thread.currentThread());
      message.append("other request, in callback to countdown: ");
      message.append(success);
      CloudKitLog.info("Interceptor.CheckSchrArgs", message.toString());
      SchrInterceptor.refreshListeners.remove(this);
      this.latch.countDown();
   }

   public LatchRefreshCallback(CountDownLatch latch) {
      this.latch = latch;
   }
}

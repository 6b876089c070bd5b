/*
 * Holds the shared state of one blocking sign-in query. The callback thread writes result and
 * counts down latchOrNull, and the waiting thread reads result after await returns.
 */
package cloud.melberio;

import androidx.annotation.NonNull;

import app.cloud.CloudKitLog;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class SignInWaiter {

    public final AccountAgent2 agent;

    public AccountInfo result;
    public CountDownLatch latchOrNull;

    public SignInWaiter(@NonNull AccountAgent2 agent) {
        this.agent = agent;
    }

    public void log(String msg) {
        Thread currentThread = Thread.currentThread();
        // On a thread named worker with id 42, log("x") writes "[worker : 42]-x".
        String logMsg = String.format(Locale.getDefault(), "[%s : %d]-%s",
                currentThread.getName(), currentThread.getId(), msg);
        CloudKitLog.debug("CloudAccountAgentDelegate", logMsg);
    }
}

/*
 * Turns the callback-based AccountAgent2 lookup into a blocking query. queryAccountInfo hands the
 * agent a callback, waits on a SignInWaiter latch for up to ten seconds, and returns whatever
 * arrived. getSignInAccount passes the callback straight to the agent instead. Until the public
 * agent field is assigned, queries return an empty AccountInfo at once.
 */
package cloud.melberio;

import androidx.annotation.NonNull;

import app.cloud.CloudKitLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CloudAccountManager implements AccountAgent2 {

    public static final class Holder {
        public static final CloudAccountManager INSTANCE = new CloudAccountManager();
    }

    public AccountAgent2 agent;

    /**
     * 云空间已登录
     */
    public boolean isLogin() {
        AccountInfo accountInfo = queryAccountInfo();
        return accountInfo.isLogin;
    }

    @NonNull
    public AccountInfo queryAccountInfo() {
        if (agent == null) {
            return new AccountInfo();
        }
        SignInWaiter waiter = new SignInWaiter(agent);
        waiter.result = null;
        waiter.latchOrNull = new CountDownLatch(1);
        agent.getSignInAccount(accountInfo -> {
            waiter.log("getSignInAccount result " + accountInfo);
            // The result is stored before the latch is released, so the waiting thread reads it set.
            waiter.result = accountInfo;
            waiter.latchOrNull.countDown();
        });
        try {
            waiter.log("await result " + waiter.latchOrNull.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            waiter.log("getSignInAccount error " + e.toString());
        }
        AccountInfo result = waiter.result;
        return result == null ? new AccountInfo() : result;
    }

    @Override
    public void getSignInAccount(@NonNull ConvertData callback) {
        // With no agent the callback is never invoked; only a debug line is written.
        if (agent == null) {
            CloudKitLog.debug("CloudAccountManager", "getSignInAccount mAccountAgent is not init");
            return;
        }
        agent.getSignInAccount(callback);
    }
}

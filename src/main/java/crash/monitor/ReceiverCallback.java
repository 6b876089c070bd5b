/*
 * Contract for registering and unregistering a receiver against a Context.
 */
package crash.monitor;

import android.content.Context;

// 接收器注册或反注册接口
public interface ReceiverCallback {
    void register(Context context);

    void unregister(Context context);
}

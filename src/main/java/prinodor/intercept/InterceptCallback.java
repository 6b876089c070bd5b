/*
 * Wraps a caller's Callback so that every response is logged with the caller, component and action
 * before it is passed on unchanged to the delegate. The type chosen at construction only picks the
 * log tag: 0 uses ComponentCallInterceptor.TAG, and any other value uses the provider
 * interceptor's tag.
 */
package prinodor.intercept;

import com.oplus.epona.Call;
import com.oplus.epona.Response;
import log.ComponentCallLog;

public final class InterceptCallback implements Call.Callback {
    public final Call.Callback delegate;
    public final String callerName;
    public final String componentName;
    public final String actionName;
    public final int type;

    /**
     * Arguments arrive in the order caller name, component name, action name, delegate callback,
     * type.
     */
    public InterceptCallback(String str, String str2, String str3, Call.Callback callback, int i) {
        this.type = i;
        this.callerName = str;
        this.componentName = str2;
        this.actionName = str3;
        this.delegate = callback;
    }

    @Override // com.oplus.epona.Call.Callback
    public final void onReceive(Response response) {
        // Both branches forward the same response to the delegate, so the type affects only the
        // log output.
        switch (this.type) {
            case 0:
                ComponentCallLog.debug(ComponentCallInterceptor.TAG, "Caller(%s) call component(%s) action(%s) response:(%s)", this.callerName, this.componentName, this.actionName, response);
                // Logging happens first, so the line is written even if the delegate throws.
                this.delegate.onReceive(response);
                return;
            default:
                ComponentCallLog.debug("Prinodor->CallProviderInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)", this.callerName, this.componentName, this.actionName, response);
                this.delegate.onReceive(response);
                return;
        }
    }
}

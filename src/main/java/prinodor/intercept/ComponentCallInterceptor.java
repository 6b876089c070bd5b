/*
 * Intercepts a routed call by looking up the request's component name with c_2.b().g.a.get. If an
 * entry is found, the call is answered here and the chain stops. Otherwise proceed passes the
 * request to the next link. Async chains get their response through an InterceptCallback of type
 * 0, which logs and forwards it. Sync chains log the Response from a() and hand it to the chain's
 * callback directly.
 */
package prinodor.intercept;

import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.b_2;
import com.oplus.epona.c_2;
import com.oplus.epona.f_2;
import prinodor.RouteChain;
import log.ComponentCallLog;

public final class ComponentCallInterceptor implements f_2 {
    public static final String TAG = "Prinodor->CallComponentInterceptor";

    @Override // com.oplus.epona.f_2
    public final void a(f_2.a_2 chain) {
        // The cast assumes the chain is a RouteChain; any other chain implementation throws
        // ClassCastException here.
        RouteChain routeChain = (RouteChain) chain;
        Request request = routeChain.request;
        String componentName = request.getComponentName();
        String actionName = request.getActionName();
        b_2 component = c_2.b().g.a.get(componentName);
        if (component != null) {
            String callerName = request.getCallerPackageName();
            Call.Callback callback = routeChain.callback;
            if (routeChain.async) {
                // Type 0 makes the wrapper log under this class's TAG before passing the response
                // on to the original callback.
                component.b(request, new InterceptCallback(callerName, componentName, actionName, callback, 0));
                return;
            }
            // The synchronous path calls a() without passing the request; the result is delivered
            // on the calling thread.
            Response response = component.a();
            ComponentCallLog.debug(TAG, "Caller(%s) call component(%s) action(%s) response:(%s)", callerName, componentName, actionName, response);
            callback.onReceive(response);
            return;
        }
        // A null lookup means no entry matches this component name, so the request moves on down
        // the chain unchanged.
        routeChain.proceed();
    }
}

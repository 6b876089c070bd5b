/*
 * Runs a request through a list of interceptors one at a time: each proceed hands the interceptor
 * at index a new chain pointing at index + 1. Once index passes the last interceptor, the callback
 * gets an error response naming component#action.
 */
package prinodor;

import com.oplus.epona.BrowseFragment;
import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.List;

public final class RouteChain implements BrowseFragment.Chain {
    public final Call.Callback callback;
    public final int index;
    public final List<BrowseFragment> interceptors;
    public final boolean async;
    public final Request request;

    public RouteChain(List<BrowseFragment> interceptors, int index, Request request, Call.Callback callback, boolean async) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.async = async;
    }

    @Override // com.oplus.epona.BrowseFragment.Chain
    public void proceed() {
        if (this.index < this.interceptors.size()) {
            // For example, with two interceptors, a chain at 0 runs the first with a chain at 1,
            // that one runs the second with a chain at 2, and that chain reports the error.
            BrowseFragment.Chain chain = new RouteChain(this.interceptors, this.index + 1, this.request, this.callback, this.async);
            BrowseFragment interceptor = this.interceptors.get(this.index);
            interceptor.intercept(chain);
            return;
        }
        String componentName = this.request.getComponentName();
        String actionName = this.request.getActionName();
        this.callback.onReceive(Response.errorResponse(componentName + "#" + actionName + " cannot be proceeded"));
    }
}

/*
 * Handles taps on the cloud offline tip, with the mode given at construction picking the action.
 * Mode 0 hides the tip header. Only when offline support is enabled, it then dispatches a
 * "writeOfflineTipIgnored" action on the "CloudOffLineAction" component: the action first passes
 * through an interceptor chain and then, if no interceptor took it, is called reflectively. Mode 1
 * and every other value open the offline notice page. Exceptions raised while invoking the action
 * method are logged, not thrown out of onClick.
 */
package app.dalvavel;

import android.content.Context;
import android.view.View;

import com.renlano.browsefile.home.view.brivezo.CloudOffLineTipView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import app.cloud2.CloudOfflineAction;
import app.device.ReflectUtils;
import interceptor.ActionInterceptor;
import app.router.registry.ClassRegistry;
import app.router.registry.ComponentInstances;
import request.ActionRequest;

import util.LogUtil;
import util.StringBuilders;
import diagnostics.ErrorLog;

import ref.ObjectRef;

public final class CloudOffLineClickListener implements View.OnClickListener {

    public final CloudOffLineTipView tipView;

    @Override
    public final void onClick(View view) {
        switch(this.mode){
            case 0:{
                final CloudOffLineTipView tipView = this.tipView;
                int defaultIndex = CloudOffLineTipView.DEFAULT_INDEX;
                // The header is dismissed before the offline check, so the tip hides even when
                // offline support is disabled.
                tipView.callback.animateHeaderOut(-1, null);
                Context context = tipView.getContext();
                if (CloudOfflineAction.instance.isOfflineEnabled()) {
                    ActionRequest.ActionDescriptor descriptor = new ActionRequest.ActionDescriptor("CloudOffLineAction", "writeOfflineTipIgnored");
                    // The context is the only argument packed into the request.
                    ActionRequest request = StringBuilders.buildRequest(descriptor, new Object[]{context}, descriptor);
                    // Interceptors may consume the action; otherwise the action method is invoked reflectively.
                    {
                        // The component class is looked up by name. It is used both to find the
                        // action method and, for instance methods, to fetch the component
                        // instance.
                        Class find = ClassRegistry.find(request.componentName);
                        // The same result holder is handed to every interceptor and may be written
                        // after the invocation.
                        ObjectRef result = new ObjectRef();
                        ArrayList list = new ArrayList();
                        StringBuilders.addDefaultInterceptors(list);
                        ArrayList interceptors = request.interceptors;
                        // The request's own interceptors and the default list are walked through
                        // one iterator. The first interceptor that returns true ends the click,
                        // and then no method lookup or invocation happens.
                        Iterator it = LogUtil.concatIterator(interceptors, list, interceptors);
                        while (it.hasNext()) {
                            if (((ActionInterceptor) it.next()).intercept(request, result)) {
                                return;
                            }
                        }
                        Method func = ReflectUtils.findMethodByAction(find, request.actionName);
                        // When the component has no method for the action, the request is logged
                        // and dropped.
                        if (func == null) {
                            LogUtil.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message");
                            return;
                        }
                        // Bit 8 is Modifier.STATIC. A static method is invoked with a null
                        // receiver, so no component instance is fetched for it.
                        boolean isStatic = (func.getModifiers() & 8) != 0;
                        Object obj = null;
                        if (!isStatic) {
                            obj = ComponentInstances.getInstance(request.componentName, find);
                            // A missing instance for a non-static method is logged and the call is
                            // abandoned.
                            if (obj == null) {
                                ErrorLog.logNullInstance();
                                return;
                            }
                        }
                        // All three catch blocks log under the same tag and swallow the exception,
                        // so onClick returns normally.
                        try {
                            Object[] objArr = request.params;
                            Object obj2 = objArr != null ? ReflectUtils.invokeStitchMethod(func, obj, objArr) : func.invoke(obj, new Object[0]);
                            if (obj2 instanceof Void) {
                                result.element = obj2;
                            }
                        } catch (IllegalAccessException illegalAccessException) {
                            ErrorLog.logError("StitchManager", "execute", illegalAccessException);
                        } catch (InvocationTargetException invocationTargetException) {
                            ErrorLog.logError("StitchManager", "execute", invocationTargetException);
                        } catch (Exception exception) {
                            ErrorLog.logError("StitchManager", "execute", exception);
                        }
                    }
                }
                return;
            }
            case 1: {
                final CloudOffLineTipView tipView = this.tipView;
                int defaultIndex = CloudOffLineTipView.DEFAULT_INDEX;
                CloudOfflineAction.jumpToOfflineNotice(tipView.getContext());
                return;
            }
            default:
                // Every mode other than 0 and 1 behaves exactly like mode 1.
                final CloudOffLineTipView tipView = this.tipView;
                int defaultIndex = CloudOffLineTipView.DEFAULT_INDEX;
                CloudOfflineAction.jumpToOfflineNotice(tipView.getContext());
                return;
        }
    }

    /**
     * Selects the branch in onClick: 0 ignores the tip, anything else opens the offline notice.
     */
    public final int mode;
    public CloudOffLineClickListener(CloudOffLineTipView view, int mode) {
        this.mode = mode;
        this.tipView = view;
    }
}

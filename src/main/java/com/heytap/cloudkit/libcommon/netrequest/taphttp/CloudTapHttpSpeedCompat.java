/*
 * Routes speed listeners and up/down speed limits from callers to a speed dispatcher on the
 * OkHttpClient that CloudRetrofitProvider keeps for each IO type. Every operation first looks the
 * client up in limitClients by IO type, calls its getSpeedDispatcher by name, and then invokes the
 * wanted dispatcher method by name with explicit parameter types. Registration wraps the caller's
 * CloudSpeedListener in a dynamic proxy that implements SpeedListener and forwards the two speed
 * callbacks to it. Download settings always go to the CloudIOType.DOWNLOAD client and upload
 * settings to the UPLOAD client. A single shared instance comes from a holder class.
 */
package com.heytap.cloudkit.libcommon.netrequest.taphttp;

import androidx.annotation.Keep;

import app.cloud.CloudKitLog;
import app.fenvenia.CloudRetrofitProvider;
import app.compat.CloudHelper;
import exceptionlog.ExceptionLogger;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.common.iinterface.SpeedListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@Keep
public class CloudTapHttpSpeedCompat {
    private static final String TAG = "CloudTapHttpSpeedCompat";

    /**
     * 方法执行
     */
    private Object dispatchSpeedListener(CloudSpeedListener obj, Method method, Object[] args) {
        // Calls are routed by method name alone, and only the two callbacks are forwarded; any
        // other method called on the proxy does nothing and returns null. Each argument is cast to
        // double, so a callback whose arguments are not two Double values throws
        // ClassCastException.
        if ("downSpeedCallback".equals(method.getName())) {
            obj.downSpeedCallback((double) args[0], (double) args[1]);
        } else if ("upSpeedCallback".equals(method.getName())) {
            obj.upSpeedCallback((double) args[0], (double) args[1]);
        }
        return null;
    }

    /**
     * 获取限速实例
     */
    private Object getSpeedDispatcherInstance(int ioType) {
        CloudKitLog.info(TAG, "ioType:" + ioType);
        // When limitClients has no client for this ioType, the warning is logged and every caller
        // then skips its action.
        final OkHttpClient limitIOHttpClient = CloudRetrofitProvider.getInstance().limitClients.get(ioType);
        if (limitIOHttpClient == null) {
            CloudKitLog.warn(TAG, "getSpeedDispatcherInstance limitIOHttpClient null");
            return null;
        }
        // getSpeedDispatcher is looked up with an empty parameter list, so only a no-argument
        // method of that name matches.
        Object speedDispatcher = CloudHelper.invokeMethod(limitIOHttpClient, "getSpeedDispatcher", new Class[]{}, new Object[]{});
        if (speedDispatcher == null) {
            CloudKitLog.error(TAG, "getSpeedDispatcherInstance limitIOHttpClient.getSpeedDispatcher() == null");
            return null;
        } else {
            return speedDispatcher;
        }
    }

    public final boolean registerSpeedListener(int ioType, CloudSpeedListener cloudSpeedListener, int intervalMs, TimeUnit timeUnit) {
        // The result is boxed so that three cases all end as false: no dispatcher, a thrown
        // exception, or a null return from the reflective call.
        Boolean returnResult = null;
        try {
            // The lambda captures the caller's listener, so each registration builds a new handler
            // and a new proxy around it.
            InvocationHandler speedListener = (Object proxy, Method method, Object[] args) -> {
                CloudKitLog.debug(TAG, "invoke method:" + method);
                return dispatchSpeedListener(cloudSpeedListener, method, args);
            };
            Object speedListenerProxy = Proxy.newProxyInstance(CloudTapHttpSpeedCompat.class.getClassLoader(), new Class[]{SpeedListener.class}, speedListener);
            Object speedDispatcher = getSpeedDispatcherInstance(ioType);
            if (speedDispatcher != null) {
                // The parameter types must match the dispatcher's method exactly: SpeedListener,
                // primitive int and TimeUnit. intervalMs is boxed into the argument array.
                returnResult = (Boolean) CloudHelper.invokeMethod(speedDispatcher, "registerSpeedListener", new Class[]{SpeedListener.class, int.class, TimeUnit.class}, new Object[]{speedListenerProxy, intervalMs, timeUnit});
                CloudKitLog.info(TAG, "registerSpeedListener returnResult:" + returnResult);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e, new StringBuilder("exception "), TAG);
        }
        // The method returns true only when the dispatcher returned Boolean.TRUE. A null or false
        // return gives false.
        return returnResult == null || !returnResult ? false : true;
    }

    public final void setDownSpeedLimit(double speedLimit) {
        // The parameter type is primitive double, so the lookup matches a method taking double
        // rather than Double.
        Class[] paramClass = new Class[]{double.class};
        Object[] paramValue = new Object[]{speedLimit};
        Object speedDispatcherInstance = getSpeedDispatcherInstance(CloudIOType.DOWNLOAD.getType());
        if (speedDispatcherInstance == null) {
            return;
        }
        CloudHelper.invokeMethod(speedDispatcherInstance, "setDownSpeedLimit", paramClass, paramValue);
    }

    public final void setDownSpeedUpperBound(long upperBound) {
        // The upper bound is declared as primitive long for the reflective lookup.
        Class[] paramClass = new Class[]{long.class};
        Object[] paramValue = new Object[]{upperBound};
        Object speedDispatcherInstance = getSpeedDispatcherInstance(CloudIOType.DOWNLOAD.getType());
        if (speedDispatcherInstance == null) {
            return;
        }
        CloudHelper.invokeMethod(speedDispatcherInstance, "setDownSpeedUpperBound", paramClass, paramValue);
    }

    public final void setUpSpeedLimit(double speedLimit) {
        Class[] paramClass = new Class[]{double.class};
        Object[] paramValue = new Object[]{speedLimit};
        Object speedDispatcherInstance = getSpeedDispatcherInstance(CloudIOType.UPLOAD.getType());
        if (speedDispatcherInstance == null) {
            return;
        }
        CloudHelper.invokeMethod(speedDispatcherInstance, "setUpSpeedLimit", paramClass, paramValue);
    }

    public final void setUpSpeedUpperBound(long upperBound) {
        Class[] paramClass = new Class[]{long.class};
        Object[] paramValue = new Object[]{upperBound};
        Object speedDispatcherInstance = getSpeedDispatcherInstance(CloudIOType.UPLOAD.getType());
        if (speedDispatcherInstance == null) {
            return;
        }
        CloudHelper.invokeMethod(speedDispatcherInstance, "setUpSpeedUpperBound", paramClass, paramValue);
    }

    public final void unregisterSpeedListener(int ioType) {
        Object speedDispatcherInstance = getSpeedDispatcherInstance(ioType);
        if (speedDispatcherInstance == null) {
            return;
        }
        // No listener is passed, so this call cannot name one particular registration. It acts on
        // the dispatcher for this IO type as a whole.
        CloudHelper.invokeMethod(speedDispatcherInstance, "unregisterSpeedListener", new Class[]{}, new Object[]{});
    }

    /**
     * 获取单例
     */
    public static CloudTapHttpSpeedCompat getInstance() {
        // The holder class is initialized on the first call here, and JVM class initialization
        // creates the instance exactly once across threads.
        return CloudTapHttpSpeedCompatHolder.cloudTapHttpSpeedCompat;
    }

    /**
     * 单例的holder
     */
    @Keep
    public static class CloudTapHttpSpeedCompatHolder {
        private final static CloudTapHttpSpeedCompat cloudTapHttpSpeedCompat = new CloudTapHttpSpeedCompat();

        private CloudTapHttpSpeedCompatHolder() {
        }
    }
}

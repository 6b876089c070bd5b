/*
 * Holds the shared control state of one transfer: separate abort, fail and stop flags with their
 * error details, plus listeners that are told when a stop is requested. Worker threads read the
 * volatile flags to decide whether to go on, while another thread sets them through setAbort,
 * setFail or stop. reset returns every flag and detail to its initial value and drops the
 * listeners, so one context can serve a new run.
 */
package com.heytap.cloudkit.libsync.io.transfer.bean;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransferContext {
    /**
     * Not volatile; setAbort writes it before the volatile isAbort, so a thread that reads isAbort
     * as true also sees this error.
     */
    private  CloudKitError abortCloudKitError;
    private volatile int errorCode;
    private volatile String errorMsg;
    private Context applicationContext;
    private volatile boolean isAbort;

    private volatile boolean isFail;
    private volatile boolean isStop;
    private volatile int limitErrorCode;
    private volatile int stopType;
    /**
     * Copy-on-write list, so listeners may be added while stop is iterating; a listener added that
     * way misses that stop call.
     */
    private List<CloudIStopListener> cloudIStopListeners = new CopyOnWriteArrayList<>();

    public TransferContext(Context context) {
        this.applicationContext = context;
    }

    /**
     * Runs each listener synchronously on the thread that called stop, in registration order.
     */
    private void callStopListener(int stopType, int limitErrorCode) {
        for (CloudIStopListener listener : this.cloudIStopListeners) {
            listener.onStop(stopType, limitErrorCode);
        }
    }

    private void resetAbort() {
        this.isAbort = false;
        this.abortCloudKitError = null;
    }

    private void resetFail() {
        this.isFail = false;
        this.errorCode = 0;
        this.errorMsg = "";
    }

    private void resetStop() {
        this.isStop = false;
        this.stopType = 0;
        this.limitErrorCode = 0;
        // Listeners are dropped on reset, so callers must register them again for the next run.
        this.cloudIStopListeners.clear();
    }

    public void reset() {
        resetFail();
        resetStop();
        resetAbort();
    }

    public void setAbort(boolean isAbort, CloudKitError abortCloudKitError) {
        this.abortCloudKitError = abortCloudKitError;
        this.isAbort = isAbort;
    }

    public void setFail(int errorCode, String errorMsg) {
        this.isFail = true;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Records the stop before notifying, so listeners that query isStop, getStopType or
     * getLimitErrorCode already see the new values.
     */
    public void stop(int stopType, int limitErrorCode) {
        this.isStop = true;
        this.stopType = stopType;
        this.limitErrorCode = limitErrorCode;
        callStopListener(stopType, limitErrorCode);
    }

    public void addCloudIStopListener(CloudIStopListener cloudIStopListener) {
        this.cloudIStopListeners.add(cloudIStopListener);
    }

    public CloudKitError getAbortCloudKitError() {
        return this.abortCloudKitError;
    }

    public Context getContext() {
        return this.applicationContext;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public int getLimitErrorCode() {
        return this.limitErrorCode;
    }

    public int getStopType() {
        return this.stopType;
    }

    public boolean isAbort() {
        return this.isAbort;
    }

    public boolean isFail() {
        return this.isFail;
    }

    public boolean isStop() {
        return this.isStop;
    }

    /**
     * Changes the value without setting isStop or notifying listeners.
     */
    public void setLimitErrorCode(int limitErrorCode) {
        this.limitErrorCode = limitErrorCode;
    }

    /**
     * Like setLimitErrorCode, this neither marks the context stopped nor calls listeners.
     */
    public void setStopType(int stopType) {
        this.stopType = stopType;
    }
}

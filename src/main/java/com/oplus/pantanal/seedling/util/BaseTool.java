package com.oplus.pantanal.seedling.util;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import runtime.RuntimeHelper;

public class BaseTool {
    /**
     * Set at the start of startInit and cleared after the result has been handled, on both the
     * success and failure paths.
     */
    private boolean isInitializing;

    public final boolean startInit(Context context, String providerAuthority) {
        Object result;
        RuntimeHelper.checkNotNullParameter(context, "context");
        RuntimeHelper.checkNotNullParameter(providerAuthority, "providerAuthority");
        Logger companion = Logger.INSTANCE;
        // A call made while busy returns false, the same value as a failed update, so the caller
        // cannot tell the two apart.
        if (this.isInitializing) {
            companion.e("SEEDLING_SUPPORT_SDK(2000013)", "SeedlingSupportSDK is initializing,please wait!");
            return false;
        }
        boolean started = false;
        this.isInitializing = true;
        ContentProviderClient contentProviderClient = null;
        try {
            companion.i("SEEDLING_SUPPORT_SDK(2000013)", RuntimeHelper.stringPlus("startInit start authority=", providerAuthority));
            Uri uriParse = Uri.parse("content://" + providerAuthority);
            // A null client means no provider answered for this authority; the update is then
            // skipped, yet started still becomes true.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(providerAuthority);
            if (contentProviderClient != null) {
                // The update carries no values or selection; what the provider does with it is up
                // to the provider.
                contentProviderClient.update(uriParse, null, null, null);
            }
            // a failure while closing the client still counts as started
            started = true;
            Object value = null;
            if (contentProviderClient != null) {
                contentProviderClient.close();
                value = Unit.INSTANCE;
            }
            // Value is Unit when a client was closed and null when there was none; both count as
            // success.
            result = Result.constructor_impl(value);
        } catch (Throwable th) {
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        // Non-null only when acquire, update or close threw inside the try.
        Throwable thExceptionOrNull = Result.exceptionOrNull_impl(result);
        if (thExceptionOrNull != null) {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
            companion.i("SEEDLING_SUPPORT_SDK(2000013)", RuntimeHelper.stringPlus("startInit: error = ", thExceptionOrNull.getMessage()));
        }
        this.isInitializing = false;
        return started;
    }
}

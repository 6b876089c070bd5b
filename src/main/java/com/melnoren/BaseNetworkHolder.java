/*
 * Subclasses supply a base URL, and getNetworkModule builds one TransferRequest from it with a
 * non-lenient converter, caching it in a static field.
 */
package com.melnoren;

import app.transfer.TransferRequest;

public abstract class BaseNetworkHolder {

    public static BaseNetworkHolder INSTANCE;
    public abstract String getUrlByEnvironment();

    public static TransferRequest mNetworkModule;

    public static TransferRequest.Builder getNetworkBuilder(String baseUrl, boolean converterLenient) {
        TransferRequest.Builder builder = new TransferRequest.Builder(baseUrl);
        builder.converterLenient = converterLenient;
        return builder;
    }

    public TransferRequest getNetworkModule() {
        // Because mNetworkModule is static, the first caller's URL wins, and later subclasses with
        // other URLs get that same module.
        if (mNetworkModule == null) {
            mNetworkModule = new TransferRequest(getNetworkBuilder(getUrlByEnvironment(), false));
        }
        return mNetworkModule;
    }
}

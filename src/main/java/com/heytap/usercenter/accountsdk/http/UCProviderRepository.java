/*
 * Builds and returns an implementation of a given service interface. It uses an HTTP call factory
 * that is stored on the shared network module from UCNetworkManager. The first call assembles that
 * factory from four parts: a Gson converter, a LiveData call adapter, the module's base URL, and
 * an OkHttp client. If the module has no client yet, that call also builds one with timeouts and
 * interceptors. Both the factory and the client are cached on the module, so later calls reuse
 * them. The base URL and interceptors are read only while the factory is first built.
 */
package com.heytap.usercenter.accountsdk.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.platform.usercenter.basic.annotation.Keep;

import hn.HttpInterceptor;

import livedata.LiveDataCallAdapterFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.transfer.TransferRequest;

import nf.RequestInterceptor;
import nf.ServiceInterceptor;

import okhttp3.OkHttpClient;

import app.device.CloudHelper;

import xn.HttpCallFactory;

import yn.GsonConverterFactory;

import kotlin.jvm.internal.Intrinsics;

@Keep
public class UCProviderRepository {

    public static <T> T provideAccountService(Class<T> clz) {
        // The module is process-wide state, and its serviceFactory and client fields serve as the
        // cache.
        TransferRequest networkModule = UCNetworkManager.getInstance().getNetworkModule();
        // The service factory and its HTTP client are built once, on first use.
        if (networkModule.serviceFactory == null) {
            Gson gson = new GsonBuilder().create();
            HttpCallFactory.Builder factoryBuilder = new HttpCallFactory.Builder();
            Objects.requireNonNull(gson, "gson == null");
            factoryBuilder.addConverterFactory(new GsonConverterFactory(gson));
            LiveDataCallAdapterFactory callAdapterFactory = new LiveDataCallAdapterFactory();
            factoryBuilder.callAdapterFactories.add(callAdapterFactory);
            factoryBuilder.baseUrl(networkModule.baseUrl);
            // A client already set on the module is used as is, and no interceptors are added to
            // it.
            if (networkModule.client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.SECONDS;
                // Connect timeout 5 seconds; read and write timeouts 30 seconds each.
                builder.connectTimeout(5L, unit).readTimeout(30L, unit).writeTimeout(30L, unit);
                // Both addFirst calls change the module's own list. RequestInterceptor ends up
                // first, then ServiceInterceptor, then any interceptors registered earlier. OkHttp
                // runs them in that order.
                networkModule.interceptors.addFirst(new ServiceInterceptor());
                LinkedList<HttpInterceptor> interceptors = networkModule.interceptors;
                Intrinsics callback = new Intrinsics(19);
                interceptors.addFirst(new RequestInterceptor(CloudHelper.INSTANCE, callback));
                List<HttpInterceptor> interceptorList = networkModule.interceptors;
                if (interceptorList != null && !interceptorList.isEmpty()) {
                    Iterator<HttpInterceptor> iterator = networkModule.interceptors.iterator();
                    while (iterator.hasNext()) {
                        builder.addInterceptor(iterator.next());
                    }
                }
                networkModule.client = builder.build();
            }
            factoryBuilder.client(networkModule.client);
            networkModule.serviceFactory = factoryBuilder.build();
        }
        // On the first call this uses the factory just built; on later calls it uses the cached
        // one.
        return networkModule.serviceFactory.create(clz);
    }
}

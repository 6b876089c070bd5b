/*
 * Holds a process-wide singleton with two Retrofit instances built on first use: one on the app
 * base URL and one on a cloudkit-support host. Each is backed by a client from
 * CloudHttpClientFactory. createRetrofit builds a separate Retrofit on each call, with its own
 * interceptor chain, a speed-limited client, and IO plus Gson converters. When asked for IO, it
 * also records the client by sub-scene and notifies the registered listener. buildRetrofit is the
 * shared assembly step for all of them.
 */
package app.fenvenia;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.TapHttpControl;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudIOConverterFactory;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import util.LogUtil;
import config.CloudSdkSettings;

import okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import app.interceptor.ClientQpsInterceptor;
import app.interceptor.CloudHeaderInterceptor;
import app.interceptor.Code402Interceptor;
import app.interceptor.Code403Interceptor;
import app.interceptor.Code428Interceptor;
import app.interceptor.CtaInterceptor;
import app.interceptor.DefaultHeaderInterceptor;
import app.interceptor.DeniedTimeInterceptor;
import app.interceptor.IoHeaderInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import app.interceptor.RateLimitInterceptor;
import app.interceptor.RefreshIoRouteInterceptor;
import app.interceptor.RetryInterceptor;
import app.interceptor.SchrInterceptor;
import app.interceptor.ServerErrorRetryInterceptor;
import app.interceptor.ShutDownInterceptor;
import app.interceptor.TokenCheckInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CloudRetrofitProvider {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built provider.
     */
    public static volatile CloudRetrofitProvider instance = null;
    /**
     * Retrofit on the app base URL, with a client built with enableIO true and queryBusi false.
     */
    public Retrofit retrofit = null;
    public HashMap<String, Retrofit> retrofitMap = new HashMap<>();
    /**
     * Notified each time createRetrofit stores an IO client; it may be null, in which case no
     * notification is made.
     */
    public volatile SuccessCallback listener;
    /**
     * Retrofit on the cloudkit-support host, whose client uses the log QPS interceptor instead of
     * the client one.
     */
    public Retrofit supportRetrofit = null;
    /**
     * IO clients keyed by subScene; a later createRetrofit for the same subScene replaces the
     * earlier client.
     */
    public ConcurrentHashMap<Integer, OkHttpClient> limitClients = new ConcurrentHashMap<>();
    /**
     * CloudSdkSettings.appContext and CloudSdkSettings.cloudConfig must be set first, since getHost is called on
     * cloudConfig. Two clients are built here, so the first getInstance is the costly one.
     */
    public CloudRetrofitProvider() {
        Context context = CloudSdkSettings.appContext;
        ClientParams params = new ClientParams();
        params.baseUrl = CloudHelper.getBaseUrl(context);
        params.client = CloudHttpClientFactory.create(context, true, false);
        List<Converter.Factory> converterFactories = new ArrayList<>();
        converterFactories.add(CloudGsonConverterFactory.create());
        this.retrofit = buildRetrofit(params, converterFactories, new ArrayList<>());

        Context supportContext = CloudSdkSettings.appContext;
        ClientParams supportParams = new ClientParams();
        // The configured host forms the tail of the support base URL in both branches below.
        String channel = CloudSdkSettings.cloudConfig.getHost();
        String region = CloudDeviceInfoUtil.getDeviceRegionMark(supportContext);
        String http = "http";
        String https = "https";
        CloudConfig config = CloudSdkSettings.cloudConfig;
        // Plain http is chosen only when the config enables it; otherwise the support URL uses
        // https.
        String protocol = config != null && config.isEnableHttp() ? http : https;

        // The support host carries the device region when the region is supported
        if (!TextUtils.isEmpty(region) && CloudDeviceInfoUtil.isRegionSupport(CloudSdkSettings.cloudConfig)) {
            // Builds the support base URL from the protocol, the cloudkit-support prefix, the
            // region and the host, with a hyphen before the region; the other branch drops the
            // region and puts a dot straight after the prefix.
            supportParams.baseUrl = LogUtil.appendToString(LogUtil.builderOf(protocol, ":", "//", "cloudkit-support", "-"), region, ".", channel);
        } else {
            supportParams.baseUrl = LogUtil.builderOf(protocol, ":", "//", "cloudkit-support", ".").append(channel).toString();
        }
        supportParams.client = CloudHttpClientFactory.create(supportContext, true, true);
        List<Converter.Factory> supportConverterFactories = new ArrayList<>();
        supportConverterFactories.add(CloudGsonConverterFactory.create());
        this.supportRetrofit = buildRetrofit(supportParams, supportConverterFactories, new ArrayList<>());
    }
    /**
     * The first check skips locking once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each building a provider.
     */
    public static CloudRetrofitProvider getInstance() {
        if (instance == null) {
            synchronized (CloudRetrofitProvider.class) {
                if (instance == null) {
                    instance = new CloudRetrofitProvider();
                }
            }
        }
        return instance;
    }
    /**
     * Unlike the singleton's clients, this chain has an IO header interceptor and a route-refresh
     * interceptor, and puts retry and serverError ahead of the header and token interceptors. It
     * has no encrypt, decrypt or gzip steps.
     */
    public final Retrofit createRetrofit(Context context, int subScene, boolean io) {
        ClientParams params = new ClientParams();
        params.baseUrl = CloudHelper.getBaseUrl(context);
        List<Interceptor> interceptors = new ArrayList<>();
        CtaInterceptor cta = new CtaInterceptor();
        DefaultHeaderInterceptor defaultHeader = new DefaultHeaderInterceptor();
        RetryInterceptor retry = new RetryInterceptor();
        ServerErrorRetryInterceptor serverError = new ServerErrorRetryInterceptor();
        CloudHeaderInterceptor cloudHeader = new CloudHeaderInterceptor(context);
        IoHeaderInterceptor ioHeader = new IoHeaderInterceptor();
        TokenCheckInterceptor authentication = new TokenCheckInterceptor();
        SchrInterceptor schr = new SchrInterceptor();
        Code402Interceptor code402 = new Code402Interceptor();
        Code403Interceptor code403 = new Code403Interceptor();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new NetLogger());
        ClientQpsInterceptor clientQps = new ClientQpsInterceptor();
        DeniedTimeInterceptor deniedTimeInterceptor = new DeniedTimeInterceptor();

        Code428Interceptor code428 = new Code428Interceptor();
        ShutDownInterceptor shutDown = new ShutDownInterceptor();
        RateLimitInterceptor rateLimit = new RateLimitInterceptor();
        RefreshIoRouteInterceptor refreshIoRoute = new RefreshIoRouteInterceptor();
        // Outside RELEASE only headers are logged here, not bodies, unlike the chain in
        // CloudHttpClientFactory.
        if (CloudSdkSettings.cloudConfig.getEnv() != CloudEnv.RELEASE) {
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        interceptors.add(cta);
        interceptors.add(defaultHeader);
        interceptors.add(retry);
        interceptors.add(serverError);
        interceptors.add(ioHeader);
        interceptors.add(cloudHeader);
        interceptors.add(authentication);
        interceptors.add(schr);
        interceptors.add(code402);
        interceptors.add(code403);
        interceptors.add(deniedTimeInterceptor);
        interceptors.add(clientQps);
        interceptors.add(code428);
        interceptors.add(shutDown);
        interceptors.add(rateLimit);
        interceptors.add(refreshIoRoute);
        interceptors.add(logging);
        CloudOkHttpCreator.ClientConfig config = new CloudOkHttpCreator.ClientConfig();
        config.config = TapHttpControl.with(context).build();
        // Both flags are true: the speed limit is attempted and the server-sized connection pool
        // may apply.
        OkHttpClient client = CloudOkHttpCreator.createClient(config, interceptors, true, true);
        // The client is stored before the listener runs, so a listener that reads limitClients
        // finds the new entry.
        if (io) {
            limitClients.put(subScene, client);
            if (listener != null) {
                listener.setSuccess();
            }
            CloudKitLog.info("CloudRetrofitProvider", "setLimitIOHttpClient");
        }
        params.client = client;
        List<Converter.Factory> converterFactories = new ArrayList<>();
        // Retrofit asks converter factories in the order added, so the IO converter gets first
        // choice of each type and Gson handles the rest.
        converterFactories.add(CloudIOConverterFactory.create());
        converterFactories.add(CloudGsonConverterFactory.create());
        return buildRetrofit(params, converterFactories, new ArrayList<>());
    }
    /**
     * Retrofit rejects a null or malformed base URL when it is set, so ClientParams must carry a
     * valid one. Converter and call adapter factories keep their list order. All shown callers
     * pass an empty call adapter list.
     */
    public final Retrofit buildRetrofit(
            ClientParams params,
            List<Converter.Factory> converterFactories,
            List<CallAdapter.Factory> callAdapterFactories) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(params.baseUrl);
        builder.client(params.client);
        for (Converter.Factory converterFactory : converterFactories) {
            builder.addConverterFactory(converterFactory);
        }
        for (CallAdapter.Factory callAdapterFactory : callAdapterFactories) {
            Objects.requireNonNull(callAdapterFactory, "factory == null");
            builder.addCallAdapterFactory(callAdapterFactory);
        }
        return builder.build();
    }

    /**
     * Callback that createRetrofit invokes after it stores an IO client.
     */
    public interface SuccessCallback {
        void setSuccess();
    }
    /**
     * Base URL and client passed together into buildRetrofit.
     */
    public static final class ClientParams {
        public String baseUrl;
        public OkHttpClient client;
    }
}

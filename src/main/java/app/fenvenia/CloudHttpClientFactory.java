/*
 * Assembles an OkHttpClient by building a fresh set of interceptors, ordering them into one chain
 * and passing them to CloudOkHttpCreator with a TapHttpControl config. Two flags change the chain:
 * queryBusi chooses between the log and client QPS interceptors, and enableIO adds the schr and
 * 428 interceptors. The level of logging detail depends on the configured environment.
 */
package app.fenvenia;

import android.content.Context;

import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.TapHttpControl;

import config.CloudSdkSettings;

import okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import app.interceptor.ClientQpsInterceptor;
import app.interceptor.CloudHeaderInterceptor;
import app.interceptor.Code222Interceptor;
import app.interceptor.Code301Interceptor;
import app.interceptor.Code402Interceptor;
import app.interceptor.Code403Interceptor;
import app.interceptor.Code428Interceptor;
import app.interceptor.CtaInterceptor;
import app.interceptor.DecryptInterceptor;
import app.interceptor.DefaultHeaderInterceptor;
import app.interceptor.DeniedTimeInterceptor;
import app.interceptor.EncryptInterceptor;
import app.interceptor.GzipRequestInterceptor;
import app.interceptor.LogQpsInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import app.interceptor.RateLimitInterceptor;
import app.interceptor.ReplaceHostInterceptor;
import app.interceptor.RetryInterceptor;
import app.interceptor.SchrInterceptor;
import app.interceptor.ServerErrorRetryInterceptor;
import app.interceptor.ShutDownInterceptor;
import app.interceptor.TokenCheckInterceptor;

public final class CloudHttpClientFactory {
    /**
     * Each call creates new interceptor objects, so clients from separate calls do not share
     * interceptor instances.
     */
    public static OkHttpClient create(Context context, boolean enableIO, boolean queryBusi) {
        List<Interceptor> interceptors = new ArrayList<>();
        CtaInterceptor cta = new CtaInterceptor();
        DefaultHeaderInterceptor defaultHeader = new DefaultHeaderInterceptor();
        ReplaceHostInterceptor replaceHost = new ReplaceHostInterceptor();
        CloudHeaderInterceptor cloudHeader = new CloudHeaderInterceptor(context);
        RetryInterceptor retry = new RetryInterceptor();
        TokenCheckInterceptor authentication = new TokenCheckInterceptor();
        SchrInterceptor schr = new SchrInterceptor();
        ServerErrorRetryInterceptor serverError = new ServerErrorRetryInterceptor();
        Code403Interceptor code403 = new Code403Interceptor();
        Code402Interceptor code402 = new Code402Interceptor();
        Code428Interceptor code428 = new Code428Interceptor();
        ShutDownInterceptor shutDown = new ShutDownInterceptor();
        Code222Interceptor code222 = new Code222Interceptor();
        Code301Interceptor code301 = new Code301Interceptor();
        RateLimitInterceptor rateLimit = new RateLimitInterceptor();
        ClientQpsInterceptor clientQps = new ClientQpsInterceptor();
        LogQpsInterceptor logQps = new LogQpsInterceptor();
        DeniedTimeInterceptor deniedTimeInterceptor = new DeniedTimeInterceptor();
        EncryptInterceptor encrypt = new EncryptInterceptor();
        DecryptInterceptor decrypt = new DecryptInterceptor();
        GzipRequestInterceptor gzipRequest = new GzipRequestInterceptor();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new NetLogger());
        // CloudSdkSettings.cloudConfig must be set before this call. Bodies are logged only outside
        // RELEASE.
        if (CloudSdkSettings.cloudConfig.getEnv() != CloudEnv.RELEASE) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        // OkHttp runs interceptors in the order added: cta sees each request first and gzipRequest
        // last, and responses pass back through them in reverse order.
        interceptors.add(cta);
        interceptors.add(defaultHeader);
        interceptors.add(replaceHost);
        interceptors.add(cloudHeader);
        interceptors.add(authentication);
        interceptors.add(deniedTimeInterceptor);
        // Exactly one QPS interceptor goes into the chain: logQps when queryBusi is true,
        // clientQps otherwise.
        if (queryBusi) {
            interceptors.add(logQps);
        } else {
            interceptors.add(clientQps);
        }
        // With enableIO false, schr and code428 are left out, so shutDown follows the QPS
        // interceptor directly.
        if (enableIO) {
            interceptors.add(schr);
            interceptors.add(code428);
        }
        interceptors.add(shutDown);
        interceptors.add(retry);
        interceptors.add(serverError);
        interceptors.add(code222);
        interceptors.add(code402);
        interceptors.add(code403);
        interceptors.add(code301);
        interceptors.add(rateLimit);
        // Logging sits before encrypt, decrypt and gzipRequest, so it records each request before
        // those three act on it and each response after they return.
        interceptors.add(logging);
        interceptors.add(encrypt);
        interceptors.add(decrypt);
        interceptors.add(gzipRequest);
        // The TapHttpControl config is applied by CloudOkHttpCreator through reflection; the two
        // false flags mean no speed limit and OkHttp's default connection pool.
        CloudOkHttpCreator.ClientConfig config = new CloudOkHttpCreator.ClientConfig();
        config.config = TapHttpControl.with(context).build();
        return CloudOkHttpCreator.createClient(config, interceptors, false, false);
    }
}

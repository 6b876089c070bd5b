/*
 * Runnable that sets up HTTP DNS from a DnsInitConfig and reports through InitCallback. With a
 * config, it builds a logger and a ServiceLocator and registers helper services in both the shared
 * Companion registry and that locator. It then creates the shared HttpDnsDao and builds, refreshes
 * and registers an HttpDnsManager. A null config skips all setup and reports failure. Exceptions
 * during setup are not caught, so in that case the callback is never called.
 */
package net.zalrorix;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;

import app.bribenor.BribeNorConfig;
import errors.IllegalBranchException;
import device.gslb.DnsEnvironment;
import app.httpdns2.HttpDnsDao;
import app.httpdns2.HttpDnsManager;
import app.net.DnsHeaderProvider;
import app.net.HttpClientAdapter;
import app.net.LogAdapter;
import app.net.UriParser;
import app.net2.EventReporter;
import app.net2.RecorderSession;
import app.net2.SessionInfo;
import app.net2.SupportChecker;
import app.net2.UserAgentUtils;
import app.velnonia.DeviceInfoProviderImpl;
import app.velnonia.GlsbKeyProvider;
import app.velnonia.VelnoNia;
import sdk.SdkInitializer;
import app.service.ServiceLocator;
import app.log.BuildEnvironment;
import app.log.LogLevel2;
import app.log.LogOutput;
import app.log.NetworkCall;

public final class InitTask implements Runnable {
    public final Context context;
    public final DnsInitConfig config;
    public final InitCallback callback;

    public InitTask(Context context, DnsInitConfig config, InitCallback callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        ServiceLocator dependencyCenter = null;
        if (config != null){
            LogLevel2 logLevel = config.logLevel;
            LogLevel reposeLevel;
            // A null logLevel makes this switch throw, and a constant outside the six listed
            // raises IllegalBranchException.
            switch (logLevel) {
                case LEVEL_VERBOSE:
                    reposeLevel = LogLevel.LEVEL_VERBOSE;
                    break;
                case LEVEL_DEBUG:
                    reposeLevel = LogLevel.LEVEL_DEBUG;
                    break;
                case LEVEL_INFO:
                    reposeLevel = LogLevel.LEVEL_INFO;
                    break;
                case LEVEL_WARNING:
                    reposeLevel = LogLevel.LEVEL_WARNING;
                    break;
                case LEVEL_ERROR:
                    reposeLevel = LogLevel.LEVEL_ERROR;
                    break;
                case LEVEL_NONE:
                    reposeLevel = LogLevel.LEVEL_NONE;
                    break;
                default:
                    throw new IllegalBranchException();
            }
            // This logger is handed to every component built below, so they share one level and
            // output.
            app.logger.SdkLogger reportConfig = new app.logger.SdkLogger(logLevel, "");
            LogOutput logger = config.reportConfig;
            // Log output goes to the caller's LogOutput only when one was supplied.
            if (logger != null){
                reportConfig.log = new LogAdapter(logger);
            }
            app.logger.SdkLogger sdkLogger = reportConfig;
            ServiceLocator serviceLocator = new ServiceLocator(context, sdkLogger);
            dependencyCenter = serviceLocator;
            ServiceLocator.Companion registry = ServiceLocator.Companion;
            // These registrations go to the shared Companion registry, while the later ones go to
            // serviceLocator. Both registries are read further down.
            registry.register(SupportChecker.class, new UriParser());
            NetworkCall accountInfo = config.accountInfo;
            // Without a caller-supplied NetworkCall, no NetworkCall service is registered in the
            // Companion registry.
            if (accountInfo != null){
                registry.register(app.net2.NetworkCall.class, new HttpClientAdapter(accountInfo));
            }
            // Must stay before registry.get(SessionInfo.class) further down, which reads this
            // provider to fill the DNS config name.
            registry.register(SessionInfo.class, new DeviceInfoProviderImpl(context,sdkLogger));
            String userId = config.userId;
            Boolean allUseGlsbKey = config.allUseGlsbKey;
            GlsbKeyProvider tokenAuthAdapter = new GlsbKeyProvider(context, sdkLogger, userId, allUseGlsbKey);
            serviceLocator.registerService(RecorderSession.class,tokenAuthAdapter);
            // The prefs key from this object names the SharedPreferences file, and its process
            // flag is the key given to the DAO.
            VelnoNia glsbKey = new VelnoNia(context,sdkLogger,"");
            SharedPreferences sharedPreferences = context.getSharedPreferences(glsbKey.prefsKey.getValue(), Context.MODE_PRIVATE);
            String gslbKey = glsbKey.getProcessFlag();
            // Create the shared DAO once (double-checked locking)
            if (HttpDnsDao.instance == null) {
                synchronized (HttpDnsDao.class) {
                    if (HttpDnsDao.instance == null) {
                        HttpDnsDao.instance = new HttpDnsDao(context, sdkLogger, gslbKey);
                    }
                }
            }
            HttpDnsDao httpDnsDao = HttpDnsDao.instance;
            DnsEnvironment dnsEnvironment;
            BuildEnvironment apiEnv = config.apiEnv;
            ApiEnv reportEnv;
            // A null apiEnv throws here; RELEASE, TEST and DEV map by name.
            switch (apiEnv) {
                case RELEASE:
                    reportEnv = ApiEnv.RELEASE;
                    break;
                case TEST:
                    reportEnv = ApiEnv.TEST;
                    break;
                case DEV:
                    reportEnv = ApiEnv.DEV;
                    break;
                default:
                    throw new IllegalBranchException();
            }
            String region = config.region;
            // region must be non-null. It is upper-cased for the environment, for example cn
            // becomes CN, but passed as given to HttpDnsConfig below.
            String upperCase = region.toUpperCase();
            dnsEnvironment = new DnsEnvironment(reportEnv,upperCase);
            SessionInfo sessionInfo = registry.get(SessionInfo.class);
            String name;
            if (sessionInfo!=null){
                name = sessionInfo.getName();
            } else {
                name = null;
            }
            String dnsRegion = config.region;
            // A missing session name falls back to an empty string.
            HttpDnsConfig dnsConfig = new HttpDnsConfig(true, dnsRegion, name == null ? "" : name, true, false);
            BribeNorConfig bribeNorConfig = new BribeNorConfig(false, "", null, null, 28);
            SharedPreferences dnsPreferences = sharedPreferences;
            HttpDnsManager httpDnsManager = new HttpDnsManager(serviceLocator, dnsEnvironment, dnsConfig, bribeNorConfig, httpDnsDao, dnsPreferences, null, null);
            SdkInitializer.init(context, sdkLogger);
            httpDnsManager.refreshWhiteList();
            serviceLocator.registerService(EventReporter.class, httpDnsManager);
            UserAgentUtils.registerUserAgent(serviceLocator, "dns/4.9.3.6");
            DnsHeaderProvider headerProvider = new DnsHeaderProvider();
            serviceLocator.getEventListeners().add(headerProvider);
        }
        // dependencyCenter is assigned only inside the config branch, so it is null exactly when
        // config was null.
        if (dependencyCenter != null) {
            // The resolver wraps the same locator that holds the manager and services registered
            // above.
            callback.onResult(true,new DnsResolver(dependencyCenter),"");
        }else {
            callback.onResult(false,null,"init failed");
        }
    }
}

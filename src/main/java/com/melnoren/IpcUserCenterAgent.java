/*
 * Reads the signed-in account from the user center over IPC, picks an agent class by the installed
 * user center version, and caches the returned entity for up to three minutes. versionCode is
 * static and fetched lazily from AccountHelper. isLogin and fetchEntity both read it, and
 * clearCache resets it along with the cache. For versions below 300, isLogin asks the legacy agent
 * directly. Otherwise it needs a cached or fresh entity with a non-empty account name and auth
 * token.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

import app.device.CloudHelper;
import app.account.ipc.IpcAccountProvider;

public class IpcUserCenterAgent implements IpcAccountProvider {

    public static IpcUserCenterAgent instance;
    /**
     * uc sdk的version code，为0时表示尚未获取
     */
    public static int versionCode;

    /**
     * Time in milliseconds of the last non-null fetch; -1 means nothing is cached.
     */
    public volatile long cacheTime = -1L;

    /**
     * Entity from the last non-null fetch, volatile so that reads on other threads see the latest
     * write.
     */
    public volatile IpcAccountEntity cachedEntity;

    public static synchronized IpcAccountProvider getInstance() {
        if (instance == null) {
            instance = new IpcUserCenterAgent();
        }
        return instance;
    }

    public void clearCache() {
        versionCode = 0;
        cacheTime = -1L;
        cachedEntity = null;
        Log.i("userCenterIpc", "clean cache success");
    }

    public boolean isLogin(String tag) {
        if (versionCode == 0) {
            versionCode = AccountHelper.getUserCenterVersionCode(CloudHelper.appContext);
        }
        // A version of 0 after lookup also lands here and uses the legacy agent.
        if (versionCode < 300) {
            return new AccountAgentBefore300().isLogin(tag);
        } else {
            IpcAccountEntity entity = fetchEntity(tag);
            return entity != null &&
                    !TextUtils.isEmpty(entity.accountName) &&
                    !TextUtils.isEmpty(entity.authToken);
        }
    }

    @Override
    public IpcAccountEntity ipcEntity(String tag) {
        return fetchEntity(tag);
    }

    public final IpcAccountEntity fetchEntity(String tag) {
        // The cache is used only when versionCode is at least 300. clearCache resets it to 0, and
        // only the version branch below reloads it. An entity fetched through the adapter path is
        // therefore not served from cache until isLogin sets the version again.
        boolean isBefore300 = versionCode < 300;
        // 180000 ms is three minutes. For example, an entity cached at t=0 is reused up to
        // t=180000 and fetched remotely again after that.
        if (!isBefore300 && cachedEntity != null && cacheTime != -1L && (System.currentTimeMillis() - cacheTime <= 180000L)) {
            Log.i("userCenterIpc", "ipc data cache");
            return cachedEntity;
        }
        Log.i("userCenterIpc", "get ipc remote data");
        // Clearing first drops the stale entity and version, so the version is looked up again
        // below.
        clearCache();

        IpcAccountProvider agent;
        // New or OPS account packages use a single adapter whatever the version.
        if (AccountHelper.isNewAccountPackage(CloudHelper.appContext)
                || AccountHelper.isOPSAccountPackage(CloudHelper.appContext)) {
            agent = new AccountAgentAdapter();
        } else {
            if (versionCode == 0) {
                versionCode = AccountHelper.getUserCenterVersionCode(CloudHelper.appContext);
            }
            int tmp = versionCode;
            Log.i("userCenterIpc", "uc version is " + tmp);
            // Thresholds are checked from highest to lowest, so each version gets the newest agent
            // it reaches. For example, 75000 fails 81400 and 80100 but passes 70300.
            if (tmp >= 81400) {
                agent = new AccountAgentV81400Adapter();
            } else if (tmp >= 80100) {
                agent = new AccountAgentV80100();
            } else if (tmp >= 70300) {
                agent = new AccountAgentV70300Adapter();
            } else if (tmp >= 574) {
                agent = new AccountAgentV574();
            } else if (tmp >= 420) {
                agent = new AccountAgentV420();
            } else if (tmp >= 331) {
                agent = new AccountAgentV331();
            } else if (tmp >= 320) {
                agent = new AccountAgentV320();
            } else if (tmp >= 300) {
                agent = new AccountAgentV300();
            } else {
                agent = new AccountAgentBefore300();
            }
        }
        IpcAccountEntity entity = agent.ipcEntity(tag);
        // A null result is not cached, so the next call goes remote again.
        if (entity != null) {
            cacheTime = System.currentTimeMillis();
            cachedEntity = entity;
        }
        return entity;
    }
}

/*
 * Static entry point for the questionnaire SDK. initSdk sets up the local database and stores the
 * credentials and application context in CdpApi. It must run before onlyGetSpaceData, which reads
 * that stored context. The setters pass colour, animation and context settings to CdpApi, and
 * environment and mode to EnvironmentApi. onlyGetSpaceData checks whether a questionnaire may be
 * shown and whether the network is up, and only then runs the remote update coroutine on the
 * calling thread.
 */
package com.oplus.questionnaire;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import android.content.Context;

import com.coloros.feedback.env.EnvironmentApi;
import com.oplus.questionnaire.data.AppDatabase;
import com.oplus.questionnaire.data.bean.BannerColorInfo;
import com.oplus.questionnaire.data.bean.CardColorInfo;
import com.oplus.questionnaire.data.bean.CdpViewAnimatorInfo;


import util.AppLogger;
import util.NetworkChecker;


import runtime.RuntimeHelper;


import questionnaire4.CdpViewModel;
import questionnaire4.UpdateRemoteCoroutine;

public final class CDPSDK {
    public static final CDPSDK INSTANCE = new CDPSDK();

    public static final void initSdk(Context context, String appId, String appSecret, String appCode) {
        RuntimeHelper.checkNotNullParameter(context, "context");
        RuntimeHelper.checkNotNullParameter(appId, "appId");
        RuntimeHelper.checkNotNullParameter(appSecret, "appSecret");
        RuntimeHelper.checkNotNullParameter(appCode, "appCode");
        AppDatabase.companion.initDB(context);
        CdpApi.INSTANCE.init(context, appId, appSecret, appCode);
    }

    /**
     * Fetches the anti-fatigue rules and the cards from the survey server into the cache; blocks
     * the calling (background) thread until both answers are in.
     */
    public static final void onlyGetSpaceData() {
        CdpViewModel cdpViewModel = CdpViewModel.INSTANCE;
        AppLogger.INSTANCE.log("CdpViewModel", "onlyGetSpaceDataToCache");
        // When a questionnaire may not be shown, the method returns without fetching anything.
        if (cdpViewModel.canShowQuestionnaire()) {
            // getCdpApplicationContext throws if initSdk has not run; with no network the method
            // returns silently.
            if (!NetworkChecker.instance.isNetworkAvailable(CdpApi.INSTANCE.getCdpApplicationContext())) {
                return;
            }
            try {
                // runBlocking holds this thread until UpdateRemoteCoroutine finishes.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> UpdateRemoteCoroutine.INSTANCE.invoke(scope, (kotlin.coroutines.Continuation) continuation));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers up the stack still see it; the fetch is
                // abandoned.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Unlike the animator info, a null colour info is passed through and stored.
     */
    public static final void setBannerColorInfo(BannerColorInfo colorInfo) {
        CdpApi.INSTANCE.setBannerColorInfo(colorInfo);
    }

    public static final void setCardColorInfo(CardColorInfo colorInfo) {
        CdpApi.INSTANCE.setCardColorInfo(colorInfo);
    }

    public static final void setCdpViewAnimatorInfo(CdpViewAnimatorInfo animatorInfo) {
        RuntimeHelper.checkNotNullParameter(animatorInfo, "animatorInfo");
        CdpApi.INSTANCE.setCdpViewAnimatorInfo(animatorInfo);
    }

    /**
     * Stored as given, with no null check and no switch to the application context.
     */
    public static final void setCredentialProtectedStorageContext(Context context) {
        CdpApi.INSTANCE.setSpecialContext(context);
    }

    public static final void setEnv(int env) {
        EnvironmentApi.setCDPEnv(env);
    }

    public static final void setListCardAnimation(boolean enabled) {
        CdpApi.INSTANCE.setListCardAnimation(enabled);
    }

    public static final void setMode(String mode) {
        RuntimeHelper.checkNotNullParameter(mode, "mode");
        EnvironmentApi.setCDPMode(mode);
    }

    private CDPSDK() {
    }
}

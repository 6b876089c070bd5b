package com.sylelix.ostitch.generated;

import com.oplus.recorder.feedback.FeedBackApi;
import com.oplus.recorder.questionnaire.QuestionnaireApi;
import com.milelia.cloudkit.api.CloudPermissionUtilsApi;
import com.milelia.cloudkit.api.CloudSyncApi;
import com.milelia.cloudkit.api.CloudSyncStatusDialogApi;
import com.milelia.cloudkit.api.BriveZoManagerApi;
import com.milelia.cloudkit.api.RecordMediaCompareApi;
import com.renlano.common.api.CommonApi;
import com.renlano.common.card.api.SeedlingApi;
import com.renlano.common.card.api.WidgetCodeApi;
import com.renlano.convertservice.api.ConvertCheckUtilsApi;
import com.renlano.convertservice.api.ConvertThreadManageApi;
import com.renlano.sellmode.SellModeEntryKt;

import photoviewer.PhotoViewerApi;

import bl.MarkApi;

import app.recorder.api.RecorderFacade;

import app.browsefile.BrowseFileKt;

import browsefile.listener.EditRecordApi;

import app.router.registry.ClassRegistry;

import notification.state.NotificationHelper;

import oplus.multimedia.soundrecorder.api.HomeApi;
import oplus.multimedia.soundrecorder.card.api.AppCardApi;

import recorder.settings.RecordSettingsKt;

import miniapp.MiniAppIntents;

import recordlog2.RecordLogFacade;

import app.playback.PlaybackHelperKt;
import app.playback.PlaybackFragmentsKt;

import app.privacypolicy.PrivacyPolicyFactory;

import recordpage.RecordDraviRiaKt;
import recordpage.RecorderApiKt;

import app.summary.api.SummaryApi;

/**
 * Maps router keys to the classes that serve them.
 */
public class RouterAgentInit {

    /**
     * Binds each string key to one class. Callers look a class up by the exact key string, so
     * renaming a key changes the name the class is found under. Key and class names don't have to
     * match. For example, "RecordXLog" maps to RecordLogFacade and "RecorderViewModelAction" maps
     * to RecorderFacade. Some keys end in "Action" and others don't, so copy them exactly.
     */
    public static void init() {
        ClassRegistry.register("CloudPermissionUtilsAction", CloudPermissionUtilsApi.class);
        ClassRegistry.register("CloudSyncStatusDialogAction", CloudSyncStatusDialogApi.class);
        ClassRegistry.register("CloudSync", CloudSyncApi.class);
        ClassRegistry.register("BriveZoManagerAction", BriveZoManagerApi.class);
        ClassRegistry.register("RecordMediaCompareAction", RecordMediaCompareApi.class);
        // Classes ending in "Kt" are Kotlin file facades. Their static methods come from top-level
        // functions in that file.
        ClassRegistry.register("SellMode", SellModeEntryKt.class);
        ClassRegistry.register("ConvertThreadManage", ConvertThreadManageApi.class);
        ClassRegistry.register("ConvertCheckUtils", ConvertCheckUtilsApi.class);
        ClassRegistry.register("BrowseFile", BrowseFileKt.class);
        ClassRegistry.register("CardAction", AppCardApi.class);
        ClassRegistry.register("MultiDraviRiaAction", RecordDraviRiaKt.class);
        ClassRegistry.register("Recorder", RecorderApiKt.class);
        ClassRegistry.register("MarkAction", MarkApi.class);
        ClassRegistry.register("RecordXLog", RecordLogFacade.class);
        ClassRegistry.register("RecorderViewModelAction", RecorderFacade.class);
        ClassRegistry.register("Common", CommonApi.class);
        ClassRegistry.register("Setting", RecordSettingsKt.class);
        ClassRegistry.register("PlaybackFragmentAction", PlaybackFragmentsKt.class);
        ClassRegistry.register("Playback", PlaybackHelperKt.class);
        ClassRegistry.register("PrivacyPolicy", PrivacyPolicyFactory.class);
        ClassRegistry.register("WidgetCodeAction", WidgetCodeApi.class);
        ClassRegistry.register("SeedlingAction", SeedlingApi.class);
        ClassRegistry.register("PhotoViewer", PhotoViewerApi.class);
        ClassRegistry.register("Questionnaire", QuestionnaireApi.class);
        ClassRegistry.register("FeedBack", FeedBackApi.class);
        ClassRegistry.register("MiniRecorder", MiniAppIntents.class);
        ClassRegistry.register("Notification", NotificationHelper.class);
        ClassRegistry.register("SummaryAction", SummaryApi.class);
        ClassRegistry.register("EditRecord", EditRecordApi.class);
        ClassRegistry.register("HomeAction", HomeApi.class);
    }
}

package com.sylelix.ostitch.generated;

import app.router.registry.ClassRegistry;

/**
 * Maps router keys to the classes that serve them.
 */
public class RouterAgentInit {

    /**
     * Binds each string key to one class. Callers look a class up by the exact key string, so
     * renaming a key changes the name the class is found under. Key and class names don't have to
     * match. For example, "RecordXLog" maps to RecordLogFacade and "RecorderViewModelAction" maps
     * to RecorderFacade. Some keys end in "Action" and others don't, so copy them exactly.
     * Classes are named, not referenced, so a module whose classes are not in the build stays
     * unregistered while the others work.
     */
    public static void init() {
        ClassRegistry.register("CloudPermissionUtilsAction", "com.milelia.cloudkit.api.CloudPermissionUtilsApi");
        ClassRegistry.register("CloudSyncStatusDialogAction", "com.milelia.cloudkit.api.CloudSyncStatusDialogApi");
        ClassRegistry.register("CloudSync", "com.milelia.cloudkit.api.CloudSyncApi");
        ClassRegistry.register("BriveZoManagerAction", "com.milelia.cloudkit.api.BriveZoManagerApi");
        ClassRegistry.register("RecordMediaCompareAction", "com.milelia.cloudkit.api.RecordMediaCompareApi");
        ClassRegistry.register("CloudOffLineAction", "com.milelia.cloudkit.api.CloudOffLineApi");
        // Classes ending in "Kt" are Kotlin file facades. Their static methods come from top-level
        // functions in that file.
        ClassRegistry.register("SellMode", "com.renlano.sellmode.SellModeEntryKt");
        ClassRegistry.register("ConvertThreadManage", "com.renlano.convertservice.api.ConvertThreadManageApi");
        ClassRegistry.register("ConvertCheckUtils", "com.renlano.convertservice.api.ConvertCheckUtilsApi");
        ClassRegistry.register("BrowseFile", "app.browsefile.BrowseFileKt");
        ClassRegistry.register("CardAction", "oplus.multimedia.soundrecorder.card.api.AppCardApi");
        ClassRegistry.register("MultiDraviRiaAction", "recordpage.RecordDraviRiaKt");
        ClassRegistry.register("Recorder", "recordpage.RecorderApiKt");
        ClassRegistry.register("MarkAction", "bl.MarkApi");
        ClassRegistry.register("RecordXLog", "recordlog2.RecordLogFacade");
        ClassRegistry.register("RecorderViewModelAction", "app.recorder.api.RecorderFacade");
        ClassRegistry.register("Common", "com.renlano.common.api.CommonApi");
        ClassRegistry.register("Setting", "recorder.settings.RecordSettingsKt");
        ClassRegistry.register("PlaybackFragmentAction", "app.playback.PlaybackFragmentsKt");
        ClassRegistry.register("Playback", "app.playback.PlaybackHelperKt");
        ClassRegistry.register("PrivacyPolicy", "app.privacypolicy.PrivacyPolicyFactory");
        ClassRegistry.register("WidgetCodeAction", "com.renlano.common.card.api.WidgetCodeApi");
        ClassRegistry.register("SeedlingAction", "com.renlano.common.card.api.SeedlingApi");
        ClassRegistry.register("PhotoViewer", "photoviewer.PhotoViewerApi");
        ClassRegistry.register("Questionnaire", "com.oplus.recorder.questionnaire.QuestionnaireApi");
        ClassRegistry.register("FeedBack", "com.oplus.recorder.feedback.FeedBackApi");
        ClassRegistry.register("MiniRecorder", "miniapp.MiniAppIntents");
        ClassRegistry.register("Notification", "notification.state.NotificationHelper");
        ClassRegistry.register("SummaryAction", "app.summary.api.SummaryApi");
        ClassRegistry.register("EditRecord", "browsefile.listener.EditRecordApi");
        ClassRegistry.register("HomeAction", "oplus.multimedia.soundrecorder.api.HomeApi");
    }
}

/*
 * Top-level summary entry points, each tagged with a ConfigKey string equal to its own name,
 * mostly forwarding to AudioConfig, NotesSupport, RecordSummaryManager and other helpers.
 * AudioConfig keeps the support state: initSupportSummary seeds it and
 * getSupportRecordSummaryValue exposes it. loadSupportSummaryByCountry and updateSummarySupport
 * work it out again by handing SupportCountryTask to CoroutineUtils.doInIOThread.
 * isSupportThirdRecordSummary and toNotesSummaryActivity run ordered checks and stop at the first
 * failure. Summary listeners are registered with RecordSummaryManager by thread id and removed by
 * instance.
 */
@file:JvmName("SummaryApi")

package app.summary.api

import app.summarysupport.AudioConfig
import app.summarysupport.NotesSupport
import app.summarysupport.SupportCountryTask
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import app.appinfo.AppInfoUtil
import app.mimelia.ConfigKey
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.MetaDataUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.utils.CoroutineUtils
import com.renlano.common.utils.EnableAppUtil
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.RecordSummaryManager
import com.renlano.summary.data.Sentence
import app.util.ArrayUtils
import app.dimen.DimenUtil

@ConfigKey("getSupportRecordSummaryValue")
fun getSupportRecordSummaryValue() : MutableLiveData<Boolean>{
    // Hands back the LiveData that AudioConfig gives. updateSummarySupport reads a null value in
    // it as support never having been worked out.
    return AudioConfig.getSupportRecordSummaryValue()
}

@ConfigKey("isSupportThirdRecordSummary")
fun isSupportThirdRecordSummary(context: Context): Boolean{
    // Each check logs and returns false on failure. This first one fails only when both parts
    // hold: the version code is below 400001 and the meta-data flag does not parse as "true" (a
    // missing flag parses as false). So version 400000 with the flag "true" passes, and so does
    // 400001 with no flag. Then come the summary switch, two features and two more meta-data
    // flags.
    if (AppInfoUtil.getVersionCode(context, "com.oplus.aiunit") < 400001
        && !java.lang.Boolean.parseBoolean(AppInfoUtil.getStringMetaData(context, "com.coloros.ocrservice", "supportAIUnitAndOcrService"))){
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by device enable")
        return false
    }
    if (!ArrayUtils.isRecordSummaryEnabled(context)) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by record summary enable")
        return false
    }
    if (!ArrayUtils.isFeatureSupported(context, "audio_asr", null)) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by asr not support")
        return false
    }
    if (!ArrayUtils.isFeatureSupported(context, "aigc_call_summary", null)) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by summary not support")
        return false
    }
    if (!MetaDataUtils.getMetaDataBoolean(context, "com.coloros.accessibilityassistant", "third_call_summary_support")) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by record summary enable")
        return false
    }
    if (!MetaDataUtils.getMetaDataBoolean(context, "com.coloros.translate.engine", "third_call_summary_support")) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by record summary enable")
        return false
    }
    return true
}
@ConfigKey("loadSupportSummaryByCountry")
fun loadSupportSummaryByCountry(country: String?){
    // Acts only when the country differs from the stored one, and null is compared like any other
    // value. The new country is stored before the task is launched, so repeating the same country
    // does nothing.
    if (country != AudioConfig.getCountry()) {
        DebugUtil.i("SummarySupportManager", "loadSupportSummaryByCountry: country Changed, last = " + AudioConfig.getCountry() + ", new = " + country)
        AudioConfig.setCountry(country)
        CoroutineUtils.doInIOThread(SupportCountryTask, CoroutineUtils.mainScope)
    }
}
@ConfigKey("toNotesSummaryActivity")
fun toNotesSummaryActivity(context: Activity, callId: String, noteId: String, requestCode: Int, funCallBack: (Boolean, AlertDialog?) -> Unit) {
    DebugUtil.d("SummaryApi", "toNotesSummaryActivity noteId=$noteId")
    val notesPackageName: String = AppUtil.getNotesPackageName()
    // 1: notes app not installed, 2: notes app disabled
    val appInstallEnabled = EnableAppUtil.isAppInstallEnabled(context, notesPackageName)
    // The paths that pass true to funCallBack first clear all stored note data. The false path,
    // the disabled case, keeps that data.
    if (appInstallEnabled == 1) {
        DebugUtil.w("SummaryApi", "toNotesSummaryPage return by not install")
        ToastManager.showShortToast(context, R.string.tip_summary_notes_uninstall)
        NoteDbUtils.clearAllNoteData()
        funCallBack.invoke(true,null)
        return
    }
    // Leaves with only a toast. funCallBack is not called here, and it is not called after the
    // launch at the end either.
    if (AppUtil.isBreathModeNotContainApp(context, notesPackageName)) {
        ToastManager.showShortToast(context, R.string.current_mode_no_support_note)
        return
    }
    if (!NotesSupport.isSupported(context)) {
        DebugUtil.w("SummaryApi", "toNotesSummaryPage return by notes version lower")
        ToastManager.showShortToast(context, R.string.tip_notes_version_lower)
        NoteDbUtils.clearAllNoteData()
        funCallBack.invoke(true,null)
        return
    }
    // Reached only after the version check has passed. The enable dialog is handed to funCallBack
    // with false.
    if (appInstallEnabled == 2) {
        DebugUtil.w("SummaryApi", "toNotesSummaryPage return by notes disabled")
        val dialog = EnableAppUtil.showEnableDialog(
            context,
            notesPackageName,
            R.string.enable_request_title,
            R.string.summary_notes_disable_content
        )
        funCallBack.invoke(false,dialog)
        return
    }
    // The notes app receives the call id, the note id and this app's package name. Its result
    // returns to the activity's onActivityResult under requestCode.
    val intent = Intent("com.oplus.note.action.OPEN_SUMMARY_NOTE")
    intent.setPackage(notesPackageName)
    intent.putExtra("speech_log_id", callId)
    intent.putExtra("note_id", noteId)
    intent.putExtra("from_package", context.packageName)
    context.startActivityForResult(intent, requestCode)
}
@ConfigKey("clearContactSummaryFlag")
fun clearContactSummaryFlag(context: Context, displayName: String){
    DimenUtil.setContactSummaryFlag(context, displayName, false)
}

@ConfigKey("initSupportSummary")
fun initSupportSummary(isOn: Boolean){
    AudioConfig.initSupport(isOn)
}
@ConfigKey("updateSummarySupport")
fun updateSummarySupport(force: Boolean){
    // Works the support out again when asked to, or when it has never been worked out.
    if (force || AudioConfig.getSupportRecordSummaryValue().value == null) {
        CoroutineUtils.doInIOThread(SupportCountryTask, CoroutineUtils.mainScope)
    }
}
@ConfigKey("isNoteSupport")
fun isNoteSupport(context: Context): Boolean{
    return NotesSupport.isSupported(context)
}

@ConfigKey("registerSummaryCallback")
fun registerSummaryCallback(threadId: Long, listener: ISummaryCallback){
    RecordSummaryManager.registerSummaryCallback(threadId, listener)
}

/**
 * Sentences and marks pass through unchanged, nulls included, to RecordSummaryManager's pre-check
 * start.
 */
@ConfigKey("startSummary")
fun startSummary(from: String, mediaRecord: Record, sentences: MutableList<Sentence>?,markDataList: MutableList<MarkDataBean>?){
    RecordSummaryManager.startSummaryWithPreCheck(from, mediaRecord, sentences, markDataList)
}
@ConfigKey("unregisterSummaryCallback")
fun unregisterSummaryCallback(callback: ISummaryCallback){
    RecordSummaryManager.unregisterSummaryCallback(callback)
}

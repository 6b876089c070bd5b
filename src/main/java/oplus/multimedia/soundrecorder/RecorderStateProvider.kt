/*
 * A content provider whose only working entry point is call. query, insert, update, delete and
 * getType just return null or 0. call throws unless the calling package is one of the two
 * speech-assistant package names. For METHOD_RECORD_STATE it returns the bridge's current status
 * as an int under the key record_state. Any other method goes to the superclass.
 */
package oplus.multimedia.soundrecorder

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.renlano.base.utils.DebugUtil
import recorder2.RecorderActionBridge

class RecorderStateProvider : ContentProvider() {

    companion object {
        const val TAG = "RecorderStateProvider"
        const val NEW_SPEECH_ASSIST_PKG_NAME = "com.oplus.ai.assistant"
        const val SPEECH_ASSIST_PKG_NAME = "com.heytap.speechassist"
        const val METHOD_RECORD_STATE = "method_record_state"
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        DebugUtil.i(TAG, "---callmethod $method, caller = $callingPackage")
        // The package check runs before the method name is looked at, so an unauthorized caller
        // gets the exception even for an unknown method.
        if (!checkPackageAuth()) {
            DebugUtil.e(TAG, "package name not match")
            throw RuntimeException("package name not match")
        }
        if (method == METHOD_RECORD_STATE) {
            val returnBundle = Bundle()
            // The raw bridge value is returned without the mapping in getCurrentRecordStatus. For
            // example, -1 is passed through where that method would store 0.
            val recordState = RecorderActionBridge.getCurrentStatus()
            DebugUtil.i(TAG, "---call-record-state-- $recordState")
            returnBundle.putInt("record_state", recordState)
            return returnBundle
        }

        return super.call(method, arg, extras)
    }

    private fun checkPackageAuth(): Boolean {
        val packageName = callingPackage
        // TextUtils.equals treats a null callingPackage as unequal to both names, so a null caller
        // fails the check.
        return (TextUtils.equals(packageName, SPEECH_ASSIST_PKG_NAME)
                || TextUtils.equals(packageName, NEW_SPEECH_ASSIST_PKG_NAME))
    }
}

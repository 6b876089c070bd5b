/*
 * Builds the camera capture intent and turns its result into a Uri for one fixed JPEG file in the
 * app's external DCIM files folder. createIntent picks a camera package, creates the file's Uri,
 * stores it in companion state and passes it as EXTRA_OUTPUT. parseResult returns that stored Uri
 * on success and deletes the file on any other result. Because the Uri and the file live in the
 * companion object, all instances share them and each capture overwrites the last.
 * findCameraPackage also lets callers check for an installed camera before launching.
 */
package com.renlano.lanvatix.draviria

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.utils.EnableAppUtil
import java.io.File

class TakePictureContract : ActivityResultContract<Unit, Uri?>() {

    override fun createIntent(context: Context, input: Unit): Intent {
        // A selectedPackage set by the caller wins; otherwise the first camera found is used. When
        // none is found, the intent has no package and any matching camera app can handle it.
        val selectedPackage = selectedPackage?: findCameraPackage().first
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE, null).apply {
            putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            capturedUri = originalFileUri(context)
            // The grant flag is added only for the content Uri that is used from Android N on.
            if (BaseUtil.isAndroidNOrLater()) {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            putExtra(MediaStore.EXTRA_OUTPUT, capturedUri)
            putExtra("return-data", true)
            if (selectedPackage.isNullOrEmpty()) {
                // return@apply leaves only the lambda; the intent is still returned, without a
                // package.
                return@apply
            }
            setPackage(selectedPackage)
        }
    }

    /**
     * Returning null means no result is ready without launching, so every launch starts the
     * activity.
     */
    override fun getSynchronousResult(context: Context, input: Unit): ActivityResultContract.SynchronousResult<Uri?>? = null

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (resultCode != Activity.RESULT_OK) {
            // On a cancelled or failed capture, any file the camera left at the fixed path is
            // removed before returning null.
            if (getOriginalFile().exists()) {
                getOriginalFile().delete()
            }
            return null
        }

        // The result intent is ignored; the Uri comes from the last createIntent, or is rebuilt
        // for the fixed file when it was not kept.
        return capturedUri ?: originalFileUri(BaseApplication.getAppContext())
    }

    /** The Uri the camera writes the fixed file through: the app's file provider from Android N on. */
    private fun originalFileUri(context: Context): Uri = if (BaseUtil.isAndroidNOrLater()) {
        FileProvider.getUriForFile(
            context,
            DatabaseConstant.PACKAGE_NAME + ".fileProvider",
            getOriginalFile()
        )
    } else {
        Uri.fromFile(getOriginalFile())
    }

    companion object {
        private const val OPPO_CAMERA = "com.oppo.camera"
        private const val ONE_PLUS_CAMERA = "com.oneplus.camera"
        private const val OPLUS_CAMERA = "com.oplus.camera"

        // install state returned by EnableAppUtil.isAppInstallEnabled
        private const val APP_UNINSTALLED = 1

        /**
         * Set by each createIntent and never cleared, so parseResult in any instance sees the most
         * recent one.
         */
        private var capturedUri: Uri? = null

        /**
         * The list order sets the priority that findCameraPackage uses.
         */
        private val cameraPackages: List<String> = listOf(
            OPPO_CAMERA,
            ONE_PLUS_CAMERA,
            OPLUS_CAMERA
        )

        /**
         * The file name never changes, so each capture replaces the previous image.
         */
        private val lazyOriginalFile: File by lazy {
            File(
                "${BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DCIM)}",
                "img_sounder_original.jpg"
            )
        }

        fun getOriginalFile(): File = lazyOriginalFile

        /**
         * Finds the first installed camera package.
         * @return Pair of package name and its install state
         */
        fun findCameraPackage(): Pair<String?, Int> {
            for (cameraPackage in cameraPackages) {
                val isEnabled = EnableAppUtil.isAppInstallEnabled(
                    BaseApplication.getAppContext(), cameraPackage
                )

                // A disabled package still matches and is returned with its state. For example, a
                // disabled first package wins over an enabled later one.
                if (isEnabled != APP_UNINSTALLED) {
                    return Pair(cameraPackage, isEnabled)
                }
            }

            return Pair(null, APP_UNINSTALLED)
        }
    }

    /**
     * Set by DraviRiaDelegate.launchCamera before each launch, and kept until it is replaced.
     */
    var selectedPackage: String? = null
}

/*
 * Builds an ACTION_PICK intent for images that is aimed at one of two gallery packages, and turns
 * the picker's reply into the chosen Uri. It returns null when the result is not OK or no intent
 * comes back.
 */
package app.draviria

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

import com.renlano.base.utils.BaseUtil

class PickImageContract : ActivityResultContract<Unit, Uri?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        // A true BaseUtil.isOnePlusExp() selects the first package name; otherwise the second one
        // is used.
        val packageName = if (BaseUtil.isOnePlusExp()) "com.oneplus.gallery" else "com.coloros.gallery3d"
        return if (packageName.isEmpty()) {
            Intent().setAction(Intent.ACTION_PICK).setType("image/*")
        } else {
            Intent().setAction(Intent.ACTION_PICK).setPackage(packageName).setType("image/*")
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (intent != null && resultCode == Activity.RESULT_OK) {
            return intent.data
        }
        return null
    }

    /**
     * Returning null means there is no synchronous result, so the picker activity is always
     * launched.
     */
    override fun getSynchronousResult(context: Context, input: Unit): ActivityResultContract.SynchronousResult<Uri?>? {
        return null
    }
}

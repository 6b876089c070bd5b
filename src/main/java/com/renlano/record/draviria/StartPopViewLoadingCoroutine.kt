/*
 * Opens PopViewLoadingActivity for a result, passing the picture list as a parcelable extra under
 * a fixed key.
 */
package com.renlano.record.draviria

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

fun startPopViewLoadingCoroutine(
    activity: AppCompatActivity,
    requestCode: Int,
    result: ArrayList<PopPicture>
) {
    val intent = Intent()
    intent.setClass(activity, PopViewLoadingActivity::class.java)
    intent.putParcelableArrayListExtra("key_pop_picture_result", result)
    activity.startActivityForResult(intent, requestCode)
    // Zero for both resources turns off the enter and exit animations.
    activity.overridePendingTransition(0, 0)
}

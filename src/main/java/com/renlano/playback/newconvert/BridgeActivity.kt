/*
 * Starts the boot privacy flow through SettingBridge and finishes at once. A quick repeated launch
 * is skipped. A dialog handed back by the callback is dismissed when the activity is destroyed.
 */
package com.renlano.playback.newconvert

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import app.bridge.SettingBridge
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil

class BridgeActivity : AppCompatActivity() {
    private var dialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        DebugUtil.i("BridgeActivity", "-------->onCreate")
        super.onCreate(savedInstanceState)
        if (ClickUtils.isQuickClick()) {
            finish()
            return
        }
        // The dialog is kept only so onDestroy can dismiss it.
        SettingBridge.launchBootRegPrivacy(this) { dialog = it }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog.dismissWhenShowing()
        dialog = null
    }
}

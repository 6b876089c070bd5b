package com.milelia.cloudkit.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.milelia.cloudkit.SyncTriggerManager
import com.milelia.cloudkit.sync.ui.SettingRecordSyncFragment
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.Constants

/**
 * Takes the account app's sign-out broadcast: the running sync stops, the local sync state of the
 * recordings is cleared, and the cloud sync page is told through a local broadcast.
 */
class AccountBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        DebugUtil.i(TAG, "onReceive ${intent?.action}")
        if (intent?.action == AccountAgentClient.ACTION_ACCOUNT_LOGOUT) {
            SyncTriggerManager.getInstance(context).trigStopSyncForLoginOut(false)
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(SettingRecordSyncFragment.ACCOUNT_LOGOUT_RECEIVER))
        }
    }

    companion object {
        private const val TAG = "AccountBroadcastReceiver"

        @JvmStatic
        fun register(context: Context) {
            context.registerReceiver(
                AccountBroadcastReceiver(),
                IntentFilter(AccountAgentClient.ACTION_ACCOUNT_LOGOUT),
                Constants.PERMISSION_OPPO_COMPONENT_SAFE,
                null,
                Context.RECEIVER_EXPORTED
            )
        }
    }
}

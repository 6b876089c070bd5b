/*
 * Shows a cloud-space upgrade dialog. upgradeCloudSpace checks the cached login on an IO coroutine
 * and fetches upgrade details, then switches to the main thread to show an UpgradeDialogFragment
 * that carries the response. mUpgradeDialog is shared by the entry point and the show step, so a
 * resumed dialog is never stacked a second time. releaseDialog cancels the IO scope, then
 * dismisses and clears the dialog. The companion's connectivity hook calls trigRecoveryNow on the
 * SyncTriggerManager instance when the network comes back.
 */
package com.milelia.cloudkit.tipstatus.dialog

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.cloud.ContextSupplier
import app.compat.CloudHelper
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.milelia.cloudkit.SyncTriggerManager
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.renlano.base.utils.DebugUtil
import upgradeparams.UpgradeDialogParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import upgradeui.UpgradeDialogFragment
import config.CloudSdkSettings
import clouddialog.ICloudUpgradeHelper as CloudUpgradeHelper2

class CloudUpgradeHelper : CloudUpgradeHelper2 {
    private val TAG = "CloudUpgradeHelper"
    /**
     * This scope has no parent job and is never recreated, so once releaseDialog cancels it, later
     * launches from upgradeCloudSpace do not run their body.
     */
    private val mIoCoroutine = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the last dialog shown, so the resumed checks can skip duplicates and releaseDialog can
     * dismiss it.
     */
    private var mUpgradeDialog: DialogFragment? = null

    override fun upgradeCloudSpace(context: Context, fragmentManager: FragmentManager?) {
        // Returning here while a dialog is on screen also avoids a second network request.
        if (mUpgradeDialog?.isResumed == true) {
            return
        }
        mIoCoroutine.launch {
            if (!CloudSynStateHelper.isLoginFromCache()) {
                DebugUtil.e(TAG, "upgradeCloudSpace: not login")
                return@launch
            }
            val responseResult = getUpgradeCloudDetail()
            // Fragment transactions must run on the main thread, so only the fetch stays on IO.
            withContext(Dispatchers.Main) {
                // With a null manager, or one whose state is already saved, the request is still
                // made but nothing is shown.
                if (fragmentManager != null && !fragmentManager.isStateSaved) {
                    showUpgradeCloudDialog(context, responseResult, fragmentManager)
                }
            }
        }
    }

    private fun getUpgradeCloudDetail(): CloudGetUpgradeResponse? {
        val request = CloudGetUpgradeActivityRequest(0, 0, false)
        request.setModule("recordData")
        // The switch flag is true for any switch state ranked above CLOSE's state.
        request.setSwitchStatus(CloudSynStateHelper.getSwitchState() > SwitchState.CLOSE.state)
        // In an unsupported region no request is sent and null comes back, and the dialog is still
        // shown with a null response.
        if (CloudDeviceInfoUtil.isRegionSupport(CloudSdkSettings.cloudConfig)) {
            CloudHelper.setDebugMode(true)
            if (TextUtils.isEmpty(request.module)) {
                throw IllegalArgumentException("module must not be mull")
            }
            // The repository returns the response directly, so this call holds the IO thread until
            // it finishes.
            val response = CloudUpgradeRepository.getUpgradeInfo(request)
            return response.data
        }
        return null
    }

    private fun showUpgradeCloudDialog(context: Context?, response: CloudGetUpgradeResponse?, fragmentManager: FragmentManager) {
        // The check is repeated because the state may have changed while the fetch ran.
        if (mUpgradeDialog?.isResumed == true) {
            return
        }

        DebugUtil.i(TAG, "showUpgradeCloudDialog response $response")
        val param = UpgradeDialogParams()
        param.contextSupplier = ContextSupplier(context)
        param.response = response
        CloudHelper.setDebugMode(true)
        val upgradeDialogFragment = UpgradeDialogFragment()
        upgradeDialogFragment.params = param
        // Stored before show so that releaseDialog can reach it even if it is called right away.
        mUpgradeDialog = upgradeDialogFragment
        upgradeDialogFragment.show(fragmentManager, TAG)
    }


    override fun releaseDialog() {
        // Cancelling first stops a pending fetch from showing a dialog after release.
        mIoCoroutine.cancel()
        mUpgradeDialog?.dialog?.dismiss()
        mUpgradeDialog = null
    }

    companion object {
        fun onConnectivityChanged(appContext: Context, isConnected: Boolean) {
            // A disconnect is ignored and only a reconnect triggers recovery.
            if (isConnected) {
                SyncTriggerManager.getInstance(appContext).trigRecoveryNow()
            }
        }
    }
}

/*
 * Base activity that forwards its lifecycle events to a PrivacyPolicyDelegate, which is created on
 * first use and then cached. These events are resume, destroy, saving and restoring state,
 * configuration changes and back handling. On every resume it asks PermissionUtils for the next
 * action. It then either sets a page state on the delegate or passes a policy type to
 * afterCheckAndShowPrivacyPolicyDialogOnResume. Subclasses customize it through policyType,
 * onAgreeClick, canShowOpenAllFilePermissionOnResume and that hook.
 */
package com.renlano.common.base

import android.content.res.Configuration
import android.os.Bundle
import com.renlano.base.BaseActivity
import com.renlano.base.utils.BaseUtil
import com.renlano.common.permission.PermissionUtils
import privacy.PrivacyPolicyDelegate
import privacy.PrivacyPolicyListener
import privacy.PrivacyPolicyManager

/**
 * <p>
 * 负责处理隐私策略相关的流程的实现。
 */

open class PrivacyPolicyBaseActivity : BaseActivity(), PrivacyPolicyListener {

    companion object {
        /**
         * Shared by all instances; when it is null, action 0 passes page state 0 to the delegate.
         */
        @JvmStatic
        var syncPrivacyDialogShowingType: Int? = null
    }

    var mIPrivacyPolicyDelegate: PrivacyPolicyDelegate? = null

    override fun onResume() {
        // The delegate's resume check runs before super.onResume, and the show check runs after
        // it.
        checkAndDismissPrivacyPolicyDialog()
        super.onResume()
        checkAndShowPrivacyPolicyDialog()
    }

    override fun onPrivacyPolicySuccess(policyType: Int) {
        // Only these types call onAgreeClick; for example, a success with type 5 does nothing.
        if (intArrayOf(1, 2, 3, 4, 8).contains(policyType)) {
            onAgreeClick()
        }
    }

    override fun onPrivacyPolicyFail(policyType: Int) {

    }

    override fun onClickSpan(spanCode: Int) {}

    /**
     * 同意隐私政策弹窗的弹窗处理
     */
    open fun onAgreeClick() {
    }

    override fun onDestroy() {
        // The delegate is torn down before the activity itself; getPrivacyPolicyDelegate may
        // create one here if none exists yet.
        getPrivacyPolicyDelegate()?.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        onPrivacyPolicySaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        onPrivacyPolicyRestoreInstanceState(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onPrivacyPolicyConfigurationChanged(newConfig)
    }

    open fun onPrivacyPolicyRestoreInstanceState(savedInstanceState: Bundle) {
        // The restored bundle is handed to the delegate's onCreate.
        getPrivacyPolicyDelegate()?.onCreate(savedInstanceState)
    }

    open fun onPrivacyPolicySaveInstanceState(outState: Bundle) {
        getPrivacyPolicyDelegate()?.onSaveInstanceState(outState)
    }

    /**
     * 在onResume中检测弹窗状态
     */
    open fun checkAndDismissPrivacyPolicyDialog() {
        getPrivacyPolicyDelegate()?.onResume()
    }

    /**
     * 检测是否为首启或者更新的弹窗。
     */
    open fun checkAndShowPrivacyPolicyDialog() {
        // For action 1, passing the gate gives type 1 on Android R or later when the subclass
        // allows it, and type 2 otherwise; failing the gate sets page state 8. Action 2 skips the
        // type-1 branch, and any other value does nothing.
        val nextAction = PermissionUtils.getNextAction()
        when (nextAction) {
            0 -> {
                val privacyPolicyDelegate = getPrivacyPolicyDelegate()
                if (privacyPolicyDelegate != null) {
                    privacyPolicyDelegate.updatePageState(
                        syncPrivacyDialogShowingType ?: 0
                    )
                }
            }

            1 -> {
                if (BaseUtil.isEXP() || PermissionUtils.checkPermissionUpdateAlreadyApply(this)) {

                    if (BaseUtil.isAndroidROrLater() && canShowOpenAllFilePermissionOnResume()) {
                        afterCheckAndShowPrivacyPolicyDialogOnResume(1)
                    } else {
                        afterCheckAndShowPrivacyPolicyDialogOnResume(2)
                    }
                } else {
                    val privacyPolicyDelegate = getPrivacyPolicyDelegate()
                    if (privacyPolicyDelegate != null) {
                        privacyPolicyDelegate.updatePageState(8)
                    }
                }

            }

            2 -> {
                if (BaseUtil.isEXP() || PermissionUtils.checkPermissionUpdateAlreadyApply(this)) {
                    afterCheckAndShowPrivacyPolicyDialogOnResume(2)
                } else {
                    val privacyPolicyDelegate = getPrivacyPolicyDelegate()
                    if (privacyPolicyDelegate != null) {
                        privacyPolicyDelegate.updatePageState(8)
                    }
                }

            }
        }
    }

    open fun canShowOpenAllFilePermissionOnResume(): Boolean {
        return true
    }

    open fun afterCheckAndShowPrivacyPolicyDialogOnResume(policyType: Int) {
    }

    /**
     * Returns the delegate's policy version, or null when the factory produced no delegate.
     */
    fun getLastShowPolicyDialogType(): Int? {
        val privacyPolicyDelegate = getPrivacyPolicyDelegate()
        if (privacyPolicyDelegate != null) {
            val value = privacyPolicyDelegate.getPolicyVersion()
            return value
        }
        return null
    }

    open fun getPrivacyPolicyDelegate(): PrivacyPolicyDelegate? {
        // Creation is retried on each call while the field stays null; once it is set, the same
        // instance is returned, so later changes to policyType have no effect.
        if (mIPrivacyPolicyDelegate == null) {
            mIPrivacyPolicyDelegate = PrivacyPolicyManager.createPrivacyPolicyDelegate(
                this,
                policyType(),
                this
            )


        }
        return mIPrivacyPolicyDelegate
    }

    open fun onPrivacyPolicyConfigurationChanged(newConfig: Configuration) {
        getPrivacyPolicyDelegate()?.onConfigurationChanged(newConfig)
    }

    fun hasConvertPermission(): Boolean {
        // True only when a delegate exists and its onBackPressed returns true.
        return getPrivacyPolicyDelegate()?.onBackPressed() == true
    }

    open fun policyType(): Int {
        return 0
    }
}

package com.milelia.cloudkit.account

import android.content.Context

/**
 * What the cloud part keeps of the account between runs: the id of the account the local sync
 * state belongs to, and whether the account check after an app upgrade has been done.
 */
object AccountPref {
    private const val PREF_NAME = "cloud_account"
    private const val KEY_ACCOUNT_UID = "account_uid"
    private const val KEY_UPGRADE_ACCOUNT_TAG = "upgrade_account_tag"

    private fun prefs(context: Context) = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getAccountUId(context: Context): String? = prefs(context).getString(KEY_ACCOUNT_UID, null)

    @JvmStatic
    fun setAccountUId(context: Context, uid: String?) {
        prefs(context).edit().putString(KEY_ACCOUNT_UID, uid).apply()
    }

    @JvmStatic
    fun getUpgradeAccountTag(context: Context): Boolean = prefs(context).getBoolean(KEY_UPGRADE_ACCOUNT_TAG, false)

    @JvmStatic
    fun setUpgradeAccountTag(context: Context) {
        prefs(context).edit().putBoolean(KEY_UPGRADE_ACCOUNT_TAG, true).apply()
    }
}

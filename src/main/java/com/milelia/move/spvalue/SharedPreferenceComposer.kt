/*
 * Backs up a few integer permission-related preference values as attributes on the element tagged
 * sharedPreference in sharedPreference.xml. SharedPreferenceParser reads the same file name and
 * turns each attribute back into an int preference of the same name. Nothing is written unless
 * MoveUtils.checkCanBackUserNotice() returns true.
 */
package com.milelia.move.spvalue

import com.milelia.move.BaseXmlComposer
import com.milelia.move.MoveUtils
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils

/**
 * 需要备份的SharedPreference中的数据
 **/
class SharedPreferenceComposer : BaseXmlComposer<Unit>() {

    companion object {
        const val SHARED_PREFERENCE_TAG = "sharedPreference"
        const val SHARED_PREFERENCE_XML_NAME = "sharedPreference.xml"
    }

    override fun composerData(data: Unit) {
        if (MoveUtils.checkCanBackUserNotice()) {
            DebugUtil.i("SharedPreferenceComposer", "composerData")
            val context = BaseApplication.getAppContext()
            // A next action of 0 means the permission was never asked for, so neither attribute
            // below is written. For any non-zero action, first_apply_permission_convert is written
            // even when its value is 0.
            if (PermissionUtils.getNextAction() != 0
            ) { //判断是否首次申请权限
                mSerializer.attribute("", "first_apply_statement_dialog", PermissionUtils.getNextAction().toString())
                val firstApplyPermissionConvert: Int = StorageManager.getIntPref(context, "first_apply_permission_convert", 0)
                mSerializer.attribute("", "first_apply_permission_convert", firstApplyPermissionConvert.toString())
            }

            val firstApplyPermissionUserUpdate: Int = StorageManager.getIntPref(BaseApplication.getAppContext(), "first_apply_permission_user_update", 0)
            // A zero update flag produces no attribute at all, so a restore never receives 0 for
            // this name.
            if (firstApplyPermissionUserUpdate != 0) {
                mSerializer.attribute("", "first_apply_permission_user_update", firstApplyPermissionUserUpdate.toString())
            }

        }
    }

    override fun getTag(): String = SHARED_PREFERENCE_TAG

    override fun getXmlName(): String = SHARED_PREFERENCE_XML_NAME
}

/*
 * Hosts the edit-recording screen as a single EditRecordFragment placed into the layout's content
 * container. Fold-state and user-change callbacks are passed on to the fragment, and closing the
 * activity plays a custom transition.
 */
package com.renlano.editrecord

import android.os.Bundle
import com.renlano.base.ext.replaceFragment
import com.renlano.common.permission.PermissionActivity
import editrecord.EditRecordFragment

/**
 * 编辑录音界面
 */
class EditRecordActivity : PermissionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_edit)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(R.id.fl_content, EditRecordFragment::class.java, intent.extras)
        }
    }

    override fun onFoldStateChanged(currentFoldState: Int) {
        super.onFoldStateChanged(currentFoldState)
        fragmentStateChanged(currentFoldState)
    }

    /**
     * The fragment is told about the user change before the base class handles it.
     */
    override fun userChange() {
        fragmentUserChange()
        super.userChange()
    }

    override fun getFunctionName(): String {
        return "Edit"
    }

    override fun finish() {
        // The transition override comes after super.finish() so that it replaces the default exit
        // animation.
        super.finish()
        this.overridePendingTransition(R.anim.revert_exit_top, R.anim.revert_enter_bottom)
    }
}

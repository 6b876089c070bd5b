/*
 * An edit dialog for renaming a speaker role. onInitCustomView wires the name field, a delete
 * icon, one chip per entry in roleNames, a "modify all" checkbox, and a popup list holding a
 * single delete item. roleNames, originalRoleName and modifyAllChecked are read there, so they
 * must be set before the view is built. onSave and onCancel do nothing while popupWindow is
 * showing; otherwise they report to renameListener and dismiss. onWindowDetached drops the
 * listener and closes the popup and the option dialog.
 */
package com.renlano.playback.newconvert.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import chip.ChipLongClickListener
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.dialog.AbsEditAlertDialog
import com.renlano.playback.R
import com.renlano.playback.view.RestrictChipGroup
import app.popup.RenameTextWatcher

class ConvertRenameBottomSheetDialog(context: AppCompatActivity) :
    AbsEditAlertDialog(context) {
    interface RenameListener {
        fun onSaveRole(roleId: Long, modifyAll: Boolean, roleName: String, isCustomRole: Boolean)
        fun onCancelRole()

        fun onRoleItemClick(roleId: Long, roleName: String)

        fun onRoleDelete(roleId: Long)
    }

    var popupWindow: COUIPopupListWindow? = null
    var popupItems: ArrayList<PopupListItem>? = null
    var renameListener: RenameListener? = null
    private var modifyAllCheckBox: COUICheckBox? = null
    private var deleteAllView: ImageView? = null
    private var tagChipGroup: RestrictChipGroup? = null
    private lateinit var mLinear: LinearLayout
    private var optionDialog: AlertDialog? = null

    /**
     * The JvmName renames the property's getter so it does not clash on the JVM with the
     * getOriginalContent() override below.
     */
    @get:JvmName("getOriginalContentValue")
    var originalContent: String? = null
    override var editText: EditText? = null

    override fun getOriginalContent(): String = originalContent ?: ""

    /**
     * Passed to onSaveRole and onRoleDelete; a chip click sets it to -1 before reporting.
     */
    var roleId: Long = -1L

    var isCustomRole = false
    var originalRoleName: String = ""

    var roleNames: MutableList<String>? = null
    var modifyAllChecked: Boolean = false

    override fun onInitCustomView(customView: View) {
        super.onInitCustomView(customView)
        editText = customView.findViewById(R.id.coui_edit)
        deleteAllView = customView.findViewById(R.id.tag_deleteAll)
        tagChipGroup = customView.findViewById(R.id.tag_chipGroup)
        mLinear = customView.findViewById(R.id.content)
        editText?.apply {
            hint = activity?.getString(com.renlano.common.R.string.enter_person_name)
            contentDescription = activity?.getString(com.renlano.common.R.string.enter_person_name)
        }
        // With no remembered names, the whole chip container is hidden.
        if (roleNames == null || roleNames!!.isEmpty()) {
            mLinear.visibility = View.GONE
        }
        deleteAllView?.setOnClickListener {
            renameListener?.onRoleDelete(roleId)
            dismiss()
        }
        val roleCount = roleNames?.size ?: 0
        tagChipGroup?.removeAllViews()
        // Iterates from the last entry to the first, so ["A","B","C"] yields chips C, B, A.
        for (index in roleCount - 1 downTo 0) {
            val roleName = roleNames?.get(index)
            val newchip: COUIChip =
                LayoutInflater.from(activity).inflate(R.layout.item_tag, tagChipGroup, false) as COUIChip
            newchip.text = roleName
            tagChipGroup?.addView(newchip)
            newchip.setOnClickListener {
                // A picked name is reported with id -1, and roleId stays -1 for any later save or
                // delete in this dialog.
                roleId = -1L
                renameListener?.onRoleItemClick(roleId, roleName ?: "")
                dismiss()
            }
            newchip.setOnLongClickListener(ChipLongClickListener(newchip, this, newchip, 1))
        }
        modifyAllCheckBox = this.customView?.findViewById(R.id.convert_rename_cb)
        modifyAllCheckBox?.text =
            activity?.resources?.getString(com.renlano.common.R.string.modify_all_rolename, originalRoleName)
        activity?.resources?.getColor(R.color.modify_all_rolename)
            ?.let { modifyAllCheckBox?.setTextColor(it) }
        // 2: all selected, 0: none selected
        modifyAllCheckBox?.state = if (modifyAllChecked) 2 else 0
        // The field mirrors the checkbox, so onSave reads the latest choice without querying the
        // view.
        modifyAllCheckBox?.setOnStateChangeListener { _, state ->
            modifyAllChecked = state == 2
        }
        editText?.addTextChangedListener(RenameTextWatcher(this))
        // The popup items are rebuilt on every init with the one delete entry; onWindowDetached
        // clears them.
        popupItems = ArrayList()
        val deletePopuItem =
            PopupListItem(
                BaseApplication.getAppContext().resources.getString(com.renlano.common.R.string.delete),
                true
            )
        popupItems!!.add(deletePopuItem)
    }

    override fun getTitleText(): Int {
        return com.renlano.common.R.string.rename
    }

    override fun getTextNoteView(): TextView? {
        return customView?.findViewById(R.id.dlg_rename_note)

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_bottom_sheet_convert_rename
    }

    override fun onSave() {
        val modifyAll = modifyAllChecked
        // While the popup list is open, a save is dropped rather than queued.
        val isShowing = isPopupShowing()
        if (isShowing) {
            DebugUtil.d(TAG, "onSaveClick  popwindow is showing return")
            return
        }
        val content = editText?.text?.toString()
        // The trimmed text is used for the empty check and the comparison, but the untrimmed
        // content is what onSaveRole receives. For example, " Ann " against originalRoleName "Ann"
        // just dismisses.
        val inputText = content?.let { it.trim().toString() }
        if (TextUtils.isEmpty(inputText)) {
            DebugUtil.d(TAG, "onSaveClick  inputText isEmpty return")
            return
        }
        DebugUtil.d(
            TAG,
            "originContent:$originalRoleName inputText:$inputText"
        )
        // An unchanged name closes the dialog without calling the listener.
        if (TextUtils.equals(inputText, originalRoleName)) {
            dismiss()
        } else {
            renameListener?.onSaveRole(
                roleId,
                modifyAll,
                content ?: "", isCustomRole
            )
            DebugUtil.d(TAG, "addHistoryRoleName $roleId ${content ?: ""}")
            dismiss()
        }
    }

    /**
     * Drops the listener first, so closing the popup or the option dialog here cannot call back
     * into it.
     */
    override fun onWindowDetached() {
        super.onWindowDetached()
        renameListener = null
        if (isPopupShowing()) {
            popupWindow?.dismiss()
            popupWindow = null
        }
        if (optionDialog?.isShowing == true) {
            optionDialog?.dismiss()
            optionDialog = null
        }
        popupItems = null
    }

    override fun onCancel() {
        // The listener's onCancelRole is skipped while the popup is open, and the dialog stays
        // shown.
        val isShowing = isPopupShowing()
        if (isShowing) {
            DebugUtil.d(TAG, "onCancelClick  popwindow is showing return")
        } else {
            renameListener?.onCancelRole()
            dismiss()
        }
    }

    fun isPopupShowing() = popupWindow?.isShowing == true

    companion object {
        private const val TAG = "ConvertTextRenameBottomSheetDialog"
        private const val DEFAULT_FLAG = 0

    }
}

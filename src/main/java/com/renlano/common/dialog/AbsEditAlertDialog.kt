package com.renlano.common.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renlano.common.R

/**
 * A dialog with one name field: it opens with the original content selected, shows a note under
 * the field when the name is refused, and stays open until onSave or onCancel dismisses it.
 */
abstract class AbsEditAlertDialog(val activity: Activity) : DefaultLifecycleObserver {

    var dialog: AlertDialog? = null
    var customView: View? = null
    open var editText: EditText? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /**
     * The name as typed, without surrounding spaces.
     */
    val newContent: String
        get() = editText?.text?.toString()?.trim() ?: ""

    abstract fun getOriginalContent(): String

    /**
     * True when the typed name differs from the one the dialog opened with.
     */
    fun isTitleChange(): Boolean = newContent != getOriginalContent()

    abstract fun getTitleText(): Int

    abstract fun onSave()

    open fun getLayoutId(): Int = R.layout.dialog_edit_name

    open fun getTextNoteView(): TextView? = customView?.findViewById(R.id.dlg_rename_note)

    open fun onInitCustomView(customView: View) {}

    open fun onCancel() {
        dismiss()
    }

    open fun onWindowDetached() {}

    override fun onDestroy(owner: LifecycleOwner) {
        dismiss()
    }

    fun show() {
        if (isShowing || activity.isFinishing) return
        val view = LayoutInflater.from(activity).inflate(getLayoutId(), null)
        customView = view
        editText = view.findViewById(R.id.coui_edit)
        editText?.let {
            it.setText(getOriginalContent())
            it.selectAll()
        }
        onInitCustomView(view)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                onWindowDetached()
            }
        })
        val newDialog = AlertDialog.Builder(activity)
            .setTitle(getTitleText())
            .setView(view)
            .setPositiveButton(R.string.rename_save, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The buttons are wired after show so that a refused name keeps the dialog open.
        newDialog.setOnShowListener {
            newDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { onSave() }
            newDialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener { onCancel() }
        }
        dialog = newDialog
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(this)
        newDialog.show()
    }

    fun showTextNote(resId: Int) {
        getTextNoteView()?.let {
            it.setText(resId)
            it.visibility = View.VISIBLE
        }
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        (activity as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    companion object {
        /** Once the dialog shows, the name field takes the focus and the keyboard opens on it. */
        @JvmStatic
        fun afterShow(dialog: AbsEditAlertDialog) {
            val field = dialog.editText ?: return
            field.requestFocus()
            field.context.getSystemService(InputMethodManager::class.java)?.showSoftInput(field, 0)
        }
    }
}

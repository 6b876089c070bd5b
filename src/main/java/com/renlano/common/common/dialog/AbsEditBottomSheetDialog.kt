/*
 * Base class for a bottom-sheet dialog that edits one text value, where leaving after an edit
 * takes two tries. The constructor builds the dialog and an EditNoteController, and registers an
 * ON_RESUME observer on the activity. show() calls create(), which runs the subclass's init() and
 * then wires listeners. Drag, outside-touch and back-key guards apply only after initDoubleCheck()
 * is called. Detaching the window releases every reference, so an instance serves a single
 * showing.
 */
package com.renlano.common.common.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.dialog.EditNoteController

abstract class AbsEditBottomSheetDialog(var mActivity: Activity?) :
    ViewTreeObserver.OnWindowAttachListener {
    /**
     * Sets the window for the second try: from the first warning, the user has this many
     * milliseconds to repeat the action and have it take effect. Drag, outside touch and back key
     * each keep their own timestamp.
     */
    private val TAG = "AbsEditBottomSheetDialog"
    var mDialog: COUIBottomSheetDialog? = null
    var content: String? = null
    var mEditText: COUIEditText? = null
    var mTextNote: TextView? = null

    var dismissListener: DialogInterface.OnDismissListener? = null

    var showListener: DialogInterface.OnShowListener? = null
    var mEditNoteController: EditNoteController? = null
    var mSaveEnabled: Boolean = true
    /**
     * Each timestamp starts at 0, so the first gesture is always more than 2000 ms after it and
     * always gets the warning.
     */
    private var mLastDragTime: Long = 0
    private var mLastClickTime: Long = 0
    private var mLastClickBackKeyTime: Long = 0
    private val DOUBLE_CHECK_TIME = 2000
    private fun initDialogBehavior() {
        val behavior = mDialog?.behavior
        if (behavior is COUIBottomSheetBehavior<*>) {
            behavior.setPanelDragListener(onDragListener)
        }
    }

    // The first pull-down after the title was edited is consumed and only shows a hint
    private val onDragListener = COUIBottomSheetBehavior.PanelDragListener {
        // Returning false lets the panel drag freely when nothing was edited. Example: a drag at t
        // shows the toast and is consumed; a second drag at t+1500 returns false and the sheet
        // moves.
        if (!isChangedTitle()) {
            return@PanelDragListener false
        }

        if (System.currentTimeMillis() - mLastDragTime > DOUBLE_CHECK_TIME) {
            ToastManager.showShortToast(BaseApplication.getAppContext(), R.string.panel_pull_down_toast)
            mLastDragTime = System.currentTimeMillis()
            true
        } else {
            false
        }
    }

    private fun initOutSideTouch() {
        // Always returns true, so the outside touch is consumed. With no edit, any event
        // dismisses, not only ACTION_UP. With an edit, only ACTION_UP counts: the first shows
        // feedback and the touchedOutSide hook, and the second within 2000 ms dismisses.
        mDialog?.setOutSideViewTouchListener { _: View, event: MotionEvent? ->
            if (isChangedTitle()) {
                if (event?.actionMasked == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - mLastClickTime > DOUBLE_CHECK_TIME) {
                        mDialog?.doFeedbackAnimation()
                        ToastManager.showShortToast(BaseApplication.getAppContext(), R.string.panel_click_outside_view_toast)
                        mLastClickTime = System.currentTimeMillis()
                        touchedOutSide()
                    } else {
                        dismiss()
                    }
                }
            } else {
                dismiss()
            }
            true
        }
    }

    /**
     * Hook for subclasses, called only on the first outside tap after an edit.
     */
    open fun touchedOutSide() {
    }

    private fun initKeyListener() {
        mDialog?.setOnKeyListener(DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            DebugUtil.d(TAG, "----------keyCode:$keyCode------------")
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                // Only ACTION_UP with edited text is handled. The first press makes the dialog
                // non-cancelable and warns. A second press within 2000 ms makes it cancelable
                // again.
                if (event?.action == KeyEvent.ACTION_UP && isChangedTitle()) {
                    if (System.currentTimeMillis() - mLastClickBackKeyTime > DOUBLE_CHECK_TIME) {
                        mDialog?.setCancelable(false)
                        mDialog?.doFeedbackAnimation()
                        ToastManager.showShortToast(BaseApplication.getAppContext(), R.string.panel_back_toast)
                        mLastClickBackKeyTime = System.currentTimeMillis()
                    } else {
                        mDialog?.setCancelable(true)
                    }
                }
            }

            // Returns false so the dialog's own back handling still runs, deciding by the
            // cancelable flag set above.
            false
        })
    }

    private fun isChangedTitle(): Boolean {
        val editTextString = getEditTextString()
        // Empty or blank text counts as unchanged. Otherwise any difference from the trimmed text
        // counts as changed, including when content is null.
        return if (TextUtils.isEmpty(editTextString) || (editTextString == content)) false else true
    }

    /**
     * init() comes first because the subclass must assign mEditText and mTextNote before they are
     * handed to the controller and listeners. Listeners take effect only if set before this call.
     */
    fun create(): COUIBottomSheetDialog? {
        init()
        dismissListener?.let {
            mDialog?.setOnDismissListener(it)
        }

        showListener?.let {
            mDialog?.setOnShowListener(it)
        }

        mEditNoteController?.let {
            it.setColorEditText(mEditText)
            it.setTextNote(mTextNote)
            it.title = content
            it.setSaveEnabledBlock { enable ->
                setSaveEnabled(enable)
            }
            it.init()
        }

        mEditText?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideInputKeyBoard()
                return@setOnEditorActionListener true
            } else {
                // Enter key events are consumed, so Enter never inserts a line break; DONE instead
                // hides the keyboard.
                if (null != event && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
        // Registers this object so onWindowAttached shows the keyboard and onWindowDetached tears
        // everything down.
        mDialog?.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(this)
        return mDialog
    }

    open fun dismiss() {
        // The observer is removed first so a later ON_RESUME cannot post a keyboard request. The
        // keyboard is hidden while the edit text still has a window token.
        removeObserver()
        hideInputKeyBoard()
        DebugUtil.i(TAG, "dismiss mDialog " + (mDialog == null))
        mDialog?.dismiss()
    }

    open fun dismiss(isPerformAnim: Boolean) {
        removeObserver()
        hideInputKeyBoard()
        DebugUtil.i(TAG, "dismiss mDialog " + (mDialog == null) + "  ,isPerformAnim = " + isPerformAnim)
        mDialog?.dismiss(isPerformAnim)
    }

    fun initDoubleCheck() {
        initDialogBehavior()
        initOutSideTouch()
        initKeyListener()
    }

    abstract fun init()
    abstract fun onSaveEnable(enable: Boolean)

    override fun onWindowAttached() {
        DebugUtil.i(TAG, "onWindowAttached")
        showInputKeyboardWhenWindowAttached()
    }

    override fun onWindowDetached() {
        DebugUtil.i(TAG, "onWindowDetached")
        dismissListener = null
        showListener = null
        // After this, every field is null, so removeObserver, show and dismiss do nothing on this
        // instance.
        mDialog?.window?.decorView?.viewTreeObserver?.removeOnWindowAttachListener(this)
        hideInputKeyBoard()
        mEditNoteController?.release()
        mEditNoteController = null
        mActivity = null
        mEditText = null
        mTextNote = null
        // A content view that is not a ViewGroup throws ClassCastException here; it is logged and
        // teardown goes on.
        try {
            (mDialog?.contentView as ViewGroup?)?.removeAllViews()
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "dialog removeAllViews with an exception", throwable)
        }
        mDialog = null
    }

    private fun showInputKeyboardWhenWindowAttached() {
        mEditText?.let { cet ->
            cet.isFocusable = true
            cet.requestFocus()
        }
        // ALWAYS_VISIBLE asks the window to show the keyboard once the focused edit text is
        // attached.
        mDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun hideInputKeyBoard() {
        try {
            // Cancels a pending delayed show, so a keyboard request posted on resume cannot reopen
            // it after hiding.
            mEditText?.removeCallbacks(showInputRunnable)
            var inputMethodManager: InputMethodManager? = null
            mEditText?.context?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
                inputMethodManager = it as? InputMethodManager
            }
            val iBinder = mEditText?.windowToken
            // With no window token (view not attached) nothing is hidden.
            if (iBinder != null && inputMethodManager != null) {
                inputMethodManager?.hideSoftInputFromWindow(iBinder, 0)
            }
            DebugUtil.i(TAG, "hideInputKeyBord here")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "hideInputKeyBord error ", e)
        }
    }

    private val showInputRunnable: Runnable = Runnable {
        // Reads mEditText when run, not when posted, so it is skipped if detach has already
        // cleared the field.
        val editText = mEditText
        if (editText != null) {
            showInputNow(editText)
        }
    }

    private fun showInputNow(editText: COUIEditText) {
        val ims = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
        ims.showSoftInput(editText, 0)
    }

    open fun showInputKeyboard() {
        mEditText?.let {
            showInputKeyboard(it)
        }
    }

    private fun showInputKeyboard(text: COUIEditText) {
        // Delayed by SHOW_INPUT_DELAY (100 ms) instead of shown at once.
        text.postDelayed(showInputRunnable, SHOW_INPUT_DELAY)
        DebugUtil.i(TAG, "showInputKeyboard here")
    }

    fun getEditTextString(): String? {
        // Returns null when there is no edit text. Surrounding whitespace is trimmed, so "  a "
        // compares as "a".
        return mEditText?.text?.toString()?.trim()
    }

    fun getNameEdit(): Boolean {
        return mEditNoteController?.isNameEdit ?: false
    }

    fun isShowing(): Boolean {
        return mDialog?.isShowing ?: false
    }

    open fun show() {
        val d = create()
        d?.show()
        // INVISIBLE hides the drag handle but keeps its space in the layout.
        mDialog?.dragableLinearLayout?.dragView?.visibility = View.INVISIBLE
        val btnBarLayout = mDialog?.dragableLinearLayout?.btnBarLayout
        if (btnBarLayout != null) {
            val clear = btnBarLayout.findViewById<Button>(android.R.id.button2)
            val save = btnBarLayout.findViewById<Button>(android.R.id.button3)
            var color: ColorStateList? = null
            mActivity?.let {
                // Both buttons get the save selector color, but only while the activity reference
                // is still held.
                color = it.getColorStateList(com.renlano.common.R.color.selector_color_dialog_save)
            }
            if (color != null) {
                clear?.setTextColor(color)
                save?.setTextColor(color)
            }
        }
        mEditText?.let {
            // Selecting all text means the first keystroke replaces the current value.
            it.selectAll()
            it.isFocusable = true
            it.requestFocus()
            mDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Called through the controller's save-enabled block; stores the state and forwards it to the
     * subclass.
     */
    private fun setSaveEnabled(enable: Boolean) {
        mSaveEnabled = enable
        onSaveEnable(mSaveEnabled)
    }

    private val mObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Re-requests the keyboard after the activity resumes, but only while the dialog is
            // showing.
            if (isShowing()) {
                showInputKeyboard()
            }
        }
    }

    // Runs after all properties above, so the observer and runnable already exist
    init {
        // Without an activity no dialog is created, and every later mDialog call does nothing. The
        // controller is created in either case.
        mActivity?.let {
            mDialog = COUIBottomSheetDialog(it, R.style.DefaultBottomSheetDialog)
        }
        mEditNoteController = EditNoteController().also {
            it.setActivity(mActivity)
        }
        observerOnResume()
    }

    private fun observerOnResume() {
        val activity = mActivity ?: return
        // Activities that are not a LifecycleOwner get no resume handling.
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(mObserver)
        }
    }

    private fun removeObserver() {
        val activity = mActivity ?: return
        if (activity is LifecycleOwner) {
            activity.lifecycle.removeObserver(mObserver)
        }
    }

    companion object {
        private const val SHOW_INPUT_DELAY = 100L
    }
}

/*
 * Keeps a name field and its note text in step. init adds filename and emoji input filters, checks
 * and loads title, and attaches a proxy watcher that forwards each text event to mTextWatcher
 * before this class's own checks. Those checks show notes for emoji, illegal characters or over 50
 * characters; otherwise they report through saveEnabledBlock whether the text is non-empty.
 * release detaches the watcher and drops every reference.
 */
package com.renlano.common.dialog

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.utils.SubRecorderTextUtils
import com.renlano.common.widget.TalkBackEditTextView

class EditNoteController {

    private val TAG = "EditNoteController"
    var activity: Activity? = null
    var textNote: TextView? = null
    var colorEditText: COUIEditText? = null
    // 确定按钮可用
    var saveEnabledBlock: ((Boolean) -> Unit)? = null

    var mTextWatcher: TextWatcher? = null
    private var mTextWatcherProxy: TextWatcher? = null
    /**
     * Reset by init, then set on each text change, including the one that init's own setText
     * causes.
     */
    var isNameEdit = false
    var title: String? = null
    /**
     * 初始化
     */
    fun init() {
        isNameEdit = false
        SubRecorderTextUtils.addIllgalFileNameInputFilter(activity, colorEditText)
        SubRecorderTextUtils.addEmojiInputFilter(activity, colorEditText)
        initEditTextWatcher()
        // Attached before the title loads, so the setText calls below already go through
        // onTextChanged; mTextWatcher is read on each event and may be set later.
        colorEditText?.addTextChangedListener(mTextWatcherProxy)
        colorEditText?.isVerticalScrollBarEnabled = false
        textNote?.setNoteTextSize()
        if (SubRecorderTextUtils.containsEmoji(title)) {
            // The field is cleared before the note is shown, since the change event from setText
            // hides textNote.
            colorEditText?.setText("")
            showTextNote(R.string.notify_illegal_emoji_new)
        } else if (SubRecorderTextUtils.containsIllegalCharFileName(title)) {
            colorEditText?.setText("")
            showTextNote(R.string.error_strange_name)
        } else {
            try {
                title?.let {
                    colorEditText?.setText(it)
                    // setText runs the input filters, so the stored text can be shorter than title
                    // and this selection can throw; the catch then clears the field.
                    colorEditText?.setSelection(title?.length ?: 0)
                }
            } catch (e: IndexOutOfBoundsException) {
                DebugUtil.e(TAG, "mDefaultName = $title", e)
                colorEditText?.setText("")
                showTextNote(R.string.notify_illegal_emoji_new)
            }
        }
    }

    private fun TextView?.setNoteTextSize() {
        val context = this?.context ?: return
        this.setTextSize(
            0, COUIChangeTextUtil.getSuitableFontSize(
                context.resources.getDimension(R.dimen.sp10), context.resources.configuration.fontScale,
                2
            )
        )
    }

    /**
     * talkback
     */
    fun initEditTalkBack() {
        val stringBuffer = StringBuffer()
        stringBuffer.append(activity?.getString(R.string.talkback_input_record_name))
        stringBuffer.append(colorEditText?.text)
        (colorEditText as? TalkBackEditTextView)?.setAccessibilityTouchHelper(stringBuffer.toString())

    }

    /**
     * 编辑框输入变化函数
     */
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isNameEdit = true
        textNote?.visibility = View.INVISIBLE
        // showTextNote clears both flags, so if both are set only the emoji note appears.
        if (SubRecorderTextUtils.isContainEmoji) { // 含有Emoji
            showTextNote(R.string.notify_illegal_emoji_new)
        }
        if (SubRecorderTextUtils.isContainIllgalFileName) {
            showTextNote(R.string.error_strange_name)
        }
        // 判断输入数值是否越界
        if (s.toString().length > 50) {
            //如果越界则删除新输入的字符
            if (count - before > 0) colorEditText?.text?.delete(start + before, start + count)
            // The deletion above removes only the net added characters: before 2 and count 5 at
            // start 10 deletes 12..15. That deletion re-enters onTextChanged, which hides the note
            // and updates the save state, so this note is shown after it.
            showTextNote(R.string.namelength_outofrange)
        } else {
            //接口回调，激活所在窗口的确定按钮
            invokeSaveEnable(!TextUtils.isEmpty(s))
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Removed while colorEditText is still set; afterwards the controller holds no views or
        // callbacks.
        colorEditText?.removeTextChangedListener(mTextWatcherProxy)
        textNote = null
        mTextWatcher = null
        mTextWatcherProxy = null
        colorEditText = null
        saveEnabledBlock = null
        activity = null
    }

    fun showTextNote(resId: Int) {
        textNote?.setText(resId)
        textNote?.visibility = View.VISIBLE
        SubRecorderTextUtils.isContainEmoji = false
        SubRecorderTextUtils.isContainIllgalFileName = false
    }

    /**
     * 初始化EditText输入监听
     */
    private fun initEditTextWatcher() {
        mTextWatcherProxy = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                mTextWatcher?.afterTextChanged(p0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                mTextWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mTextWatcher?.onTextChanged(s, start, before, count)
                // The external watcher sees each change before these checks, which may delete
                // characters.
                this@EditNoteController.onTextChanged(s, start, before, count)
            }
        }
    }

    private fun invokeSaveEnable(enable: Boolean) {
        saveEnabledBlock?.invoke(enable)
    }

}

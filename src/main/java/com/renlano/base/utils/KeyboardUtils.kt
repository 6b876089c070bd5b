/*
 * Shows or hides the soft keyboard through one InputMethodManager, fetched lazily from the
 * application context on first use.
 */
package com.renlano.base.utils

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.renlano.base.BaseApplication

object KeyboardUtils {

    private val inputMethodManager by lazy {
        BaseApplication.getAppContext().getSystemService(InputMethodManager::class.java)
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    @JvmStatic
    fun TextView.showSoftInput() {
        // Focus is taken first so the keyboard request targets the view that now holds input
        // focus.
        requestFocus()
        inputMethodManager.showSoftInput(this, 0)
    }
}

/*
 * Wraps an existing Window.Callback and passes each overridden method straight through to it,
 * returning its result unchanged. A subclass can override only the events it wants to intercept
 * and call super for the rest, which keeps the wrapped behavior. The only state is the wrapped
 * callback, fixed at construction.
 */
package com.renlano.base.dialog

import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

open class BaseWindowCallback(private val callback: Window.Callback) : Window.Callback {
    override fun onSearchRequested(): Boolean {
        return callback.onSearchRequested()
    }

    /**
     * The parameter named callback shadows the wrapped property, so this.callback is needed to
     * reach the wrapped Window.Callback. A bare callback here would resolve to the
     * ActionMode.Callback argument instead.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return this.callback.onWindowStartingActionMode(callback)
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return callback.onSearchRequested(searchEvent)
    }

    /**
     * The same shadowing applies here, so this.callback again targets the wrapped Window.Callback.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return this.callback.onWindowStartingActionMode(callback, type)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return callback.dispatchGenericMotionEvent(event)
    }

    /**
     * The wrapped result is returned as is, so key handling stays unchanged. A subclass that
     * returns true here without calling super consumes the event before the wrapped callback sees
     * it.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return callback.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return callback.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return callback.dispatchPopulateAccessibilityEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return callback.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return callback.dispatchTrackballEvent(event)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        callback.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        callback.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        callback.onAttachedToWindow()
    }

    override fun onContentChanged() {
        callback.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return callback.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return callback.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        callback.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return callback.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return callback.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        callback.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return callback.onPreparePanel(featureId, view, menu)
    }

    override fun onWindowAttributesChanged(attributes: WindowManager.LayoutParams?) {
        callback.onWindowAttributesChanged(attributes)
    }

    /**
     * Focus changes are forwarded unchanged; a subclass that overrides this without calling super
     * hides them from the wrapped callback.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        callback.onWindowFocusChanged(hasFocus)
    }
}

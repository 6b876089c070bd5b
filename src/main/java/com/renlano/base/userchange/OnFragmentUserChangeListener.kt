/*
 * Declares a single callback, onUserChange, for user-change notifications.
 */
package com.renlano.base.userchange

interface OnFragmentUserChangeListener {
    fun onUserChange()
}

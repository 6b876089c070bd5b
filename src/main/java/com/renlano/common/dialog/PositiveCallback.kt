/*
 * Receives an edited name and a previous name that may be null.
 */
package com.renlano.common.dialog

interface PositiveCallback {
    fun callback(editName: String, oldName: String?)
}

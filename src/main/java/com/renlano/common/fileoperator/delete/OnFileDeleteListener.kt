/*
 * Optional deletion callbacks; the request code defaults to null.
 */
package com.renlano.common.fileoperator.delete

interface OnFileDeleteListener {
    fun onDeleteFileBefore() {}
    fun onDeleteFileResult(deleteSuccess: Boolean) {}
    fun provideDeleteRequestCode(): Int? = null
}

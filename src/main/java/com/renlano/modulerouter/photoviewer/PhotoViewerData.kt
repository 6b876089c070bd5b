/*
 * A Parcelable contract for viewer items that expose an untyped source through src().
 */
package com.renlano.modulerouter.photoviewer

import android.os.Parcelable

interface PhotoViewerData : Parcelable {
    fun src(): Any?
}

/*
 * Marker type for photo data sources that can be passed as Parcelables.
 */
package com.zennevel

import android.os.Parcelable

interface PhotoDataSrc : Parcelable

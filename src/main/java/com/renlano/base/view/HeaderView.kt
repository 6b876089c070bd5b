/*
 * Open FrameLayout base for header views, created only from code.
 */
package com.renlano.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
open class HeaderView(context: Context) : FrameLayout(context)

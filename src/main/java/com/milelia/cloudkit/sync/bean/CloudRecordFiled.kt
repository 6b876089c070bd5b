/*
 * Holds a shared default version value of zero for sync beans.
 */
package com.milelia.cloudkit.sync.bean

const val VERSION_DEFAULT = 0L

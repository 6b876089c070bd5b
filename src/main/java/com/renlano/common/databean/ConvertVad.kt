/*
 * Holds one timed text segment tagged with a role; @JvmOverloads gives Java callers overloaded
 * constructors.
 */
package com.renlano.common.databean

data class ConvertVad @JvmOverloads constructor(
    val mStartTime: Long = 0,
    val mEndTime: Long = 0,
    val mText: String? = null,
    val mRoleId: Int = 0,
    val roleName: String? = null
)

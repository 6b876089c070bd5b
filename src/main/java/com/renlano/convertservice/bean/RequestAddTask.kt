/*
 * Holds an add-task request: a required objectUrl, an audioTimeLine defaulting to "0", and
 * nullable options.
 */
package com.renlano.convertservice.bean

data class RequestAddTask(
        val objectUrl: String,

        val audioTimeLine: String = "0",

        val codecFlag: Boolean?,

        val duration: Long?,

        val audioAllowedSave: Boolean?,

        val roleType: Int?,

        val roleNum: Int?
)

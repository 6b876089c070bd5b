/*
 * Mutable summary state record holding ids for one item, a separate running trio of mediaId,
 * callId and md5, and error details; every field starts null.
 */
package yk

import shared.SummaryError

class SummaryStateResult {
    var state: Int? = null
    var callId: String? = null
    var md5: String? = null
    var mediaId: Long? = null
    var noteId: String? = null
    var count: Long? = null
    var errorInfo: SummaryError? = null

    var runningMediaId: Long ?= null
    var runningCallId: String? = null
    var runningMd5: String? = null

    var errorMessage: String? = null

    /**
     * The text puts errorMessage and errorInfo after the closing parenthesis.
     */
    override fun toString(): String {
        return "SummaryStateResult(state=$state, callId=$callId, md5=$md5, mediaId=$mediaId, noteId=$noteId" +
                ",count=$count" +
                ", runningMediaId=$runningMediaId, runningCallId=$runningCallId, runningMd5=$runningMd5" +
                ")error_message=$errorMessage, errorInfo=$errorInfo"
    }
}

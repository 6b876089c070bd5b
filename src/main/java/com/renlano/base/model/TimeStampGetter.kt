/*
 * Declares a contract for objects that expose a timestamp as a Long.
 */
package com.renlano.base.model

interface TimeStampGetter {
    fun getTimeStamp(): Long
}

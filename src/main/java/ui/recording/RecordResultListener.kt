/*
 * A callback through which a recording result, possibly null, is delivered.
 */
package ui.recording

import com.renlano.recorderservice.RecordResult

interface RecordResultListener  {
    fun onRecordResultArrived(result: RecordResult?)
}

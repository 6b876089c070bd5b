/*
 * One step in a chain that processes a ConvertRecord, reporting through a callback.
 */
package com.renlano.convertservice.process

import com.renlano.common.databean.ConvertRecord
import com.renlano.convertservice.convert.IConvertCallback

interface IBackgroundProcess {
    fun process(req: ConvertRecord): Boolean
    var convertCallback: IConvertCallback?
    val nextProcess: IBackgroundProcess?
}

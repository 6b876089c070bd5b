/*
 * Holds a mark's text, image path, timestamp and image size, with -1 as the default for the
 * numeric fields.
 */
package com.renlano.common.databean

data class MarkMetaData(
    var markText: String = "",
    var imagePath: String = "",
    var currentTimeMillis: Long = -1,
    var width: Int = -1,
    var height: Int = -1
)

/*
 * Mutable holder of a priority, a tag and DbIndex entries, which start as an empty array.
 */
package app.model

import db.schema.DbIndex

class ConfigBundle {
    var priority: Int = 0
    var tag: String? = null
    var entries: Array<DbIndex>? = emptyArray<DbIndex>()
}

/*
 * Process-wide mutable list of Ints held in a singleton object.
 */
package app.browse

import java.util.ArrayList

object SharedRecordHolder {
    val sharedList = ArrayList<Int>()
}

/*
 * Companion holds a null StateHolder field and one shared DefaultTarget instance.
 */
package app.holder

import vn.DefaultTarget

class StateHolder {
    companion object {
        @JvmField
        val empty: StateHolder? = null

        @JvmField
        val helper = DefaultTarget()
    }
}

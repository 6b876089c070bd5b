/*
 * Minimal selectable contract: an optional context and a trySelect attempt that reports success as
 * a Boolean.
 */
package app.select

import em.f_2

interface SelectHandle<R> {

    val context: f_2?

    fun trySelect(any: Any?, error: Any?): Boolean
}

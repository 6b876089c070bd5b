/*
 * Callback for a tip click that receives the numeric state it shows.
 */
package app.brivezo

interface OnTipClickListener {
    fun onClick(state: Int)
}

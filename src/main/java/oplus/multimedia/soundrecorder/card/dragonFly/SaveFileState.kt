/*
 * Integer codes for the card's save progress, from idle to error.
 */
package oplus.multimedia.soundrecorder.card.dragonFly

object SaveFileState {
    const val INIT = 0
    const val START_LOADING = 1
    const val SHOW_DIALOG = 2
    const val SUCCESS = 3
    const val ERROR = 4
}

/*
 * Screen states: permission missing, querying, empty result, content shown.
 */
package app.browse

enum class LoadState {
    NO_PERMISSION,
    QUERYING,
    EMPTY,
    SHOW_CONTENT,
}

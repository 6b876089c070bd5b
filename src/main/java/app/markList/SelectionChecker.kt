/*
 * Reports whether the mark list currently allows its items to be selected.
 */
package app.markList

interface SelectionChecker {
    val isSelectable: Boolean
}

/*
 * Swipe results: four directions plus NOT_DETECTED; the companion object is empty.
 */
package gesture

enum class SwipeDirection {
    NOT_DETECTED,
    UP,
    DOWN,
    LEFT,
    RIGHT;

    companion object
}

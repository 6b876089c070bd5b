/*
 * Start and end callbacks for a Behavior; both default to doing nothing.
 */
package anim.behavior;

public interface AnimatorListener {
    default void onAnimationStart(Behavior behavior) {
    }

    default void onAnimationEnd(Behavior behavior) {
    }
}

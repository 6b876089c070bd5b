/*
 * Single-method callback that receives the Behavior being updated.
 */
package anim.behavior;

public interface AnimatorUpdateListener {
    void onAnimationUpdate(Behavior behavior);
}

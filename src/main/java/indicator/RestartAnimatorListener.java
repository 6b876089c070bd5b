/*
 * Restarts each animation it hears end after a 600 ms delay, looping it until listeners are
 * removed.
 */
package indicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RestartAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (animation != null) {
            animation.setStartDelay(600);
            animation.start();
        }
    }
}

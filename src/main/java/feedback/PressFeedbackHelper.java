package feedback;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Press feedback for a view: alphaProgress runs to 1 while the view is pressed and back to 0 on
 * release, and the view is redrawn at each step.
 */
public class PressFeedbackHelper {
  private static final long DURATION = 200L;

  private final View view;
  private ValueAnimator animator;
  public float alphaProgress;

  public PressFeedbackHelper(View view) {
    this.view = view;
  }

  public void animatePress(boolean pressed) {
    cancelAnimation();
    float target = pressed ? 1f : 0f;
    animator = ValueAnimator.ofFloat(alphaProgress, target);
    animator.setDuration(DURATION);
    animator.addUpdateListener(animation -> {
      alphaProgress = (float) animation.getAnimatedValue();
      view.invalidate();
    });
    animator.start();
  }

  public void cancelAnimation() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }
}

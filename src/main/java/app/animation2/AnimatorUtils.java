/*
 * Builds the grow-and-fade animations used to show or hide a view, plus helpers for view height
 * and free-form value animation. createShowAnimatorSet and createHideAnimatorSet both read the
 * optional CdpViewAnimatorInfo from CdpApi on every call. They fill each missing field with a
 * built-in default, then play scaleX, scaleY and alpha together on one AnimatorSet. The hide set
 * runs the same values in the opposite direction. The animator listeners in this package call
 * setViewHeight to fix a view's height.
 */
package app.animation2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.oplus.questionnaire.CdpApi;
import com.oplus.questionnaire.data.bean.CdpViewAnimatorInfo;

import com.renlano.common.transition.BlockUpdateListener;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import util.AppLogger;

import kotlin.Unit;

/**
 * 动画工具
 */
public final class AnimatorUtils {
    /**
     * Cubic Bezier easing with control points (0.3, 0) and (0.1, 1), which starts slowly and lands
     * softly. Show and hide defaults use the same curve, and the configured interpolator can
     * replace either for a single call.
     */
    public static final PathInterpolator showInterpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
    public static final PathInterpolator hideInterpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);

    /**
     * Returns an unstarted set with no listeners, and the caller starts it. With no configuration
     * it scales from 0.92 to 1.0 on both axes and fades alpha from 0 to 1 over 317 ms.
     */
    public static final AnimatorSet createShowAnimatorSet(View view) {
        PathInterpolator pathInterpolator = showInterpolator;
        CdpApi cdpApi = CdpApi.INSTANCE;
        CdpViewAnimatorInfo cdpViewAnimatorInfo = cdpApi.getCdpViewAnimatorInfo();
        long duration = 317;
        float showAlphaValue;
        float hideAlphaValue;
        float showScaleXValue;
        float hideScaleXValue;
        float showScaleYValue;
        float hideScaleYValue;
        // A null configuration uses every default. A non-null one is merged field by field, so a
        // config that carries only hideScaleX = 0.8 gives a scaleX of 0.8 to 1.0 and keeps every
        // other value at its default.
        if (cdpViewAnimatorInfo == null) {
            showAlphaValue = 1.0f;
            hideAlphaValue = 0.0f;
            showScaleXValue = 1.0f;
            hideScaleXValue = 0.92f;
            showScaleYValue = 1.0f;
            hideScaleYValue = 0.92f;
        } else {
            Number showAlpha = cdpViewAnimatorInfo.getShowAlpha();
            showAlphaValue = showAlpha == null ? 1.0f : showAlpha.floatValue();
            Number hideAlpha = cdpViewAnimatorInfo.getHideAlpha();
            hideAlphaValue = hideAlpha == null ? 0.0f : hideAlpha.floatValue();
            Number showScaleX = cdpViewAnimatorInfo.getShowScaleX();
            showScaleXValue = showScaleX == null ? 1.0f : showScaleX.floatValue();
            Number hideScaleX = cdpViewAnimatorInfo.getHideScaleX();
            hideScaleXValue = hideScaleX == null ? 0.92f : hideScaleX.floatValue();
            Number showScaleY = cdpViewAnimatorInfo.getShowScaleY();
            showScaleYValue = showScaleY == null ? 1.0f : showScaleY.floatValue();
            Number hideScaleY = cdpViewAnimatorInfo.getHideScaleY();
            hideScaleYValue = hideScaleY == null ? 0.92f : hideScaleY.floatValue();
            // Only the show duration is read here. longValue truncates, so 250.9 becomes 250 ms.
            Number showDuration = cdpViewAnimatorInfo.getShowDuration();
            if (showDuration != null) {
                duration = showDuration.longValue();
            }
            // The configured curve replaces showInterpolator for this set only, and the shared
            // static field is left unchanged.
            PathInterpolator showPathInterpolator = cdpViewAnimatorInfo.getShowPathInterpolator();
            if (showPathInterpolator != null) {
                pathInterpolator = showPathInterpolator;
            }
        }
        AppLogger.INSTANCE.d("AnimatorUtils", Intrinsics.stringPlus("createShowAnimatorSet, cdpViewAnimatorInfo: ", cdpApi.getCdpViewAnimatorInfo()));
        // Each animator runs from the hide value to the show value, so the view starts small and
        // transparent and grows to full size.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", hideScaleXValue, showScaleXValue);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", hideScaleYValue, showScaleYValue);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", hideAlphaValue, showAlphaValue);
        AnimatorSet animatorSet = new AnimatorSet();
        // Duration and interpolator are set on the set rather than on each animator, which keeps
        // all three properties on one timing and one curve.
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(pathInterpolator);
        return animatorSet;
    }

    /**
     * Uses the same property defaults as createShowAnimatorSet. The differences are a 233 ms
     * default duration, hideDuration and hidePathInterpolator from the config, and animators that
     * run from the show value to the hide value, for example scale 1.0 to 0.92 and alpha 1 to 0.
     */
    public static final AnimatorSet createHideAnimatorSet(View view) {
        PathInterpolator pathInterpolator = hideInterpolator;
        CdpApi cdpApi = CdpApi.INSTANCE;
        CdpViewAnimatorInfo cdpViewAnimatorInfo = cdpApi.getCdpViewAnimatorInfo();
        long duration = 233;
        float showAlphaValue;
        float hideAlphaValue;
        float showScaleXValue;
        float hideScaleXValue;
        float showScaleYValue;
        float hideScaleYValue;
        if (cdpViewAnimatorInfo == null) {
            showAlphaValue = 1.0f;
            hideAlphaValue = 0.0f;
            showScaleXValue = 1.0f;
            hideScaleXValue = 0.92f;
            showScaleYValue = 1.0f;
            hideScaleYValue = 0.92f;
        } else {
            Number showAlpha = cdpViewAnimatorInfo.getShowAlpha();
            showAlphaValue = showAlpha == null ? 1.0f : showAlpha.floatValue();
            Number hideAlpha = cdpViewAnimatorInfo.getHideAlpha();
            hideAlphaValue = hideAlpha == null ? 0.0f : hideAlpha.floatValue();
            Number showScaleX = cdpViewAnimatorInfo.getShowScaleX();
            showScaleXValue = showScaleX == null ? 1.0f : showScaleX.floatValue();
            Number hideScaleX = cdpViewAnimatorInfo.getHideScaleX();
            hideScaleXValue = hideScaleX == null ? 0.92f : hideScaleX.floatValue();
            Number showScaleY = cdpViewAnimatorInfo.getShowScaleY();
            showScaleYValue = showScaleY == null ? 1.0f : showScaleY.floatValue();
            Number hideScaleY = cdpViewAnimatorInfo.getHideScaleY();
            hideScaleYValue = hideScaleY == null ? 0.92f : hideScaleY.floatValue();
            Number hideDuration = cdpViewAnimatorInfo.getHideDuration();
            if (hideDuration != null) {
                duration = hideDuration.longValue();
            }
            PathInterpolator hidePathInterpolator = cdpViewAnimatorInfo.getHidePathInterpolator();
            if (hidePathInterpolator != null) {
                pathInterpolator = hidePathInterpolator;
            }
        }
        AppLogger.INSTANCE.d("AnimatorUtils", Intrinsics.stringPlus("createHideAnimatorSet, cdpViewAnimatorInfo: ", cdpApi.getCdpViewAnimatorInfo()));
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", showScaleXValue, hideScaleXValue);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", showScaleYValue, hideScaleYValue);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", showAlphaValue, hideAlphaValue);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(pathInterpolator);
        return animatorSet;
    }

    /**
     * Writes a fixed height into the view's existing layout params and reassigns them so the
     * change reaches layout. A null view, null layout params, or a height of zero or less leaves
     * the view untouched, so 0 cannot be used to collapse a view.
     */
    public static final void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && height > 0) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs a 0-to-1 float animator with the given duration and easing, and registers the callback
     * through a BlockUpdateListener. The animator is not returned, so the caller has no handle to
     * cancel it.
     */
    public static final void animateValue(long duration, PathInterpolator pathInterpolator, Function1<? super ValueAnimator, Unit> function1) {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(duration);
        ofFloat.setInterpolator(pathInterpolator);
        ofFloat.start();
        ofFloat.addUpdateListener(new BlockUpdateListener(function1, 1));
    }
}

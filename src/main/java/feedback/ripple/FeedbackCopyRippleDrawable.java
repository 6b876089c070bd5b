/*
 * Builds a ripple drawable whose ripple color comes from a resource when enabled and is
 * transparent when disabled. The ripple sits over a transparent base layer, is masked by a
 * RoundRectDrawable, and is padded using two dimension resources.
 */
package feedback.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

import com.customer.feedback.sdk.R;

import cloud.ui.RoundRectDrawable;

public final class FeedbackCopyRippleDrawable extends RippleDrawable {
    public static final FeedbackCopyRippleDrawable PLACEHOLDER = null;
    // #00000000
    public static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");
    
    public FeedbackCopyRippleDrawable(Context context) {
        // ColorStateList uses the first matching state set. The negated state_enabled entry
        // matches disabled drawables, and the empty set matches every other state.
        super(
                new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled},
                                new int[0]
                        },
                        new int[]{
                                TRANSPARENT_COLOR,
                                context.getColor(R.color.fb_copy_coui_color_press_background)
                        }
                ),
                new ColorDrawable(TRANSPARENT_COLOR),
                new RoundRectDrawable(1)
        );

        int paddingHorizontal = context.getResources().getDimensionPixelOffset(R.dimen.fb_copy_text_ripple_bg_padding_horizontal);
        int paddingVertical = context.getResources().getDimensionPixelOffset(R.dimen.fb_copy_text_ripple_bg_padding_vertical);
        // Horizontal padding goes on the left and right, and vertical padding on the top and
        // bottom.
        this.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }
}

/*
 * Ripple background for text links. The ripple color comes from a color state list, the content
 * layer is transparent, and a RoundRectDrawable mask keeps the ripple inside pill-shaped bounds.
 * Horizontal and vertical padding from dimension resources is set as the drawable's padding, which
 * a view using it as its background takes as its own padding.
 */
package cloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libpay.R;

import androidx.core.content.ContextCompat;

/**
 * 文本波纹处理
 */
public final class TextRippleDrawable extends RippleDrawable {

    public TextRippleDrawable(@NonNull Context context) {
        super(ContextCompat.getColorStateList(context, R.color.cloudkit_text_ripple_bg_color),
                new ColorDrawable(Color.TRANSPARENT), new RoundRectDrawable(0));
        int offsetH = context.getResources().getDimensionPixelOffset(R.dimen.cloudkit_text_ripple_bg_padding_horizontal);
        int offsetV = context.getResources().getDimensionPixelOffset(R.dimen.cloudkit_text_ripple_bg_padding_vertical);
        setPadding(offsetH, offsetV, offsetH, offsetV);
    }
}

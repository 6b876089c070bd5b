/*
 * Link span drawn in one fixed color with no underline. While pressed is set it draws at alpha 76
 * of 255, about 30 percent; otherwise it is fully opaque.
 */
package cloud.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * 指定该文本处于按下状态
 */
public abstract class PressableSpan extends ClickableSpan {

    public final int color;
    public boolean pressed;

    public PressableSpan(int color) {
        this.color = color;
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setAlpha(pressed ? 76 : 255);
        ds.setUnderlineText(false);
    }
}

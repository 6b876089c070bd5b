package graphics;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import util.AlphaUtils;

/**
 * Paint subclass whose alpha setter converts its argument through AlphaUtils and whose text-locale
 * setter does nothing.
 */
public final class CompatPaint extends Paint {

    public CompatPaint() {
    }

    public CompatPaint(int flags) {
        super(flags);
    }

    public CompatPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    // The flags argument is ignored; anti-aliasing is always enabled.
    public CompatPaint(int flags, PorterDuff.Mode mode) {
        super(Paint.ANTI_ALIAS_FLAG);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Before Android R the alpha is written into the color directly.
            int color = getColor();
            // Keeps the RGB bits and replaces only the top alpha byte. For example, 0x80FF0000
            // with a converted alpha of 0xFF becomes 0xFFFF0000.
            int c = color & 0x00ffffff | (AlphaUtils.alphaTo255(a) << 24);
            setColor(c);
        } else {
            // On R and later the converted value goes through the normal setter.
            super.setAlpha(AlphaUtils.alphaTo255(a));
        }
    }

    // Locale changes are ignored.
    @Override
    public final void setTextLocales(LocaleList locales) {
    }
}

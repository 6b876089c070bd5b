/*
 * Resolves a color attribute from a context's theme, with a fallback.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;

public final class ThemeUtil {

  public static int getThemeColor(Context context, int attrId, int defaultColor) {
    // A null context returns 0, not defaultColor.
    if (context == null) {
      return 0;
    } else {
      int[] attrs = new int[] {
          attrId
      };

      Theme theme = context.getTheme();
      TypedArray ta = theme.obtainStyledAttributes(attrs);
      int color = ta.getColor(0, defaultColor);
      ta.recycle();

      // A resolved 0, which is fully transparent, is treated as missing and replaced by
      // defaultColor.
      if (color == 0) {
        color = defaultColor;
      }

      return color;
    }
  }
}

/*
 * Colour resource ids as int constants; the private constructor blocks instances.
 */
package com.renlano.miniapp;

public final class R$color {
  public static final int text_color_mini =
      2131102148;

  public static final int wave_background_color =
      2131102160;

  public static final int wave_center_line_color =
      2131102161;

  private R$color() {
  }
}

/*
 * Holds the integer resource ids of nine colour resources, one constant per colour.
 */
package com.renlano.editrecord;

public final class R$color {
  public static final int edit_last_time_line_color = 2131101500;

  public static final int edit_previewbar_cutline_color = 2131101501;

  public static final int edit_previewbar_cutzone_color = 2131101502;

  public static final int edit_previewbar_cutzone_line_color = 2131101503;

  public static final int edit_previewbar_wave_color = 2131101504;

  public static final int edit_red_line = 2131101505;

  public static final int edit_wave_handler_color = 2131101506;

  public static final int edit_wave_normal_color = 2131101507;

  public static final int edit_waveview_cutzone_color = 2131101508;

  /**
   * Private so this holder of constants can never be instantiated.
   */
  private R$color() {
  }
}

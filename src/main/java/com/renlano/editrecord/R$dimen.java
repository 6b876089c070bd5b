/*
 * Holds the integer resource ids of fifteen dimension resources. Each value is an id to resolve
 * through Android resources, not a size in itself.
 */
package com.renlano.editrecord;

public final class R$dimen {
  public static final int ab_play_point_background_radius = 2131165184;

  public static final int edit_delete_extract_margin_start_margin_edn = 2131166677;

  public static final int edit_hander_riado = 2131166678;

  public static final int edit_left_drag_bar_width = 2131166679;

  public static final int edit_mark_area_padding_vertial = 2131166680;

  public static final int edit_preview_bar_padding_horizontal = 2131166681;

  public static final int edit_record_play_button_controll_height = 2131166682;

  public static final int edit_recorder_toolbar_height = 2131166683;

  public static final int edit_recorder_toolbar_margin_top = 2131166684;

  public static final int edit_set_start_and_end_top_margin_preview_bar = 2131166685;

  public static final int edit_title_padding_vertical = 2131166686;

  public static final int edit_wave_view_height_percent = 2131166687;

  public static final int edit_wave_view_height_percent_hover = 2131166688;

  public static final int edit_wave_view_height_percent_show_mark = 2131166689;

  public static final int mark_area_padding_vertical = 2131166891;

  /**
   * Every field is a constant variable, so classes that read one copy its value in when they are
   * built and must be rebuilt if it changes. The private constructor blocks instances.
   */
  private R$dimen() {
  }
}

/*
 * Groups the seven R$attr ids for GloblePreViewBar into one array, with constants giving each
 * attribute's position in it.
 */
package com.renlano.editrecord;

public final class R$styleable {
  public static final int[] GloblePreViewBar = new int[] {
      2130968635, 2130969548, 2130969549, 2130969550, 2130969775, 2130970239, 2130970684
  };

  /**
   * Each index points into the array above; e.g. GloblePreViewBar_point_color = 5 selects
   * 2130970239, the value of R$attr.point_color. Reordering the array without also changing the
   * indices breaks these lookups.
   */
  public static final int GloblePreViewBar_amplitude_color = 0;

  public static final int GloblePreViewBar_cut_line_color = 1;

  public static final int GloblePreViewBar_cut_zone_color = 2;

  public static final int GloblePreViewBar_cut_zone_height_padding = 3;

  public static final int GloblePreViewBar_gap_line_color = 4;

  public static final int GloblePreViewBar_point_color = 5;

  public static final int GloblePreViewBar_wave_padding = 6;

  private R$styleable() {
  }
}

/*
 * Holds the resource ids of seven custom attributes. R$styleable.GloblePreViewBar lists these same
 * values in this field order, so the two must change together.
 */
package com.renlano.editrecord;

public final class R$attr {
  public static final int amplitude_color = 2130968635;

  public static final int cut_line_color = 2130969548;

  public static final int cut_zone_color = 2130969549;

  public static final int cut_zone_height_padding = 2130969550;

  public static final int gap_line_color = 2130969775;

  public static final int point_color = 2130970239;

  public static final int wave_padding = 2130970684;

  private R$attr() {
  }
}

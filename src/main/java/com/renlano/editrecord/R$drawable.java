/*
 * Holds the integer resource ids of fifteen drawable resources. Each value is a lookup key for
 * Android resources, not image data.
 */
package com.renlano.editrecord;

public final class R$drawable {
  public static final int ic_edit_remove_disable = 2131231725;

  public static final int ic_edit_remove_normal = 2131231726;

  public static final int ic_edit_trim_disable = 2131231730;

  public static final int ic_edit_trim_normal = 2131231731;

  public static final int ic_handle_end = 2131231735;

  public static final int ic_handle_start = 2131231736;

  public static final int selector_button_edit_remove = 2131231917;

  public static final int selector_button_edit_remove_disabled = 2131231918;

  public static final int selector_button_edit_remove_normal = 2131231919;

  public static final int selector_button_edit_remove_pressed = 2131231920;

  public static final int selector_button_edit_trim = 2131231921;

  public static final int selector_button_edit_trim_disabled = 2131231922;

  public static final int selector_button_edit_trim_normal = 2131231923;

  public static final int selector_button_edit_trim_pressed = 2131231924;

  public static final int selector_color_edit = 2131231934;

  /**
   * Private so this holder of constants is never instantiated; it has no state, only the fifteen
   * ids.
   */
  private R$drawable() {
  }
}

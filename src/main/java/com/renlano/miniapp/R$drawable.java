/*
 * Drawable resource ids kept as int constants, for passing to any API that takes a drawable
 * resource id. Several icons appear in both a normal and a disable form, each with its own id, so
 * switching looks means passing a different constant.
 */
package com.renlano.miniapp;

public final class R$drawable {
  public static final int color_menu_ic_cancel_normal =
      2131231349;

  public static final int ic_entry_widget_icon =
      2131231733;

  public static final int icon_mark_disable =
      2131231813;

  public static final int icon_mark_normal =
      2131231815;

  public static final int icon_pause_state_disable =
      2131231816;

  public static final int icon_pause_state_normal =
      2131231817;

  public static final int icon_play_state_disable =
      2131231818;

  public static final int icon_play_state_normal =
      2131231819;

  public static final int icon_record_state_normal =
      2131231820;

  public static final int icon_save_disable =
      2131231821;

  public static final int icon_save_normal =
      2131231822;

  public static final int mini_app_logo =
      2131231861;

  private R$drawable() {
  }
}

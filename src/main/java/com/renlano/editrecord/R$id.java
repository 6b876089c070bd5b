/*
 * Holds thirty integer ids of the Android id resource type. The fields appear in name order, and
 * their values rise in the same order.
 */
package com.renlano.editrecord;

public final class R$id {
  /**
   * All thirty values are distinct, so an exact int comparison always tells two of these ids
   * apart.
   */
  public static final int abl = 2131296275;

  public static final int anim_title = 2131296360;

  public static final int body = 2131296408;

  public static final int cancel = 2131296453;

  public static final int color_load_view = 2131296511;

  public static final int current_time = 2131296594;

  public static final int cut_total_time = 2131296605;

  public static final int extract = 2131296705;

  public static final int extract_icon = 2131296706;

  public static final int extract_text = 2131296707;

  public static final int fl_content = 2131296726;

  public static final int layout_marklist = 2131296899;

  public static final int loadingTip = 2131296939;

  public static final int mark_listview = 2131296967;

  public static final int middle_control = 2131297004;

  public static final int preViewBar = 2131297154;

  public static final int preViewBar_and_cutLayout = 2131297155;

  public static final int record_name = 2131297179;

  public static final int red_circle_icon = 2131297186;

  public static final int remove = 2131297188;

  public static final int remove_icon = 2131297189;

  public static final int remove_text = 2131297190;

  public static final int riv_ruler_item = 2131297202;

  public static final int ruler_view = 2131297218;

  public static final int save = 2131297222;

  public static final int space_cut = 2131297307;

  public static final int timerView = 2131297418;

  public static final int toolbar = 2131297437;

  public static final int view_center_divider = 2131297580;

  public static final int wave_layout = 2131297601;

  /**
   * Private so this holder of constants is never instantiated. A changed value reaches reading
   * classes only after they are rebuilt, since each field is a constant variable whose value they
   * copy in.
   */
  private R$id() {
  }
}

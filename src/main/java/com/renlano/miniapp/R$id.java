/*
 * View ids as int constants, for passing to calls such as findViewById that look up a view by id;
 * the private constructor keeps the class from being instantiated, so it only carries these
 * values.
 */
package com.renlano.miniapp;

public final class R$id {
  public static final int btnAddTextMark =
      2131296423;

  public static final int btnSaveFile =
      2131296427;

  public static final int btnSwitchState =
      2131296428;

  public static final int imageRecorderClose =
      2131296798;

  public static final int riv_ruler_item =
      2131297202;

  public static final int tag_imageview_res_id =
      2131297372;

  public static final int toolbarLayout =
      2131297438;

  public static final int tvRecorderName =
      2131297466;

  public static final int tvRecorderTitle =
      2131297467;

  public static final int tvStateText =
      2131297469;

  public static final int tvTimeText =
      2131297470;

  public static final int waveLayout =
      2131297598;

  public static final int waveRecyclerView =
      2131297599;

  private R$id() {
  }
}

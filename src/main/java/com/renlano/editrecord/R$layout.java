/*
 * Holds the integer resource ids of three layout resources, one per layout name.
 */
package com.renlano.editrecord;

public final class R$layout {
  public static final int edit_record_layout = 2131493096;

  public static final int item_ruler_edit = 2131493142;

  public static final int layout_edit = 2131493154;

  private R$layout() {
  }
}

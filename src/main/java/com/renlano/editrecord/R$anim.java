/*
 * Holds the integer resource ids of two animation resources.
 */
package com.renlano.editrecord;

public final class R$anim {
  public static final int revert_enter_bottom = 2130772097;

  public static final int revert_exit_top = 2130772098;

  private R$anim() {
  }
}

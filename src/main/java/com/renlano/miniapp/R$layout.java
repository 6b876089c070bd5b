/*
 * Layout resource ids, for inflation calls that take a layout id.
 */
package com.renlano.miniapp;

public final class R$layout {
  public static final int activity_mini_recorder =
      2131492893;

  public static final int item_ruler_mini_recorder =
      2131493143;

  private R$layout() {
  }
}

/*
 * Attribute ids read by the card button; R$styleable.MiniAppCardButton repeats these three values.
 */
package com.renlano.miniapp;

public final class R$attr {
  public static final int disabledPressAlpha =
      2130969583;

  public static final int enablePressAlpha =
      2130969648;

  public static final int pressForeGroundColor =
      2130970262;

  private R$attr() {
  }
}

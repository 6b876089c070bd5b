/*
 * Groups the card button's attributes for obtainStyledAttributes; each index constant is a
 * position in the MiniAppCardButton array, so index 2 reads pressForeGroundColor.
 */
package com.renlano.miniapp;

public final class R$styleable {
  public static final int[] MiniAppCardButton={
      2130969583, 2130969648, 2130970262};

  public static final int MiniAppCardButton_disabledPressAlpha=
      0x00000000;

  public static final int MiniAppCardButton_enablePressAlpha=
      0x00000001;

  public static final int MiniAppCardButton_pressForeGroundColor=
      0x00000002;

  private R$styleable() {
  }
}

/*
 * Dimension resource ids; the private constructor blocks instances.
 */
package com.renlano.miniapp;

public final class R$dimen {
  public static final int dp64 =
      2131166647;

  public static final int px6 =
      2131167222;

  private R$dimen() {
  }
}

/*
 * One style resource id, held as an int constant.
 */
package com.renlano.miniapp;

public final class R$style {
  public static final int Button_Mini_Recorder =
      2131820884;

  private R$style() {
  }
}

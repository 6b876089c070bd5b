/*
 * Holds the integer resource id of a single string resource.
 */
package com.renlano.editrecord;

public final class R$string {
  public static final int height_type = 2131755331;

  private R$string() {
  }
}

/*
 * Holds one int constant, app_name, with the same value as the shield class, and cannot be
 * instantiated.
 */
package com.heytap.trace;

public final class R$string {
  public static final int app_name = 2131755055;

  private R$string() {
  }
}

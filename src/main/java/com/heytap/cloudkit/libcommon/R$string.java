/*
 * Exposes one string resource identifier, app_name, as a constant; the class cannot be
 * instantiated.
 */
package com.heytap.cloudkit.libcommon;

public final class R$string {
  public static final int app_name = 2131755055;

  private R$string() {}
}

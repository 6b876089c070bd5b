/*
 * Checks whether a package is installed and holds the fallback cloud package name that
 * CloudJumpHelper builds once and reuses.
 */
package app.cloud.util;

import android.content.Context;
import android.content.pm.PackageManager;

import app.device.CloudHelper;

public final class CloudPackageUtils {
  /**
   * Shared static state, empty until getCloudPackageName first stores the fallback name.
   */
  public static String cachedPackageName = "";

  public static boolean isPackageInstalled(final Context context, final String packageName) {
    final PackageManager pm = context.getPackageManager();
    boolean installed;
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
      CloudHelper.logErrorTagged("CloudBaseUtils", "isPackageInstalled failed. error = " + e.getMessage());
    }
    return installed;
  }

}

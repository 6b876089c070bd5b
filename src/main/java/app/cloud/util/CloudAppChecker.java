/*
 * Decides whether the cloud app may be used. The package name comes from
 * CloudJumpHelper.getCloudPackageName, which may yield an empty string or null. The package must
 * then be found by PackageManager and carry ApplicationInfo.FLAG_SYSTEM; the verdict is logged at
 * debug level before being returned.
 */
package app.cloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.device.CloudHelper;

public final class CloudAppChecker {
  /**
   * Legal only when the cloud package (the primary name, else the fallback one) is installed and
   * is flagged as a system app.
   */
  public static boolean isCloudAppLegal(final Context context) {
    final String cloudPackage = CloudJumpHelper.getCloudPackageName(context);
    final boolean cloudAppInstalled =
        isInstalled(context, cloudPackage);
    // The && short-circuits, so isSystem runs only for a package that was found.
    boolean cloudServiceLegal = cloudAppInstalled && isSystem(context, cloudPackage);

    CloudHelper.logWithLevel(
        Log.DEBUG, "DeviceUtil", "cloudServiceLegal:" + cloudServiceLegal);
    return cloudServiceLegal;
  }

  // Any failure of the lookup counts as not installed.
  private static boolean isInstalled(final Context context, final String packageName) {
    final PackageManager pm = context.getPackageManager();
    try {
      // The returned info is discarded; only whether the lookup throws matters.
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private static boolean isSystem(final Context context, final String packageName) {
    // An empty or null name skips the lookup and falls through to the not-system result.
    if (!TextUtils.isEmpty(packageName)) {
      ApplicationInfo applicationInfo;
      try {
        applicationInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
      } catch (PackageManager.NameNotFoundException e) {
        Log.w("DeviceUtil",
            "isSystemApp NameNotFoundException, packageName is " + packageName + " return false");
        return false;
      }
      // A null applicationInfo, or flags without the FLAG_SYSTEM bit, both mean not a system app.
      if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
        Log.d("DeviceUtil", " " + packageName + " is system app");
        return true;
      }
    }
    Log.d("DeviceUtil", " " + packageName + " is not system app");
    return false;
  }
}

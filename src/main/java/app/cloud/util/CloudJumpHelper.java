/*
 * Starts activities in the cloud app. jumpMain builds an ACTION_MAIN intent aimed at the resolved
 * cloud package and hands it to jumpCloud. jumpCloud first checks CloudAppChecker.isCloudAppLegal,
 * adds task flags when the context is not an Activity, and on a failed start can fall back once to
 * jumpMain. The package name is resolved by trying the primary name, then a fallback name cached
 * in CloudPackageUtils.cachedPackageName, and becomes empty when neither is installed.
 */
package app.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.device.CloudHelper;

public final class CloudJumpHelper {
  public static boolean jumpCloud(final Context context, final Intent intent, final boolean jumpMain) {
    if (!CloudAppChecker.isCloudAppLegal(context)) {
      // if cloud app is not legal or not installed return.
      return false;
    }
    if (intent == null) {
      CloudHelper.logErrorTagged("CloudJumpHelper", "jumpCloud error: no install cloud application");
      return false;
    }

    try {
      // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
      // CLEAR_TASK also clears any task already running for it.
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      }

      context.startActivity(intent);
      return true;
    } catch (Exception e) {
      CloudHelper.logErrorTagged("CloudJumpHelper", "jumpCloud error: " + e.getMessage());
      if (jumpMain) {
        // jumpMain calls back into jumpCloud with jumpMain false, so this fallback runs at most
        // once and cannot loop.
        return jumpMain(context, null);
      }
      return false;
    }
  }

  /**
   * Opens the main page of the cloud app, optionally for the given module.
   */
  public static boolean jumpMain(final Context context, final String module) {
    if (!CloudAppChecker.isCloudAppLegal(context)) {
      // if cloud app is not legal or not installed return.
      return false;
    }

    logJump(module, "jumpMain --> module: ");
    final Intent intent = buildCloudIntent(context, module, Intent.ACTION_MAIN);
    // A null intent from buildCloudIntent makes jumpCloud return false at its null check.
    return jumpCloud(context, intent, false);
  }

  /**
   * Returns null when no cloud package name can be resolved; otherwise the intent targets that
   * package with the given action.
   */
  public static Intent buildCloudIntent(final Context context, final String module, final String action) {
    final String targetName = getCloudPackageName(context);
    if (TextUtils.isEmpty(targetName)) {
      CloudHelper.logWithLevel(Log.WARN, "CloudJumpHelper", "connectToOcrService. TextUtils.isEmpty(targetName) is true.");
      return null;
    }

    final Intent intent = new Intent();
    intent.setPackage(targetName);
    intent.setAction(action);
    // The caller's own package name always travels under "package"; "module" is added only when
    // non-empty, so jumpMain with null sends no module.
    intent.putExtra("package", context.getPackageName());
    if (!TextUtils.isEmpty(module)) {
      intent.putExtra("module", module);
    }
    return intent;
  }


  public static void logJump(final String module, final String s) {
    CloudHelper.logWithLevel(Log.VERBOSE, "CloudJumpHelper", s + module);
  }
  /**
   * Returns null for a null context, the primary name when installed, else the fallback name if
   * installed, else an empty string.
   */
  static String getCloudPackageName(final Context context) {
    if (context == null) {
      CloudHelper.logWithLevel(Log.WARN, "CloudBaseUtils", "getCloudPackageName. context == null");
      return null;
    }
    String packageName = "com.heytap.cloud";
    if (!CloudPackageUtils.isPackageInstalled(context, packageName)) {
      if (!TextUtils.isEmpty(CloudPackageUtils.cachedPackageName)) {
        packageName = CloudPackageUtils.cachedPackageName;
      } else {
        // The fallback name is built at run time only while the cache is empty; once stored it is
        // reused even if that package turns out not to be installed.
        StringBuilder buffer = new StringBuilder("so").append("roloc");
        packageName = "com." + buffer.reverse() + "." + "cloud";

        CloudPackageUtils.cachedPackageName = packageName;
      }
      // The fallback is checked separately, so a cached name still yields "" when its package is
      // missing.
      if (!CloudPackageUtils.isPackageInstalled(context, packageName)) {
        packageName = "";
      }
    }
    return packageName;
  }
}

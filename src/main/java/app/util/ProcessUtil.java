/*
 * Looks up the current process name once, by reflection on ActivityThread.currentProcessName, and
 * caches it in a static field. Callers use it to check whether this is a named process.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import app.device.ReflectUtils;

public final class ProcessUtil {

  public static String currentProcessName = "";

  public static String getCurrentProcessName() {
    // An empty or null result is not kept, so the lookup repeats on the next call.
    if (TextUtils.isEmpty(currentProcessName)) {
      currentProcessName = (String) ReflectUtils.INSTANCE
          .invokeStaticMethod("android.app.ActivityThread", "currentProcessName", new Class[] {},
              null);
    }

    return currentProcessName;
  }

  /**
   * Returns false when either name is empty, otherwise compares the names exactly.
   */
  public static boolean isServiceProcess(String processProperty) {
    String currentProcessName = getCurrentProcessName();
    Log.i("c", "isServiceProcess:" + currentProcessName);
    if (TextUtils.isEmpty(currentProcessName)) {
      return false;
    } else if (TextUtils.isEmpty(processProperty)) {
      return false;
    } else {
      return processProperty.equals(currentProcessName);
    }
  }
}

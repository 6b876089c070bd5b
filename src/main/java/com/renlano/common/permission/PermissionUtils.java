/*
 * Collects static helpers that check, request and record Android runtime permissions, plus a few
 * consent and dialog flags. Checks go through the application context's checkSelfPermission, and
 * READ_AUDIO_PERMISSION and READ_IMAGE_PERMISSION choose the permission name for the running
 * release. All-files access counts as covering audio and image reads. Whether a permission was
 * already requested is kept in StorageManager int prefs: putRequestPermissions stores 1 under the
 * permission's own name, and hasRequestPermissions, cannotRequestPermissions and
 * hasPermissionsRationale combine that flag with the system's rationale answer. Settings screens
 * are opened by intents; the permission-list screen falls back to the app details page if it
 * fails.
 */
package com.renlano.common.permission;

import util.StringBuilders;
import util.LogUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renlano.base.BaseApplication;
import com.renlano.base.StorageManager;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.OS12FeatureUtil;
import com.renlano.common.R;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.utils.FunctionOption;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionUtils {
   /**
    * Public pref keys for the convert, statement-update and next-action flags; the setters and
    * getters below read and write the same keys.
    */
   public static final String FIRST_APPLY_PERMISSION_CONVERT = "first_apply_permission_convert";
   public static final String FIRST_APPLY_PERMISSION_USER_UPDATE = "first_apply_permission_user_update";
   public static final String FIRST_APPLY_STATEMENT_DIALOG = "first_apply_statement_dialog";
   private static final String FIRST_CHECK_ALL_PERMISSIONS_ON_RESUME_FOR_BROWSE_FILE = "first_check_all_permissions_on_resume_for_browse_file";
   private static final String FIRST_SHOW_NOTIFICATION_PERMISSION_DIALOG = "first_show_notification_permission_dialog";
   private static final String FIRST_SHOW_NOTIFICATION_PERMISSION_SNACK_BAR = "first_show_notification_permission_snack_bar";
   public static final String[] STORAGE_PERMISSIONS_Q = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
   private static final String ACTION_SAFE_CENTER_PERMISSION = "oplus.intent.action.PERMISSION_APP_DETAIL";
   private static final String CONVERT_PERMISSION = "convert_permission";
   private static final String FIRST_APPLY_PERMISSION_NETWORK = "first_apply_permission_network";
   private static final String FIRST_APPLY_PERMISSION_STORAGE = "first_apply_permission_storage";
   /**
    * Matches the int values stored under the request and statement flags: 1 means applied, 0 means
    * not.
    */
   public static final int PERMISSION_APPLIED = 1;
   public static final int PERMISSION_NOT_APPLY = 0;
   @SuppressLint({"InlinedApi"})
   public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
   public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
   @SuppressLint({"InlinedApi"})
   public static final String READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";
   @SuppressLint({"InlinedApi"})
   public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
   @SuppressLint({"InlinedApi"})
   public static final String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
   public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
   /**
    * Request codes passed to requestPermissions; each caller uses its own code so its result
    * callback can tell requests apart.
    */
   public static final int REQUEST_CODE_BROWSE_FILE = 101;
   public static final int REQUEST_CODE_EDIT_RECORD = 103;
   public static final int REQUEST_CODE_MINI_RECORDER = 108;
   public static final int REQUEST_CODE_PERMISSION_TRANSPARENT = 107;
   public static final int REQUEST_CODE_PLAY_BACK = 104;
   public static final int REQUEST_CODE_SETTINGS = 105;
   public static final int REQUEST_CODE_TRANSPARENT = 106;
   public static final int REQUEST_CODE_RECORDER = 102;
   public static final int RESULT_NOTIFICATION_PERMISSION_DENIED = 23;
   /**
    * Values stored under first_apply_statement_dialog and returned by getNextAction; the two
    * setNextAction methods write 2 and 1.
    */
   public static final int SHOULD_REQUEST_PERMISSIONS = 2;
   public static final int SHOULD_SHOW_ALL_FILE_PERMISSION = 1;
   public static final int SHOULD_SHOW_USER_NOTICE = 0;
   private static final String TAG = "PermissionUtils";
   public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

   /**
    * Returns true at the first permission that was marked as requested but gets no rationale from
    * the system. After an earlier request, no rationale usually means the system will not show the
    * dialog again. A permission never requested also has no rationale, so the stored flag is what
    * separates it. An empty array gives false.
    */
   public static boolean cannotRequestPermissions(Activity activity, String[] permissions) {
      String[] permissionArray = permissions;
      int count = permissions.length;

      for(int index = 0; index < count; ++index) {
         String permission = permissionArray[index];
         boolean hasRequest = hasRequestPermissions(permission);
         boolean hasRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
         DebugUtil.i("PermissionUtils", "hasRequest:" + hasRequest + ",hasRationale:" + hasRationale);
         if (hasRequest && !hasRationale) {
            return true;
         }
      }

      return false;
   }

   /**
    * Does nothing for a null activity or when notifications are already allowed. Before Android 13
    * no request is made. The request runs once: after POST_NOTIFICATIONS has been marked through
    * putRequestPermissions it is skipped. It uses code 107, REQUEST_CODE_PERMISSION_TRANSPARENT.
    */
   public static void checkNotificationPermission(Activity activity) {
      if (activity != null) {
         if (hasNotificationPermission()) {
            DebugUtil.i("PermissionUtils", "有通知权限");
         } else if (BaseUtil.isAndroidTOrLater()) {
            if (hasRequestNotificationPermission(activity)) {
               DebugUtil.d("PermissionUtils", "已经申请过通知权限，不再申请！");
            } else {
               requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 107);
            }
         }
      }
   }

   /**
    * True once setStatementUpdateStatus has stored 1. In sell mode the default is 1, so a missing
    * key already counts as applied.
    */
   public static boolean checkPermissionUpdateAlreadyApply(Context context) {
      int defaultValue = FunctionOption.isSupportSellMode() ? 1 : 0;
      return StorageManager.getIntPref(context.getApplicationContext(), "first_apply_permission_user_update", defaultValue) == 1;
   }

   /**
    * Passes at once if the media row belongs to this package. Otherwise it asks whether the
    * calling pid and uid hold a write grant on the media uri built from the id. Any throwable is
    * logged and gives false.
    */
   public static boolean checkUriPermission(long uriId) {
      if (hasOwnerPackageName(uriId)) {
         return true;
      } else {
         try {
            int uid = Binder.getCallingUid();
            int pid = Binder.getCallingPid();
            int result = BaseApplication.getAppContext().checkUriPermission(MediaDBUtils.genUri(uriId), pid, uid, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return result == PackageManager.PERMISSION_GRANTED;
         } catch (Throwable e) {
            DebugUtil.e("PermissionUtils", "checkUriWithIdPermission", e);
            return false;
         }
      }
   }

   /**
    * Stops at the first id that fails checkUriPermission and returns false. An empty list returns
    * true.
    */
   public static boolean checkUriPermissions(List<Long> uriIds) {
      Iterator<Long> iterator = uriIds.iterator();

      long recordId;
      do {
         if (!iterator.hasNext()) {
            return true;
         }

         recordId = iterator.next();
      } while(checkUriPermission(recordId));

      return false;
   }

   /**
    * Resets the convert flag to 0. The value read back is used only for the log line.
    */
   public static void clearConvertGrantedStatus() {
      StorageManager.setIntPrefApply(BaseApplication.getAppContext(), "first_apply_permission_convert", 0);
      boolean isGranted = isStatementConvertGranted(BaseApplication.getAppContext());
      DebugUtil.e("convert_permission", StringBuilders.newBuilder("clearConvertGrantedStatus in ").append(LocalDateTime.now()).append(", and convert permission is open").append(isGranted).toString());
   }

   /**
    * Returns the stored SHOULD_* value. If the key is unset, the default is 2 (request
    * permissions) on EXP builds, else 1 (all-file dialog) in sell mode, else 0 (user notice).
    */
   public static int getNextAction() {
      return StorageManager.getIntPref(BaseApplication.getApplication(), "first_apply_statement_dialog", BaseUtil.isEXP() ? 2 : FunctionOption.isSupportSellMode() ? 1 : 0);
   }

   /**
    * Sends the permission list, package name and app label to a system permission screen. If
    * starting it throws, for example because nothing handles the action, it opens the plain app
    * details page instead.
    */
   private static void goToAuthorityControlSettingConfigurePermissions(Activity activity, ArrayList<String> permissionList) {
      try {
         DebugUtil.d("PermissionUtils", "goToAuthorityControlSettingConfigurePermissions permissionList =" + permissionList);
         Intent intent = new Intent("oplus.intent.action.PERMISSION_APP_DETAIL");
         Bundle bundle = new Bundle();
         bundle.putStringArrayList("permissionList", permissionList);
         bundle.putString("packageName", BaseUtil.getPackageName());
         bundle.putString("packageLabel", activity.getString(R.string.app_name_main));
         intent.putExtras(bundle);
         activity.startActivity(intent);
      } catch (Exception e) {
         DebugUtil.e("PermissionUtils", "goToAuthorityControlSettingConfigurePermissions, e=" + e);
         goToAppSettingConfigurePermissions(activity);
      }

   }

   /**
    * False on EXP builds and below Android 11, where Environment.isExternalStorageManager is
    * unavailable. Any exception also gives false.
    */
   public static boolean hasAllFilePermission() {
      boolean hasAllFile;
      try {
         if (BaseUtil.isEXP() || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
         }

         hasAllFile = Environment.isExternalStorageManager();
      } catch (Exception e) {
         return false;
      }

      return hasAllFile;
   }

   /**
    * With exceptReadImage set, only the literal READ_MEDIA_IMAGES is skipped. Below Android 13 the
    * image check is done through READ_EXTERNAL_STORAGE, which is still checked. Only
    * PERMISSION_DENIED counts as missing, and an empty array gives true.
    */
   public static boolean hasAllPermissions(String[] permissions, boolean exceptReadImage) {
      String[] permissionArray = permissions;
      int count = permissions.length;

      for(int index = 0; index < count; ++index) {
         String permission = permissionArray[index];
         if ((!exceptReadImage || !permission.equals("android.permission.READ_MEDIA_IMAGES")) && BaseApplication.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            return false;
         }
      }

      return true;
   }

   /**
    * From Android 11 on, only all-files access counts; before that, both read and write storage
    * permissions must be held.
    */
   public static boolean hasFilePermissionCompat() {
      return BaseUtil.isAndroidROrLater() ? hasAllFilePermission() : hasStoragePermission();
   }

   /**
    * One-shot check: returns true only while the pref is still 0, and writes 1 in the same call,
    * so every later call returns false.
    */
   public static boolean hasFirstCheckAllPermissionsOnResumeForBrowseFile() {
      boolean hasCheck = false;
      Context context = BaseApplication.getAppContext();
      if (StorageManager.getIntPref(context, "first_check_all_permissions_on_resume_for_browse_file", 0) == 0) {
         hasCheck = true;
      }

      if (hasCheck) {
         StorageManager.setIntPref(context, "first_check_all_permissions_on_resume_for_browse_file", 1);
      }

      return hasCheck;
   }

   public static boolean hasNotificationPermission() {
      return hasPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"});
   }

   /**
    * True when the user allowed only selected photos: Android 14 or later, no all-files access,
    * READ_MEDIA_IMAGES denied and READ_MEDIA_VISUAL_USER_SELECTED granted.
    */
   public static boolean hasOnlyReadVisualUserSelectedPermission() {
      if (!BaseUtil.isAndroidUOrLater()) {
         return false;
      } else if (hasAllFilePermission()) {
         DebugUtil.i("PermissionUtils", "hasAllFilePermission");
         return false;
      } else {
         boolean hasReadImages = ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), READ_IMAGE_PERMISSION()) == PackageManager.PERMISSION_GRANTED;
         boolean hasVisualSelectedPermission = ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED;
         return !hasReadImages && hasVisualSelectedPermission;
      }
   }

   /**
    * Looks up the row's owner_package_name in the media table by _id and compares it with this
    * app's package. A null cursor, a missing row or any throwable leaves the result false. The
    * cursor is closed in finally on every path.
    */
   private static boolean hasOwnerPackageName(long uriId) {
      boolean isSelf = false;
      Cursor cursor = null;
      try {
         cursor = BaseApplication.getAppContext().getContentResolver().query(MediaDBUtils.BASE_URI, new String[]{"owner_package_name"}, "_id=?", new String[]{String.valueOf(uriId)}, null);
         if (cursor != null && cursor.moveToFirst()) {
            String owner = cursor.getString(cursor.getColumnIndexOrThrow("owner_package_name"));
            isSelf = BaseApplication.getAppContext().getPackageName().equals(owner);
         }
      } catch (Throwable ignored) {
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return isSelf;
   }

   public static boolean hasPermissions(String[] permissions) {
      String[] permissionArray = permissions;
      int count = permissions.length;

      for(int index = 0; index < count; ++index) {
         String permission = permissionArray[index];
         if (BaseApplication.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns false as soon as one permission was requested before and has no rationale, even if an
    * earlier one had a rationale. Otherwise it is true if any permission has a rationale. Example:
    * {A: rationale, B: never requested, no rationale} gives true; {A: rationale, B: requested, no
    * rationale} gives false at B.
    */
   public static boolean hasPermissionsRationale(Activity activity, String[] permissions) {
      boolean shouldShow = false;
      String[] permissionArray = permissions;
      int count = permissions.length;

      for(int index = 0; index < count; ++index) {
         String permission = permissionArray[index];
         boolean hasRequest = hasRequestPermissions(permission);
         boolean hasRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
         if (hasRequest && !hasRationale) {
            return false;
         }

         if (hasRationale) {
            shouldShow = true;
         }
      }

      return shouldShow;
   }

   public static boolean hasReadAudioPermission() {
      return hasReadAudioPermission(BaseApplication.getAppContext());
   }

   /**
    * Uses the release-specific audio name: READ_MEDIA_AUDIO on Android 13 and later,
    * READ_EXTERNAL_STORAGE before.
    */
   public static boolean hasReadAudioPermissionRationale(Activity activity) {
      return activity.shouldShowRequestPermissionRationale(READ_AUDIO_PERMISSION());
   }

   /**
    * All-files access short-circuits to true. Otherwise it checks the release-specific image
    * permission and logs the outcome.
    */
   public static boolean hasReadImagesPermission() {
      if (hasAllFilePermission()) {
         DebugUtil.i("PermissionUtils", "hasAllFilePermission");
         return true;
      } else {
         boolean hasPermission = ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), READ_IMAGE_PERMISSION()) == PackageManager.PERMISSION_GRANTED;
         DebugUtil.i("PermissionUtils", READ_IMAGE_PERMISSION() + ":" + hasPermission);
         return hasPermission;
      }
   }

   public static boolean hasReadVisualUserSelectedPermission() {
      boolean hasPermission = ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED;
      LogUtil.logWithValue("android.permission.READ_MEDIA_VISUAL_USER_SELECTED:", hasPermission, "PermissionUtils");
      return hasPermission;
   }

   public static boolean hasRecordAudioPermission() {
      return ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
   }

   /**
    * The key is the permission name itself, the same key putRequestPermissions writes, so this is
    * true only after POST_NOTIFICATIONS was marked as requested.
    */
   public static boolean hasRequestNotificationPermission(Context context) {
      return StorageManager.getIntPref(context, "android.permission.POST_NOTIFICATIONS", 0) == 1;
   }

   /**
    * Example: on Android 13, with READ_MEDIA_AUDIO never marked but first_apply_permission_storage
    * stored as 1, the default becomes 1 and the result is true. Any other permission without its
    * own key gives false.
    */
   public static boolean hasRequestPermissions(String permission) {
      Context context = BaseApplication.getAppContext();
      // The read audio permission falls back to the older storage request flag
      int defaultValue = READ_AUDIO_PERMISSION().equals(permission) ? StorageManager.getIntPref(context, "first_apply_permission_storage", 0) : 0;
      return StorageManager.getIntPref(context, permission, defaultValue) == 1;
   }

   public static boolean hasShowNotificationPermissionDialog(Context context) {
      return StorageManager.getBooleanPref(context, "first_show_notification_permission_dialog", false);
   }

   public static boolean hasShowNotificationPermissionSnackBar(Context context) {
      return StorageManager.getBooleanPref(context, "first_show_notification_permission_snack_bar", false);
   }

   public static boolean hasStoragePermission() {
      return hasPermissions(STORAGE_PERMISSIONS_Q);
   }

   /**
    * The snack bar is shown at most once: only after notifications were requested, are still not
    * allowed, and the snack bar has not been marked as shown.
    */
   public static boolean isNeedShowNotificationPermissionSnackBar(Context context) {
      return hasRequestNotificationPermission(context) && !hasNotificationPermission() && !hasShowNotificationPermissionSnackBar(context);
   }

   /**
    * Once the network key exists, its stored value decides. The first time, the flag is seeded
    * from the convert-statement flag and saved, so later calls read the stored value.
    */
   public static boolean isNetWorkGranted(Context context) {
      int defaultValue = FunctionOption.isSupportSellMode() ? 1 : 0;
      Context applicationContext = context.getApplicationContext();
      boolean hasNetWork = StorageManager.containsKey(applicationContext, "first_apply_permission_network");
      boolean isGranted;
      if (hasNetWork) {
         isGranted = 1 == StorageManager.getIntPref(applicationContext, "first_apply_permission_network", defaultValue);
      } else {
         isGranted = isStatementConvertGranted(applicationContext);
         setNetWorkGrantedStatus(applicationContext, isGranted);
      }

      DebugUtil.i("PermissionUtils", "isNetWorkGranted hasNetWork = " + hasNetWork + " granted:" + isGranted);
      return isGranted;
   }

   /**
    * In sell mode an unset key counts as granted (default 1).
    */
   public static boolean isStatementConvertGranted(Context context) {
      int defaultValue = FunctionOption.isSupportSellMode() ? 1 : 0;
      return 1 == StorageManager.getIntPref(context.getApplicationContext(), "first_apply_permission_convert", defaultValue);
   }

   /**
    * Writes 1 under each permission name. requestPermissions does not record anything, so callers
    * must mark permissions here for the hasRequest checks to see them.
    */
   public static void putRequestPermissions(String[] permissions) {
      String[] permissionArray = permissions;
      int count = permissions.length;

      for(int index = 0; index < count; ++index) {
         String permission = permissionArray[index];
         StorageManager.setIntPrefApply(BaseApplication.getAppContext(), permission, 1);
      }

   }

   public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
      ActivityCompat.requestPermissions(activity, permissions, requestCode);
   }

   /**
    * From Android 11 on it asks only for the audio read permission; before that it asks for both
    * storage permissions. It uses REQUEST_CODE_BROWSE_FILE (101).
    */
   public static void requestReadAudioPermissionForBrowseFile(Activity activity) {
      String[] permissions = BaseUtil.isAndroidROrLater() ? new String[]{READ_AUDIO_PERMISSION()} : STORAGE_PERMISSIONS_Q;
      requestPermissions(activity, permissions, 101);
   }

   /**
    * Stores 1 through the given context's application context, then reads it back through the app
    * context only for the log line.
    */
   public static void setConvertGrantedStatus(Context context) {
      StorageManager.setIntPrefApply(context.getApplicationContext(), "first_apply_permission_convert", 1);
      boolean isGranted = isStatementConvertGranted(BaseApplication.getAppContext());
      DebugUtil.e("convert_permission", StringBuilders.newBuilder("setConvertGrantedStatus in ").append(LocalDateTime.now()).append(", and convert permission is open").append(isGranted).toString());
   }

   public static void setHasShowNotificationPermissionDialog(Context context) {
      StorageManager.setBooleanPref(context, "first_show_notification_permission_dialog", true);
   }

   public static void setHasShowNotificationPermissionSnackBar(Context context) {
      StorageManager.setBooleanPref(context, "first_show_notification_permission_snack_bar", true);
   }

   public static void setNetWorkGrantedStatus(Context context, boolean granted) {
      StorageManager.setIntPrefApply(context, "first_apply_permission_network", granted ? 1 : 0);
   }

   /**
    * Makes getNextAction return SHOULD_REQUEST_PERMISSIONS (2) from now on.
    */
   public static void setNextActionForRequestPermission(Context context) {
      StorageManager.setIntPrefApply(context.getApplicationContext(), "first_apply_statement_dialog", 2);
   }

   /**
    * Makes getNextAction return SHOULD_SHOW_ALL_FILE_PERMISSION (1).
    */
   public static void setNextActionForShowAllFileDialog(Context context) {
      StorageManager.setIntPrefApply(context.getApplicationContext(), "first_apply_statement_dialog", 1);
   }

   public static void setStatementUpdateStatus(Context context) {
      StorageManager.setIntPrefApply(context.getApplicationContext(), "first_apply_permission_user_update", 1);
   }

   /**
    * True only on Android 13 and later, when image read is not held (all-files access counts as
    * held) and READ_MEDIA_IMAGES was never marked as requested.
    */
   public static boolean shouldFirstRequestReadImagesPermission(Activity activity) {
      if (!BaseUtil.isAndroidTOrLater()) {
         return false;
      } else if (hasReadImagesPermission()) {
         return false;
      } else {
         return StorageManager.getIntPref(activity, "android.permission.READ_MEDIA_IMAGES", 0) == 0;
      }
   }

   /**
    * All-files access is checked before the null test, so a null context can still get true.
    */
   public static boolean hasReadAudioPermission(Context context) {
      if (hasAllFilePermission()) {
         return true;
      } else if (context == null) {
         return false;
      } else {
         return BaseUtil.isAndroidROrLater() ? context.checkSelfPermission(READ_AUDIO_PERMISSION()) == PackageManager.PERMISSION_GRANTED : hasStoragePermission();
      }
   }

   /**
    * Opens this app's details page in system settings through a package: uri. A failure is only
    * logged.
    */
   public static void goToAppSettingConfigurePermissions(Activity context) {
      try {
         Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
         intent.setFlags(0);
         Uri uri = Uri.fromParts("package", context.getPackageName(), null);
         intent.setData(uri);
         context.startActivity(intent);
      } catch (Exception e) {
         StringBuilders.logException("goToAppSettingConfigurePermissions, e=", e, "PermissionUtils");
      }

   }

   /**
    * Opens the all-files access page for this package. Unlike the permission-list path, a failure
    * here is only logged and has no fallback.
    */
   public static void goToAppAllFileAccessConfigurePermissions(Activity context) {
      try {
         Intent intent = new Intent();
         intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
         Uri uri = Uri.parse("package:" + context.getPackageName());
         intent.setData(uri);
         context.startActivity(intent);
      } catch (Exception e) {
         StringBuilders.logException("goToAppAllFileAccessConfigurePermissions, e=", e, "PermissionUtils");
      }

   }

   /**
    * Uses the permission-list screen only on non-EXP builds, with a non-null list and when the OS
    * version check passes. Otherwise it opens the app details page.
    */
   public static void goToAppSettingConfigurePermissions(Activity activity, ArrayList<String> permissionList) {
      if (!BaseUtil.isEXP() && permissionList != null && OS12FeatureUtil.isColorOS11Point3Later()) {
         goToAuthorityControlSettingConfigurePermissions(activity, permissionList);
      } else {
         goToAppSettingConfigurePermissions(activity);
      }
   }

   /**
    * Below Android 13 this and READ_IMAGE_PERMISSION both give READ_EXTERNAL_STORAGE, so audio and
    * image checks test the same permission there.
    */
   public static String READ_AUDIO_PERMISSION() {
      return BaseUtil.isAndroidTOrLater() ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE";
   }

   public static String READ_IMAGE_PERMISSION() {
      return BaseUtil.isAndroidTOrLater() ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
   }
}

/*
 * Routes a click on the notification snack bar to the transparent activity: action 0 opens
 * notification settings, and any other value is handled as a click outside the snack bar.
 */
package com.renlano.common.permission;

import android.view.View;

public final class SnackBarClickListener implements View.OnClickListener {
   public final int action;
   public final NotificationPermissionSnackBarTransparentActivity activity;

   public SnackBarClickListener(NotificationPermissionSnackBarTransparentActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         NotificationPermissionSnackBarTransparentActivity.openNotificationSettings(this.activity, view);
         return;
      default:
         NotificationPermissionSnackBarTransparentActivity.onOutsideClick(this.activity, view);
      }
   }
}

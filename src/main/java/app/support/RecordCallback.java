/*
 * Packs four callbacks over three untyped fields, owner, host and extra, each cast to what the
 * chosen callback expects. forEach hands a scheduler and two strings to CloudIOScheduler, apply
 * deletes rows, onActivityResult reacts to a read-images permission result, and get formats a
 * number-parsing error. Both constructors fill the same fields. The typed one stores the scheduler
 * in extra and the two strings in owner and host, which is where forEach reads them.
 */
package app.support;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;

import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.renlano.base.utils.ToastManager;
import com.renlano.common.R;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.utils.FunctionOption;
import com.renlano.record.draviria.PopViewController;

import app.config.Supplier2;
import functional.Mapper;
import util.LogUtil;
import app.cydavia.ReadImageTipsController;
import sqlsupport.SupportDatabase;

public final class RecordCallback implements Mapper, CloudDataType.CloudDataTypeAction, Supplier2, ActivityResultCallback {

     public final Object owner;

     @Override
     public final void forEach(CloudDataType cloudDataType) {
          CloudIOScheduler.d((CloudIOScheduler) this.extra, (String) this.owner, (String) this.host, cloudDataType);
     }


     public final Object host;
     public final Object extra;

     public RecordCallback(Object owner, Object host, Object extra) {
          this.owner = owner;
          this.host = host;
          this.extra = extra;
     }

     public RecordCallback(CloudIOScheduler scheduler, String owner, String host) {
          this.extra = scheduler;
          this.owner = owner;
          this.host = host;
     }



     /**
      * Uses owner as the table, host as the where clause and extra as the where arguments, and
      * returns the database's delete result as it is.
      */
     @Override
     public final Object apply(Object input) {
          String table = (String) this.owner;
          String whereClause = (String) this.host;
          Object[] whereArgs = (Object[]) this.extra;
          return ((SupportDatabase) input).delete(table, whereClause, whereArgs);
     }

     /**
      * The outcome rests on a fresh PermissionUtils check, not on the result code, which is only
      * unboxed and then discarded.
      */
     @Override
     public final void onActivityResult(Object result) {
          ReadImageTipsController outer = (ReadImageTipsController) this.owner;
          ComponentActivity activity = (ComponentActivity) this.host;
          PopViewController controller = (PopViewController) this.extra;
          Integer resultCode = (Integer) result;
          zc.a_2.o(outer, "this$0");
          zc.a_2.o(activity, "$activity");
          zc.a_2.o(controller, "$controller");
          zc.a_2.n(resultCode, "result");
          resultCode.intValue();
          // When the permission is held, it turns the recommend option on, clears the controller's
          // pending-request flag and shows the opened toast. Otherwise it shows a different toast
          // and leaves the flag as it was.
          if (PermissionUtils.hasReadImagesPermission()) {
               FunctionOption.putSupportEllaTiaRecommend(true);
               controller.pendingPermissionRequest = false;
               ToastManager.showShortToast(activity, R.string.images_permission_record_open_toast);
          } else {
               ToastManager.showShortToast(activity, R.string.images_permission_record_turned_on_toast);
          }

     }

     /**
      * Appends the exception's toString to the builder that LogUtil.builderOf returns for the key
      * and value parts, then returns the text. A null extra throws NullPointerException at
      * toString.
      */
     @Override
     public final Object get() {
          String key = (String) this.owner;
          String value = (String) this.host;
          NumberFormatException numberFormatException = (NumberFormatException) this.extra;
          StringBuilder builder = LogUtil.builderOf("getLong key=", key, ", value=", value, ", exception=");
          builder.append(numberFormatException.toString());
          return builder.toString();
     }
}

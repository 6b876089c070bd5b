/*
 * Shows an update prompt in an alert dialog, with text built from the inherited prompt, version,
 * size and description fields. setButtonLabels needs dialog2 to be set, and showDialog needs both
 * dialog2 and dialogBuilder. showDialog pushes the message into the builder and into the live
 * dialog, shows it, and only then adjusts the shown message view and lets the builder update its
 * views.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;

import sau.update.DialogClickAdapter;
import sau.update.UpdateDialog;

public final class MessageDialog extends UpdateDialog {
   public AlertDialog dialog2;
   public COUIAlertDialogBuilder dialogBuilder;

   @Override
   public final void setButtonLabels(String negativeText, String positiveText) {
      AlertDialog negativeDialog = this.dialog2;
      if(negativeDialog != null) {
         DialogClickAdapter negativeListener = new DialogClickAdapter(this);
         // -2 and -1 are Android's negative and positive button codes. Each button gets its own
         // DialogClickAdapter bound to this dialog. With dialog2 null, both labels are dropped.
         negativeDialog.mAlert.setButton(-2, negativeText, negativeListener, null);
         AlertDialog positiveDialog = this.dialog2;
         DialogClickAdapter positiveListener = new DialogClickAdapter(this);
         positiveDialog.mAlert.setButton(-1, positiveText, positiveListener, null);
      }
   }

   @Override
   public final void showDialog() {
      if(this.dialog2 != null && this.dialogBuilder != null) {
         this.dialogBuilder.setMessage(this.buildMessage());
         // Update the message of the already created dialog directly on its controller
         AlertDialog dialog = this.dialog2;
         String message = this.buildMessage();
         AlertController controller = dialog.mAlert;
         controller.mMessage = message;
         TextView messageView = controller.mMessageView;
         if(messageView != null) {
            messageView.setText(message);
         }

         this.dialog2.show();
         // The message view is looked up only after show(), once the dialog's content exists.
         TextView shownMessageView = (TextView)this.dialog2.findViewById(android.R.id.message);
         if(shownMessageView != null) {
            shownMessageView.setFallbackLineSpacing(false);
         }

         this.dialogBuilder.updateViewAfterShown();
      }

   }

   public MessageDialog(Context context) {
      super(context);
   }

   public final String buildMessage() {
      // Joins the fields with newlines. For example, prompt "Update", version "2.0", size "5 MB"
      // and description "Fixes" give "Update\n2.0\n5 MB\nFixes". An empty or null prompt drops its
      // line.
      StringBuilder builder = new StringBuilder();
      if(!TextUtils.isEmpty(this.promptText)) {
         builder.append(this.promptText);
         builder.append("\n");
      }

      builder.append(this.versionText);
      builder.append("\n");
      builder.append(this.sizeText);
      builder.append("\n");
      builder.append(this.descriptionText);
      return builder.toString();
   }
}

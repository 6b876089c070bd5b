/*
 * Forwards DialogInterface clicks to the owning UpdateDialog's clickListener, passing only the
 * button index, so that listener must be set before a button is pressed.
 */
package sau.update;

import android.content.DialogInterface;

public final class DialogClickAdapter implements DialogInterface.OnClickListener {
    public final UpdateDialog owner;

    public DialogClickAdapter(UpdateDialog updateDialog) {
        this.owner = updateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.clickListener.onClick(i);
    }
}

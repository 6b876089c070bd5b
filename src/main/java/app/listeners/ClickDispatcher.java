/*
 * Click listener that, for kind 0, null-checks the stored Function0 and invokes it directly. For
 * any other kind it passes the function and the clicked view to AbsEditAlertDialog.handleClick.
 */
package app.listeners;

import android.view.View;

import app.convert.callback.Function0;

import com.renlano.browsefile.BrowseFile;
import com.renlano.common.dialog.AbsEditAlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Function0 listener;

    public ClickDispatcher(Function0 function0, int kind) {
        this.kind = kind;
        this.listener = function0;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BrowseFile.Companion companion = BrowseFile.Companion;
                // A listener constructed as null makes this throw before anything is invoked.
                Intrinsics.checkNotNullParameter(this.listener, "$clickMaskViewListener");
                this.listener.invoke();
                return;
            default:
                AbsEditAlertDialog.handleClick(this.listener, view);
                return;
        }
    }
}

/*
 * Routes a dialog button press to the shared UpdateState.callback, cast to
 * UpdateParams.DialogCallback, with the action chosen by the variant fixed at construction. The
 * positive button (-1) means download-and-install for variants 0 and 1, and install for 2 and any
 * other value. The negative button (-2) means exit for 0 and 2, and later for 1 and any other
 * value. Every other button index does nothing.
 */
package sau.update;

public final class ButtonClickListener implements UpdateDialog.ClickListener {
    /**
     * Set by UpdateChecker.showUpdateDialog: 0 or 1 when the patch still needs downloading (forced
     * or optional update), 2 or 3 when it is finished.
     */
    public final int buttonType;

    // i is the dialog button: -1 positive, -2 negative
    @Override
    public final void onClick(int i) {
        switch (this.buttonType) {
            case 0:
                if (i != -2) {
                    if (i == -1) {
                        ((UpdateParams.DialogCallback) UpdateState.callback).onDownloadInstall();
                        return;
                    }
                    return;
                } else {
                    ((UpdateParams.DialogCallback) UpdateState.callback).onExit();
                    return;
                }
            case 1:
                if (i != -2) {
                    if (i == -1) {
                        ((UpdateParams.DialogCallback) UpdateState.callback).onDownloadInstall();
                        return;
                    }
                    return;
                } else {
                    ((UpdateParams.DialogCallback) UpdateState.callback).onLater();
                    return;
                }
            case 2:
                if (i != -2) {
                    if (i == -1) {
                        ((UpdateParams.DialogCallback) UpdateState.callback).onInstall();
                        return;
                    }
                    return;
                } else {
                    ((UpdateParams.DialogCallback) UpdateState.callback).onExit();
                    return;
                }
            default:
                if (i != -2) {
                    if (i == -1) {
                        ((UpdateParams.DialogCallback) UpdateState.callback).onInstall();
                        return;
                    }
                    return;
                } else {
                    ((UpdateParams.DialogCallback) UpdateState.callback).onLater();
                    return;
                }
        }
    }

    public ButtonClickListener(int i) {
        this.buttonType = i;
    }
}

/*
 * Holds a CdpView and an action code; run passes the view to CdpView.c for 0 and to CdpView.b for
 * 1.
 */
package questionnaire;

import com.oplus.questionnaire.CdpView;

// Runs one of the CdpView actions, chosen by action.
public final class CdpViewRunnable implements Runnable {
    public final CdpView view;
    public final int action;

    public CdpViewRunnable(CdpView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action){
            case 0:
                CdpView.c(this.view);
                break;
            case 1:
                CdpView.b(this.view);
                break;
            // Every other code, such as 2 or -1, falls through to CdpView.a.
            default:
                CdpView.a(this.view);
                break;
        }
    }
}

/*
 * Shows a snackbar anchored to the given navigation view, whose action opens a file browser at the
 * view model's save directory, then stores the bar on the fragment. Every input is captured in the
 * constructor so the work can be posted and run later without touching the caller's state. The
 * file path only decides whether the action does anything; the folder itself comes from the view
 * model.
 */
package app.playback.sharetxt;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.snackbar.COUISnackBar;

import android.content.Intent;

import com.renlano.base.utils.DebugUtil;

public final class SnackBarRunnable implements Runnable {
    public final ShareWithTxtFragment fragment;

    public final COUINavigationView navView;

    public final String message;

    public final String actionText;

    public final String fileAbsPath;

    public SnackBarRunnable(ShareWithTxtFragment fragment, COUINavigationView navView, String message, String actionText, String fileAbsPath) {
        this.fragment = fragment;
        this.navView = navView;
        this.message = message;
        this.actionText = actionText;
        this.fileAbsPath = fileAbsPath;
    }

    @Override
    public final void run() {
        ShareWithTxtFragment fragment = this.fragment;
        COUINavigationView navView = this.navView;
        String message = this.message;
        String actionText = this.actionText;
        String fileAbsPath = this.fileAbsPath;
        COUISnackBar snackBar = COUISnackBar.make(navView, message, 5000);
        // The parent is used only when it is a ViewGroup; any other parent, or none, skips the
        // clipping step.
        ViewParent parent = snackBar.getParent();
        ViewGroup group;
        if (parent instanceof ViewGroup) {
            group = (ViewGroup) parent;
        } else {
            group = null;
        }
        if (group != null) {
            // Turning off child clipping lets the bar draw beyond its parent's bounds.
            group.setClipChildren(false);
        }
        // The action opens the folder the file was saved in (ClickHandler's branch 4 does the same;
        // ClickHandler is not in the build yet).
        snackBar.setOnAction(actionText, v -> {
            // With an empty path or no attached activity the action click does nothing, so no
            // intent is built.
            if (fileAbsPath.isEmpty() || fragment.getActivity() == null) {
                return;
            }
            // Any exception from building or starting the intent, such as no activity handling the
            // action, is logged instead of escaping the click.
            try {
                Intent intent = new Intent("oppo.filemanager.intent.action.BROWSER_FILE");
                // NEW_TASK starts the browser in its own task rather than on top of this
                // activity's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CurrentDir", fragment.getViewModel().getSaveDir());
                fragment.getActivity().startActivity(intent);
            } catch (Exception e) {
                DebugUtil.w("ShareWithTxtFragment", "showSnackBar error: " + e);
            }
        });
        // Focus is adjusted only after show, once the content view is displayed.
        snackBar.show();
        // briefly make the content focusable so it takes focus, then switch back to automatic focus
        snackBar.getContentView().setFocusable(View.FOCUSABLE);
        snackBar.getContentView().requestFocusFromTouch();
        snackBar.getContentView().setFocusable(View.FOCUSABLE_AUTO);
        // The fragment keeps a handle on the bar after it has been shown.
        fragment.setSnackBar(snackBar);
    }
}

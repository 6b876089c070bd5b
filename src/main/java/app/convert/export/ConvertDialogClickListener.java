/*
 * Performs one of two actions for a dialog button click, chosen by kind. The two constructors take
 * the same parameter types in swapped order, and that order alone sets kind: (activity, presenter)
 * gives 0 and (presenter, activity) gives 1.
 */
package app.convert.export;

import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.renlano.common.buryingpoint.ConvertStaticsUtil;

import app.device.CoroutineLauncher;
import app.device.DispatcherHolder;

import lifecycle.Logger2;

public final class ConvertDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which of the two dialog actions this listener performs.
    public final int kind;
    public final AppCompatActivity activity;
    public final ExportHelper presenter;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // Kind 0 launches ShowTextDialogCoroutine in the activity's lifecycle scope on the
                // main dispatcher.
                CoroutineLauncher.launch$default(Logger2.getLifecycleScope(this.activity), DispatcherHolder.main, null, new ShowTextDialogCoroutine(this.presenter, this.activity, null), 2);
                return;
            default:
                // Any kind other than 0 starts SendToNoteTask on the pool executor with no
                // arguments. The statistic is recorded as soon as the task is scheduled, whether
                // or not it later succeeds.
                this.presenter.new SendToNoteTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                ConvertStaticsUtil.addSendToNote();
                return;
        }
    }

    public ConvertDialogClickListener(AppCompatActivity activity, ExportHelper presenter) {
        this.kind = 0;
        this.activity = activity;
        this.presenter = presenter;
    }

    public ConvertDialogClickListener(ExportHelper presenter, AppCompatActivity activity) {
        this.kind = 1;
        this.presenter = presenter;
        this.activity = activity;
    }
}

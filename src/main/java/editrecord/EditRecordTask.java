/*
 * Runnable that does one of two deferred jobs chosen by taskType: type 0 posts clip state 2 to the
 * view model's clipState, and any other type calls AmpLoadingObserver.finishAmpLoading on the
 * fragment.
 */
package editrecord;

public final class EditRecordTask implements Runnable {
    public final EditRecordFragment fragment;
    public final int taskType;
    public EditRecordTask(EditRecordFragment fragment, int taskType) {
        this.taskType = taskType;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                EditRecordFragment recordFragment = this.fragment;
                int defaultValue = EditRecordFragment.DEFAULT_VALUE;
                recordFragment.getViewModel().clipConfig.clipState.postValue(2);
                return;
            default:
                AmpLoadingObserver.finishAmpLoading(this.fragment);
                return;
        }
    }
}

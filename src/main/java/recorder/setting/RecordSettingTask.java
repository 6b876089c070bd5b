/*
 * Runs one of several settings-screen jobs on the fragment, picked by the action code fixed at
 * construction. Action 0 and the default case refresh the EllaTia recommendation through
 * updateEllaTiaRecommend, and action 0 also launches the read-images permission request when that
 * permission is missing. Actions 1, 2 and 3 read third-party recording, audio-format and
 * record-mode settings and post them to the fragment's handler as messages 261, 259 and 260. The
 * fragment then handles each message on the handler's looper thread.
 */
package recorder.setting;

import android.os.Message;

import androidx.activity.result.ActivityResultLauncher;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.PrefUtil;
import com.renlano.common.permission.PermissionUtils;
import com.renlano.common.utils.FunctionOption;
import com.renlano.common.utils.OPSettingUtils;
import com.renlano.common.utils.RecordModeUtil;
import com.renlano.setting.setting.ThirdRecordResultBean;

import java.util.Objects;

public final class RecordSettingTask implements Runnable {
    public final int action;
    public final RecordSettingFragment fragment;

    public RecordSettingTask(RecordSettingFragment recordSettingFragment, int action) {
        this.action = action;
        this.fragment = recordSettingFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any action other than 0 to 3 falls to the default case, the only one that passes true as
        // the second argument.
        switch (this.action) {
            case 0: {
                RecordSettingFragment recordSettingFragment = this.fragment;
                int defaultValue = RecordSettingFragment.DEFAULT_VALUE;
                Objects.requireNonNull(recordSettingFragment);
                // While this feature flag is on, the recommendation is reported as false and
                // permission is neither checked nor requested; permission is consulted only when
                // the flag is off.
                if (FunctionOption.isSupportEllaTiaRecommend()) {
                    recordSettingFragment.updateEllaTiaRecommend(false, false);
                    return;
                } else if (PermissionUtils.hasReadImagesPermission()) {
                    recordSettingFragment.updateEllaTiaRecommend(true, false);
                    return;
                } else {
                    recordSettingFragment.updateEllaTiaRecommend(false, false);
                    // Ask for the read-images permission
                    ActivityResultLauncher<String[]> launcher = recordSettingFragment.permissionLauncher;
                    // With no launcher nothing is requested, and the recommendation stays at the
                    // false just set.
                    if (launcher != null) {
                        launcher.launch(new String[]{PermissionUtils.READ_IMAGE_PERMISSION()});
                        return;
                    }
                    return;
                }
            }
            case 1: {
                RecordSettingFragment recordSettingFragment = this.fragment;
                int defaultValue = RecordSettingFragment.DEFAULT_VALUE;
                Objects.requireNonNull(recordSettingFragment);
                boolean isThirdRecordSwitchStateOn = ThirdRecordResultBean.isThirdRecordSwitchStateOn();
                boolean isThirdRecordSupportSummary = FunctionOption.isThirdRecordSupportSummary();
                boolean isThirdRecordSummaryAvailable = FunctionOption.isThirdRecordSummaryAvailable();
                // Message 261 carries the three flags in a ThirdRecordResultBean as obj; for
                // example, switch on, summary supported and summary unavailable give a bean of
                // (true, true, false).
                Message message = recordSettingFragment.handler.obtainMessage(261);
                message.obj = new ThirdRecordResultBean(isThirdRecordSwitchStateOn, isThirdRecordSupportSummary, isThirdRecordSummaryAvailable);
                recordSettingFragment.handler.sendMessage(message);
                return;
            }
            case 2: {
                RecordSettingFragment recordSettingFragment = this.fragment;
                Message message = recordSettingFragment.handler.obtainMessage(259);
                // The audio format travels in arg1, so message 259 carries no obj.
                message.arg1 = OPSettingUtils.getOPAudioFormat(BaseApplication.getAppContext());
                recordSettingFragment.handler.sendMessage(message);
                return;
            }
            case 3: {
                RecordSettingFragment recordSettingFragment = this.fragment;
                int defaultValue = RecordSettingFragment.DEFAULT_VALUE;
                Objects.requireNonNull(recordSettingFragment);
                // The red dot shows while the stored flag is false; with no stored value, the
                // default of false makes showModeRedDot true.
                recordSettingFragment.showModeRedDot = !PrefUtil.getBoolean(BaseApplication.getAppContext(), "record_mode_redDot_visible", false);
                recordSettingFragment.recordMode = RecordModeUtil.getModeValue();
                // Message 260 carries no data, so both fields are assigned before sending and the
                // receiver reads them from the fragment.
                recordSettingFragment.handler.sendEmptyMessage(260);
                return;
            }
            default: {
                RecordSettingFragment recordSettingFragment = this.fragment;
                int defaultValue = RecordSettingFragment.DEFAULT_VALUE;
                Objects.requireNonNull(recordSettingFragment);
                // Unlike action 0, the feature flag's own value is passed on as the
                // recommendation, with true as the second argument.
                recordSettingFragment.updateEllaTiaRecommend(FunctionOption.isSupportEllaTiaRecommend(), true);
                return;
            }
        }
    }
}

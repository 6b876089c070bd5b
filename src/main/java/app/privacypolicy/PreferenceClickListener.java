/*
 * Handles clicks on privacy policy preferences, with the constructor's mode choosing both the
 * action and the fragment type it expects. Modes 0 to 3 cast the fragment to
 * PrivacyPolicySettingsFragment, and any other mode casts it to RecordSettingFragment. The mode
 * and fragment passed together must therefore match, or the cast throws ClassCastException. Every
 * branch returns false, so the click is not reported as handled.
 */
package app.privacypolicy;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.renlano.base.ext.ExtKt;
import com.renlano.base.utils.BaseUtil;
import com.renlano.common.R;
import com.renlano.common.base.PrivacyPolicyBaseActivity;
import com.renlano.common.flexible.FollowHandPanelUtils;
import com.renlano.common.widget.AutoIndentPreferenceFragment;
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity;

import app.bridge.SettingBridge;

import privacy.PrivacyPolicyDelegate;

import recorder.setting.RecordSettingFragment;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Held as the common base type and cast to the concrete fragment per mode.
     */
    public final AutoIndentPreferenceFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.mode) {
            case 0: {
                final PrivacyPolicySettingsFragment fragment = (PrivacyPolicySettingsFragment)this.fragment;
                int defaultType = PrivacyPolicySettingsFragment.defaultType;
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // Opens the page for the collection type, and does nothing when getActivity
                    // returns null.
                    fragment.startActivityWithFragmentType(activity, R.string.privacy_policy_settings_collection_key);
                }
                return false;
            }
            case 1: {
                final PrivacyPolicySettingsFragment fragment = (PrivacyPolicySettingsFragment)this.fragment;
                int defaultType = PrivacyPolicySettingsFragment.defaultType;
                // On light OS, any showing alert dialog is dismissed first. The boot registration
                // privacy flow is then launched with a DialogHolderSetter bound to this fragment
                // as its callback.
                if (BaseUtil.isLightOS()) {
                    ExtKt.dismissWhenShowing(fragment.alertDialog);
                    FragmentActivity activity = fragment.getActivity();
                    PrivacyPolicySettingsFragment.DialogHolderSetter cb = new PrivacyPolicySettingsFragment.DialogHolderSetter(fragment);
                    SettingBridge.launchBootRegPrivacy(activity, cb);
                } else {
                    // Otherwise the policy page type is opened, and nothing happens when there is
                    // no activity.
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        fragment.startActivityWithFragmentType(activity, R.string.privacy_policy_settings_policy_key);
                    }
                }
                return false;
            }
            case 2: {
                final PrivacyPolicySettingsFragment fragment = (PrivacyPolicySettingsFragment)this.fragment;
                int defaultType = PrivacyPolicySettingsFragment.defaultType;
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // Same pattern as mode 0, but for the share page type.
                    fragment.startActivityWithFragmentType(activity, R.string.privacy_policy_settings_share_key);
                }
                return false;
            }
            case 3: {
                final PrivacyPolicySettingsFragment fragment = (PrivacyPolicySettingsFragment)this.fragment;
                int defaultType = PrivacyPolicySettingsFragment.defaultType;
                FragmentActivity activity = fragment.getActivity();
                PrivacyPolicyBaseActivity privacyPolicyBaseActivity = null;
                if (activity instanceof PrivacyPolicyBaseActivity) {
                    privacyPolicyBaseActivity = (PrivacyPolicyBaseActivity)activity;
                }
                // The page state update happens only for a PrivacyPolicyBaseActivity that has a
                // delegate. Any other activity, or a null delegate, makes the click do nothing.
                if (privacyPolicyBaseActivity != null) {
                    PrivacyPolicyDelegate privacyPolicyDelegate = privacyPolicyBaseActivity.getPrivacyPolicyDelegate();
                    if (privacyPolicyDelegate != null) {
                        privacyPolicyDelegate.updatePageState(7, true);
                    }
                }
                return false;
            }
            default: {
                RecordSettingFragment fragment = (RecordSettingFragment)this.fragment;
                int defaultValue = RecordSettingFragment.DEFAULT_VALUE;
                Context context = fragment.getContext();
                if (context != null) {
                    // Opens PrivacyPolicyActivity through the follow-hand panel helper, and is
                    // skipped when the fragment has no context.
                    FollowHandPanelUtils.startActivity(context, new Intent(context, PrivacyPolicyActivity.class));
                }
                return false;
            }
        }
    }

    /**
     * 0 to 3 select the settings fragment actions, and any other value selects the record settings
     * action.
     */
    public final int mode;
    public PreferenceClickListener(AutoIndentPreferenceFragment recordSettingFragment,
                                   int mode) {
        this.mode = mode;
        this.fragment = recordSettingFragment;
    }
}

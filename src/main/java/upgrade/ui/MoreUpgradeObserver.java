/*
 * Routes one LiveData value to the package-selection fragment, casting it by mode. A package
 * response rebuilds the tab chips and shows the content, an unpaid-order detail opens its dialog
 * and may go on to pay, and a pay request goes to the view model. Every step works on the
 * fragment's fields directly.
 */
package upgrade.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.client.platform.opensdk.pay.PayRequest;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeChip;

import java.util.List;

/**
 * The package-selection page's observers; mode picks the data. 0 is the packages on sale (fills
 * the tabs, or shows the error with its retry), 1 the unpaid-order check, 2 the pay request.
 */
public final class MoreUpgradeObserver implements Observer<Object> {
    public final MoreUpgradeFragment fragment;
    public final int mode;

    public MoreUpgradeObserver(MoreUpgradeFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onChanged(Object data) {
        // Any mode other than 0 or 1 is handled as the pay-request observer.
        switch (mode) {
            case 0:
                showPackages((CloudUpgradeSpaceResponse) data);
                break;
            case 1: {
                CloudGetUnpaidOrderDetailResponse detail = (CloudGetUnpaidOrderDetailResponse) data;
                MoreUpgradeFragment.showUnpaidOrderDialog(fragment, detail);
                // No unpaid order: the check is done, so the click goes on to pay.
                if (TextUtils.isEmpty(detail.getPaySn())) {
                    fragment.onClick(fragment.payButton);
                }
                break;
            }
            default:
                // A null pay request is dropped, so no pay flow starts.
                if (data != null) {
                    fragment.viewModel.onRequestPayRequest(fragment.getContext(), (PayRequest) data);
                }
                break;
        }
    }

    private void showPackages(CloudUpgradeSpaceResponse response) {
        // A null response, missing space info and an empty package list all end in the error view
        // below.
        List<CloudUpgradeSpaceResponse.SpacePackageList> tabs = response == null || response.getSpacePackageInfo() == null
                ? null : response.getSpacePackageInfo().getSpacePackageList();
        if (tabs == null || tabs.isEmpty()) {
            fragment.holderView.showError();
            return;
        }
        // A missing word table is replaced with an empty one, so the rule lookup below reads from
        // a non-null object.
        fragment.langWords = response.getMultiLangWord() == null
                ? new CloudUpgradeSpaceResponse.MultiLangWord() : response.getMultiLangWord();
        // Old chips are removed first, so a repeated response does not duplicate the tabs.
        fragment.tabLayout.tabContainer.removeAllViews();
        for (CloudUpgradeSpaceResponse.SpacePackageList tab : tabs) {
            CloudUpgradeChip chip = new CloudUpgradeChip(fragment.requireContext());
            chip.setText(tab.getSpaceName());
            chip.setOnClickListener(fragment.tabLayout);
            fragment.tabLayout.tabContainer.addView(chip);
        }
        String rule = fragment.textOrResource(fragment.langWords.getCloudkitConvertRule(), R.string.cloudkit_upgrade_cloud_space_pay_rule);
        fragment.ruleText.setText(fragment.highlightText(rule, rule, MoreUpgradeFragment.RuleClickSpan.TYPE_SHOW_RULE));
        // Stops the loading animation and swaps the placeholder for the content frame.
        fragment.holderView.stopRotation();
        fragment.holderView.setVisibility(View.GONE);
        fragment.contentFrame.setVisibility(View.VISIBLE);
        // The list was checked non-empty above, so child 0 exists; clicking it selects the first
        // tab as if tapped.
        fragment.tabLayout.tabContainer.getChildAt(0).callOnClick();
    }
}

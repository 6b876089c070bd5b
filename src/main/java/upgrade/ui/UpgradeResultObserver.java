/*
 * Routes the LiveData results started by RecommendUpgradeFragment back into that fragment, with
 * action choosing how the value is cast and handled. Action 0 takes an unpaid-order query and
 * either shows a dialog for the existing order or requests a new PayRequest observed by a new
 * action-2 instance. Action 1 takes a gift claim response, and action 2 or any other value passes
 * a PayRequest to the view model.
 */
package upgrade.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.client.platform.opensdk.pay.PayRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;

import app.cloud.upgrade.CloudUpgradeViewModel;
import cloud.ui.CloudAlertDialog;

public final class UpgradeResultObserver implements Observer {
    public final int action;
    public final RecommendUpgradeFragment owner;

    public UpgradeResultObserver(RecommendUpgradeFragment fragment, int action) {
        this.action = action;
        this.owner = fragment;
    }

    @Override
    public void onChanged(Object data) {
        switch (action) {
            case 0: {
                CloudGetUnpaidOrderDetailResponse response = (CloudGetUnpaidOrderDetailResponse) data;
                // A non-empty pay serial number means an unpaid order exists: an older showing
                // dialog is dismissed and replaced by one built with empty title and button texts
                // and UnpaidOrderDialogListener action 1.
                if (!TextUtils.isEmpty(response.getPaySn())) {
                    Dialog dialog = owner.confirmDialog;
                    if (dialog != null && dialog.isShowing()) {
                        owner.confirmDialog.dismiss();
                    }
                    owner.confirmDialog = new CloudAlertDialog(owner.requireContext(), owner.themeColor,
                            new UnpaidOrderDialogListener(owner, response, 1), "", "", "");
                    owner.confirmDialog.show();
                } else {
                    CloudUpgradeViewModel viewModel = owner.viewModel;
                    viewModel.logResponse("onBuyNow click", null);
                    CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.upgradeResponse.getHalfScreen();
                    // The new pay request uses the half-screen package and activity ids with
                    // identity rights 0.
                    viewModel.requestPayRequest(halfScreen.getPackageId(), halfScreen.getActivityId(), 0)
                            .observe(owner.getViewLifecycleOwner(), new UpgradeResultObserver(owner, 2));
                }
                break;
            }
            case 1: {
                CloudBaseResponse response = (CloudBaseResponse) data;
                // Only code 200 counts as a successful claim: it shows the success toast and sets
                // payStatusLive to TRUE, while any other code shows the failure toast and leaves
                // the status unchanged.
                if (response.code == 200) {
                    Toast.makeText(owner.requireContext(), R.string.cloudkit_upgrade_receive_success, Toast.LENGTH_SHORT).show();
                    owner.viewModel.payStatusLive.setValue(Boolean.TRUE);
                } else {
                    Toast.makeText(owner.requireContext(), R.string.cloudkit_upgrade_receive_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2:
                owner.viewModel.onRequestPayRequest(owner.getContext(), (PayRequest) data);
                break;
            default:
                owner.viewModel.onRequestPayRequest(owner.getContext(), (PayRequest) data);
                break;
        }

    }

}

/*
 * Handles both buttons of the unpaid-order dialog and closes it first either way. The negative
 * button sends a cancel for the order's pay serial on the network pool. Any other button resumes
 * paying, in the way the mode picks.
 */
package upgrade.ui;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudCancelUnpaidOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;

import app.cloud.upgrade.CloudUpgradeViewModel;
import app.util.ThreadPoolUtil;

/**
 * The buttons of the unpaid-order dialog. Cancel drops the unpaid order on the server; continue
 * goes on to pay. Mode 0 is the package-selection page, 1 the half-screen offer.
 */
public final class UnpaidOrderDialogListener implements DialogInterface.OnClickListener {
    public final Fragment owner;
    public final CloudGetUnpaidOrderDetailResponse orderDetail;
    public final int mode;

    public UnpaidOrderDialogListener(Fragment owner, CloudGetUnpaidOrderDetailResponse orderDetail, int mode) {
        this.owner = owner;
        this.orderDetail = orderDetail;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            final CloudCancelUnpaidOrderRequest request = new CloudCancelUnpaidOrderRequest();
            request.setPaySn(orderDetail.getPaySn());
            // The request is built on the calling thread, and only the server call runs on the
            // pool; its result is not read here.
            ThreadPoolUtil.executeNet(() -> CloudUpgradeRepository.cancelUnpaidOrder(request));
            return;
        }
        if (mode == 0) {
            MoreUpgradeFragment fragment = (MoreUpgradeFragment) owner;
            // The pay flag is cleared before the page's own pay-button click is replayed.
            fragment.payEnabled = false;
            fragment.onClick(fragment.payButton);
        } else {
            RecommendUpgradeFragment fragment = (RecommendUpgradeFragment) owner;
            CloudUpgradeViewModel viewModel = fragment.viewModel;
            CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.getHalfScreen();
            // The half-screen offer's package and activity ids request the pay order, and the
            // result goes to a mode-2 observer tied to the fragment's view lifecycle.
            viewModel.requestPayRequest(halfScreen.getPackageId(), halfScreen.getActivityId(), 0)
                    .observe(fragment.getViewLifecycleOwner(), new UpgradeResultObserver(fragment, 2));
        }
    }
}

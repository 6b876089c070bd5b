/*
 * Runs one of two cloud upgrade flows, chosen by taskType, and posts the outcome to a shared
 * MutableLiveData. Type 0 requests free space for the half-screen gift code and posts the raw
 * response whatever its code. Any other type asks whether an unpaid order exists and, if so,
 * fetches its detail, copies the paySn from the first reply onto it and posts it. In the unpaid
 * flow every path posts a value: when there is no unpaid order or either request fails, an empty
 * CloudGetUnpaidOrderDetailResponse is posted. Each repository call blocks the running thread and
 * is logged through viewModel.logResponse before its result is used.
 */
package app.cloud.upgrade;

import androidx.lifecycle.MutableLiveData;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetFreeSpaceRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUnpaidOrderDetailRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudUnPaidOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetFreeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUnPaidOrderResponse;

public final class UpgradeTask implements Runnable {
    public final CloudUpgradeViewModel viewModel;

    public final MutableLiveData result;
    /**
     * Selects the flow in run: 0 for free space, every other value for the unpaid-order check.
     */
    public final int taskType;

    public UpgradeTask(CloudUpgradeViewModel viewModel, MutableLiveData result, int taskType) {
        this.taskType = taskType;
        this.viewModel = viewModel;
        this.result = result;
    }

    @Override
    public void run() {
        // Only 0 is matched explicitly, so a value such as 1 or -1 takes the default branch.
        switch (taskType){
            case 0:
                getFreeSpace(viewModel, result);
                break;
            default:
                checkUnpaidOrder(viewModel, result);
        }
    }

    /**
     * The response is posted without checking its code, so the observer must tell success from
     * failure itself.
     */
    public void getFreeSpace(CloudUpgradeViewModel viewModel, MutableLiveData result) {
        // Request free space for the gift code and post the response

        final CloudGetFreeSpaceRequest getFreeSpaceRequest = new CloudGetFreeSpaceRequest();
        // The gift code is taken from the view model's half-screen object when the task runs.
        getFreeSpaceRequest.setGiftCode(viewModel.getHalfScreen().getGiftCode());
        final CloudBaseResponse<CloudGetFreeSpaceResponse> getFreeSpaceResponse = CloudUpgradeRepository.getFreeSpace(
                getFreeSpaceRequest);
        viewModel.logResponse("onFreeUpgradeClick getFreeSpace", getFreeSpaceResponse);

        result.postValue(getFreeSpaceResponse);
    }

    /**
     * Two requests run in sequence: the detail request needs the paySn returned by the first
     * query, so the order cannot be swapped.
     */
    public void checkUnpaidOrder(CloudUpgradeViewModel viewModel, MutableLiveData result) {

        final CloudBaseResponse<CloudUnPaidOrderResponse> queryUnpaidOrderResponse = queryUnpaidOrder(
                viewModel);
        if (hasUnPaidOrder(queryUnpaidOrderResponse)) {
            final CloudUnPaidOrderResponse queryUnpaidOrderResult = queryUnpaidOrderResponse.data;
            final CloudBaseResponse<CloudGetUnpaidOrderDetailResponse> getUnpaidOrderDetailResponse = getUnpaidOrderDetail(
                    viewModel, queryUnpaidOrderResult);
            if (getUnpaidOrderDetailResponseSuccess(getUnpaidOrderDetailResponse)) {
                final CloudGetUnpaidOrderDetailResponse unpaidOrderDetailResult = getUnpaidOrderDetailResponse.data;
                // Stamping the paySn from the first reply means the posted detail carries the
                // identifier the rest of the payment needs.
                unpaidOrderDetailResult.setPaySn(queryUnpaidOrderResult.getPaySn());
                result.postValue(unpaidOrderDetailResult);
            } else {
                // A failed detail request posts an empty object rather than nothing, so the
                // observer always gets a result in this flow.
                result.postValue(new CloudGetUnpaidOrderDetailResponse());
            }
        } else {
            // Reached when the query failed or reported no unpaid order; both cases post the same
            // empty object.
            result.postValue(new CloudGetUnpaidOrderDetailResponse());
        }
    }

    private CloudBaseResponse<CloudUnPaidOrderResponse> queryUnpaidOrder(CloudUpgradeViewModel viewModel) {
        final CloudUnPaidOrderRequest unPaidOrderRequest = new CloudUnPaidOrderRequest();
        final CloudBaseResponse<CloudUnPaidOrderResponse> queryUnpaidOrderResponse = CloudUpgradeRepository.queryUnpaidOrder(
                unPaidOrderRequest);
        viewModel.logResponse("checkUnpaidOrder queryUnpaidOrder", queryUnpaidOrderResponse);
        return queryUnpaidOrderResponse;
    }

    /**
     * An unpaid order counts only when the code is 200 and the reply's isHasUnpaidOrder flag is
     * true; any other code yields false without reading data.
     */
    private boolean hasUnPaidOrder(final CloudBaseResponse<CloudUnPaidOrderResponse> response) {
        if (response.code == 200) {
            CloudUnPaidOrderResponse result = response.data;
            return result.isHasUnpaidOrder();
        }
        return false;
    }

    private CloudBaseResponse<CloudGetUnpaidOrderDetailResponse> getUnpaidOrderDetail(
            CloudUpgradeViewModel viewModel, CloudUnPaidOrderResponse unPaidOrderResponse) {
        // The detail lookup is keyed by the paySn from the unpaid-order query.
        final CloudGetUnpaidOrderDetailRequest unpaidOrderDetailRequest = new CloudGetUnpaidOrderDetailRequest(
                unPaidOrderResponse.getPaySn());
        final CloudBaseResponse<CloudGetUnpaidOrderDetailResponse> getUnpaidOrderDetailResponse = CloudUpgradeRepository.getUnpaidOrderDetail(
                unpaidOrderDetailRequest);
        viewModel.logResponse("checkUnpaidOrder getUnpaidOrderDetail", getUnpaidOrderDetailResponse);
        return getUnpaidOrderDetailResponse;
    }

    private boolean getUnpaidOrderDetailResponseSuccess(
            final CloudBaseResponse<CloudGetUnpaidOrderDetailResponse> response) {
        // Success is judged on the code alone; the data is not inspected here.
        return response.code == 200;
    }
}

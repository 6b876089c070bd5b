/*
 * Saves an upgrade order through CloudUpgradeRepository and turns a successful reply into a pay
 * request. The repository call is made in place, on whatever thread runs the task, and its
 * response is logged through the view model. A 200 reply posts the built pay request to the shared
 * MutableLiveData with postValue, which may be called from a background thread. Any other code
 * posts nothing and only hides the loading state, so an observer of result hears only about
 * success.
 */
package app.cloud.upgrade;

import androidx.lifecycle.MutableLiveData;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudSaveOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSaveOrderResponse;

import taldelia.PayRequestFactory;
import config.CloudSdkSettings;

public final class SaveOrderTask implements Runnable {
    public final CloudUpgradeViewModel viewModel;
    public final long productId;
    public final long skuId;
    public final int quantity;

    /**
     * Receives the pay request object on success and is left untouched on failure.
     */
    public final MutableLiveData result;

    public SaveOrderTask(CloudUpgradeViewModel viewModel,
            long productId, long skuId, int quantity, MutableLiveData result) {
        this.viewModel = viewModel;
        this.productId = productId;
        this.skuId = skuId;
        this.quantity = quantity;
        this.result = result;
    }

    @Override
    public void run() {
        // The fields captured by the constructor are passed through unchanged, so the task always
        // saves the order it was built with.
        saveOrder(viewModel, productId,skuId,quantity,result);
    }

    public void saveOrder(CloudUpgradeViewModel viewModel,
            long productId, long skuId,
            int quantity, MutableLiveData result) {
        // Product, sku and quantity come from the caller; the four empty strings and the trailing
        // 1 are fixed for every order this task saves.
        final CloudSaveOrderRequest saveOrderRequest = new CloudSaveOrderRequest(productId, skuId,
                quantity, "", "", "", "",
                1);
        // The source id is read from the view model's lastPayMessage at run time, not at
        // construction, so a later change to that field is picked up.
        saveOrderRequest.setSourceId(viewModel.lastPayMessage);
        final CloudBaseResponse<CloudSaveOrderResponse> saveOrderResponse = CloudUpgradeRepository.saveOrder(
                saveOrderRequest);
        viewModel.logResponse("pay saveOrder", saveOrderResponse);

        // Only code 200 counts as success; data is read only on this branch.
        if (saveOrderResponse.code == 200) {
            final CloudSaveOrderResponse payResult = saveOrderResponse.data;
            // The pay request is built from the saved order's fields, with CloudSdkSettings.appContext as the
            // context.
            result.postValue(PayRequestFactory.buildRequest(CloudSdkSettings.appContext,
                    payResult.getId(), payResult.getSign(), payResult.getPrice(),
                    payResult.getProductName(), payResult.getProductDesc(),
                    payResult.getPayType(), payResult.getNotifyUrl(), payResult.getPayChannel(),
                    payResult.getCountryCode(), payResult.getCurrencyName(), payResult.getType(),
                    payResult.getSignAgreementNotifyUrl(), payResult.getRenewalExtra(),
                    payResult.getPartnerId(),payResult.getCreditEnable()));
        } else {
            // Nothing is posted here, so clearing the loading state is the only visible effect of
            // a failed save.
            viewModel.hideLoading();
        }
    }
}

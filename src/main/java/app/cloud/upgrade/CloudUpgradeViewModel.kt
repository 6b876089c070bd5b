/*
 * Drives the cloud storage upgrade and payment screens. It fetches space package data on the
 * network pool and publishes the results through LiveData fields that the fragments observe.
 * Construction puts one pay result receiver on PayRequestFactory and registers it with the
 * application for the pay broadcast actions, and onCleared undoes both. Unpaid-order queries and
 * pay-request building run as tasks on the network pool, and each call returns a fresh LiveData
 * that the caller observes. onRequestPayRequest hands a built PayRequest to PayTask to start the
 * payment.
 */
package app.cloud.upgrade

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cloud.CloudKitLog
import app.util.ThreadPoolUtil
import taldelia.PayRequestFactory
import taldelia.PayResultListener
import taldelia.PayResultReceiver
import com.client.platform.opensdk.pay.PayRequest
import com.client.platform.opensdk.pay.PayTask
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse
import java.util.Locale
import upgrade.ui.MoreUpgradeFragment
import upgrade.ui.RecommendUpgradeFragment

class CloudUpgradeViewModel(application: Application) : AndroidViewModel(application),
    PayResultListener {
    companion object {
        /**
         * Fragment class names used as state values; resetConfigState puts HALF_SCREEN_TAG into
         * configStateLive.
         */
        @JvmField
        val HALF_SCREEN_TAG: String = RecommendUpgradeFragment::class.java.name
        @JvmField
        val SPACE_TAG: String = MoreUpgradeFragment::class.java.name
    }

    @JvmField
    val configStateLive = MutableLiveData<String>()
    @JvmField
    val payStatusLive = MutableLiveData<Boolean>()
    @JvmField
    var upgradeResponse: CloudGetUpgradeResponse? = null
    @JvmField
    var pendingRequestCode = 0
    @JvmField
    val upgradeSpaceLive = MutableLiveData<CloudUpgradeSpaceResponse>()
    @JvmField
    val loadingLive = MutableLiveData<Boolean>()
    @JvmField
    var lastPayMessage: String? = null

    /**
     * One instance, with this view model as its listener, is both stored on the factory and
     * registered with the application, so onCleared can remove exactly the object it added.
     */
    private val payReceiver = PayResultReceiver(this)

    val halfScreen: CloudGetUpgradeResponse.HalfScreen?
        get() = upgradeResponse?.halfScreen

    fun loadUpgrade() {
        // Runs on the network pool, so the result must be published with postValue; the response
        // code and message are logged before the data is posted.
        ThreadPoolUtil.executeNet {
            val response = CloudUpgradeRepository.getSpacePackageInfo()
            logResponse("getSpacePackageInfo", response)
            upgradeSpaceLive.postValue(response.data)
        }
    }

    fun queryUnpaidOrder(): LiveData<CloudGetUnpaidOrderDetailResponse?> {
        val detailResponse = MutableLiveData<CloudGetUnpaidOrderDetailResponse?>()
        // Each call gets its own LiveData, so a caller only observes the result of its own query;
        // the task receives both this view model and that LiveData.
        ThreadPoolUtil.executeNet(UpgradeTask(this, detailResponse, 1))
        return detailResponse
    }

    fun requestPayRequest(
        productId: Long,
        size: Long,
        skuPrice: Int
    ): LiveData<PayRequest?> {
        val requestLive = MutableLiveData<PayRequest?>()
        // As with queryUnpaidOrder, each call gets a separate LiveData; the product id, size and
        // price go to the task unchanged.
        ThreadPoolUtil.executeNet(SaveOrderTask(this, productId, size, skuPrice, requestLive))
        return requestLive
    }

    fun resetConfigState() {
        // Uses value rather than postValue, so it must be called on the main thread.
        configStateLive.value = HALF_SCREEN_TAG
    }

    fun hideLoading() {
        // postValue lets this be called from the network pool as well as the main thread.
        loadingLive.postValue(false)
    }

    /**
     * With a null response only the action name is logged; otherwise it logs a line such as
     * "getSpacePackageInfo code [200] msg ok". The fixed locale keeps the %d formatting
     * independent of the device language.
     */
    fun <T> logResponse(action: String?, response: CloudBaseResponse<T?>?) {
        if (null == response) {
            CloudKitLog.info("CloudUpgradeViewModel", action)
        } else {
            CloudKitLog.info(
                "CloudUpgradeViewModel",
                String.format(Locale.CHINESE, "%s code [%d] msg %s", action, response.code, response.errmsg)
            )
        }
    }

    init {
        PayRequestFactory.receiver = payReceiver

        //application receiver
        val intentFilter = IntentFilter()
        intentFilter.addAction("nearme.pay.response")
        intentFilter.addAction("nearme.pay.response.balance")
        intentFilter.addAction("nearme.pay.response.order")
        intentFilter.addAction("nearme.plugin.aciton.notify.cp_sms_pay")
        // From API 33 the three-argument form with an export flag is used; RECEIVER_EXPORTED lets
        // broadcasts sent by other apps reach the receiver.
        if (Build.VERSION.SDK_INT >= 33)
            application.registerReceiver(
                payReceiver,
                intentFilter,
                Context.RECEIVER_EXPORTED
            )
        else
            application.registerReceiver(payReceiver, intentFilter)
    }

    fun onRequestPayRequest(context: Context?, payRequest: PayRequest?) {
        // Passes a null response, so only the action name is logged.
        logResponse<Any?>("showPayDialog", null)
        CloudKitLog.debug("TaldeLiaManager", "PayManager--pay")
        val task = PayTask(context, payRequest, 1002)
        task.pay()
    }

    override fun onCleared() {
        val application = getApplication<Application>()
        application.unregisterReceiver(payReceiver)
        // Clears the shared slot only if it still holds this receiver, so a receiver installed
        // later by another view model is left in place.
        if (PayRequestFactory.receiver === payReceiver) {
            PayRequestFactory.receiver = null
        }
    }
}

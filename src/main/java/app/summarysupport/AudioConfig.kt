package app.summarysupport

import androidx.lifecycle.MutableLiveData
import com.renlano.common.utils.CoroutineUtils

/**
 * Whether this device offers the record summary, as the screens observe it, and the country it
 * was last worked out for.
 */
object AudioConfig {
    private val supportRecordSummary = MutableLiveData<Boolean>()

    @Volatile
    private var country: String? = null

    @JvmStatic
    fun getSupportRecordSummaryValue(): MutableLiveData<Boolean> = supportRecordSummary

    @JvmStatic
    fun getCountry(): String? = country

    @JvmStatic
    fun setCountry(country: String?) {
        this.country = country
    }

    /**
     * Shows isOn until the support is worked out in the background.
     */
    @JvmStatic
    fun initSupport(isOn: Boolean) {
        supportRecordSummary.postValue(isOn)
        CoroutineUtils.doInIOThread(SupportCountryTask, CoroutineUtils.mainScope)
    }
}

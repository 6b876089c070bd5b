package app.summarysupport

import app.util.ArrayUtils
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * Works out again whether the record summary is offered: the summary app is there and enabled,
 * and the notes app can show its result.
 */
internal object SupportCountryTask : () -> Unit {
    override fun invoke() {
        val context = BaseApplication.getAppContext()
        val supported = ArrayUtils.isRecordSummaryEnabled(context) && NotesSupport.isSupported(context)
        DebugUtil.i("SummarySupportManager", "support record summary = $supported, country = ${AudioConfig.getCountry()}")
        AudioConfig.getSupportRecordSummaryValue().postValue(supported)
    }
}
